/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions) for the support library, under the
 * obfuscated name b_2 some callers use; every method hands on to EasyPermissions.
 * a(Context, String...) = hasPermissions, a(Activity, String, int, String...) =
 * requestPermissions, a(Activity, List) = somePermissionPermanentlyDenied; a_2 =
 * PermissionCallbacks with a = onPermissionsGranted, b = onPermissionsDenied.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public final class b_2 {

    private b_2() {
    }

    /**
     * PermissionCallbacks under its obfuscated names.
     */
    public interface a_2 extends EasyPermissions.PermissionCallbacks {
        void a(int requestCode, List<String> perms);

        void b(int requestCode, List<String> perms);

        @Override
        default void onPermissionsGranted(int requestCode, List<String> perms) {
            a(requestCode, perms);
        }

        @Override
        default void onPermissionsDenied(int requestCode, List<String> perms) {
            b(requestCode, perms);
        }
    }

    /** hasPermissions */
    public static boolean a(Context context, String... perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    /** requestPermissions */
    public static void a(Activity host, String rationale, int requestCode, String... perms) {
        EasyPermissions.requestPermissions(host, rationale, requestCode, perms);
    }

    /** somePermissionPermanentlyDenied */
    public static boolean a(Activity host, List<String> perms) {
        return EasyPermissions.somePermissionPermanentlyDenied(host, perms);
    }
}
