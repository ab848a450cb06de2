/*
 * Stand-in for EasyPermissions (pub.devrel.easypermissions) for the support library; the served
 * 3.0.0 is AndroidX-only. It checks permissions with ContextCompat, asks through ActivityCompat
 * or the support Fragment (showing the caller's rationale first when the system says one should
 * be shown), hands the results to the receivers' PermissionCallbacks, and tells whether a
 * permission is permanently denied.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EasyPermissions {

    private EasyPermissions() {
    }

    /**
     * Gets the results of requests: the granted and the denied permissions, each list only when
     * it is not empty.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Told whether the user went on from the rationale or turned it down. Callers implement
     * either onRationaleAccepted/onRationaleDenied or the same two under their obfuscated names
     * b/c; the first pair hands on to the second, so either pair is called.
     */
    public interface RationaleCallbacks {
        default void onRationaleAccepted(int requestCode) {
            b(requestCode);
        }

        default void onRationaleDenied(int requestCode) {
            c(requestCode);
        }

        /** onRationaleAccepted */
        default void b(int requestCode) {
        }

        /** onRationaleDenied */
        default void c(int requestCode) {
        }
    }

    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        requestPermissions(new PermissionRequest.Builder(host, requestCode, perms).setRationale(rationale).build());
    }

    public static void requestPermissions(Fragment host, String rationale, int requestCode, String... perms) {
        requestPermissions(new PermissionRequest.Builder(host, requestCode, perms).setRationale(rationale).build());
    }

    /**
     * When all are held already, the host's callbacks get them as granted at once. Otherwise the
     * system is asked, after the rationale when there is one and the system says to show it.
     */
    public static void requestPermissions(PermissionRequest request) {
        Object host = request.activity != null ? request.activity : request.fragment;
        if (hasPermissions(getContext(request), request.perms)) {
            int[] grantResults = new int[request.perms.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onRequestPermissionsResult(request.requestCode, request.perms, grantResults, host);
        } else if (!TextUtils.isEmpty(request.rationale) && shouldShowRationale(request)) {
            showRationale(request, host);
        } else {
            askSystem(request);
        }
    }

    /**
     * Splits the results into granted and denied and hands them to each receiver that implements
     * PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            // Methods marked @AfterPermissionGranted are not run here, unlike the real library,
            // which runs them when all are granted.
            if (receiver instanceof PermissionCallbacks) {
                PermissionCallbacks callbacks = (PermissionCallbacks) receiver;
                if (!granted.isEmpty()) {
                    callbacks.onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    callbacks.onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }

    /**
     * A permission is permanently denied when it is not held and the system no longer shows a
     * rationale for it ("don't ask again", or blocked by policy).
     */
    public static boolean permissionPermanentlyDenied(Activity host, String perm) {
        // Checks the grant too; the real library tests only the rationale flag, so a held
        // permission counts there.
        return !hasPermissions(host, perm) && !ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
    }

    public static boolean permissionPermanentlyDenied(Fragment host, String perm) {
        return !hasPermissions(host.getActivity(), perm) && !host.shouldShowRequestPermissionRationale(perm);
    }

    public static boolean somePermissionPermanentlyDenied(Activity host, List<String> perms) {
        for (String perm : perms) {
            if (permissionPermanentlyDenied(host, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionPermanentlyDenied(Fragment host, List<String> perms) {
        for (String perm : perms) {
            if (permissionPermanentlyDenied(host, perm)) {
                return true;
            }
        }
        return false;
    }

    private static Context getContext(PermissionRequest request) {
        return request.activity != null ? request.activity : request.fragment.getActivity();
    }

    private static boolean shouldShowRationale(PermissionRequest request) {
        for (String perm : request.perms) {
            boolean show = request.activity != null
                    ? ActivityCompat.shouldShowRequestPermissionRationale(request.activity, perm)
                    : request.fragment.shouldShowRequestPermissionRationale(perm);
            if (show) {
                return true;
            }
        }
        return false;
    }

    private static void askSystem(PermissionRequest request) {
        if (request.activity != null) {
            ActivityCompat.requestPermissions(request.activity, request.perms, request.requestCode);
        } else {
            request.fragment.requestPermissions(request.perms, request.requestCode);
        }
    }

    /**
     * Going on asks the system; turning it down asks nothing. The host hears of either through
     * its RationaleCallbacks, when it has them.
     */
    private static void showRationale(final PermissionRequest request, final Object host) {
        // A plain dialog, unlike the real library's dialog fragment, so it is not restored when
        // the activity is recreated.
        new AlertDialog.Builder(getContext(request))
                .setMessage(request.rationale)
                .setCancelable(false)
                .setPositiveButton(request.positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof RationaleCallbacks) {
                            ((RationaleCallbacks) host).onRationaleAccepted(request.requestCode);
                        }
                        askSystem(request);
                    }
                })
                .setNegativeButton(request.negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (host instanceof RationaleCallbacks) {
                            ((RationaleCallbacks) host).onRationaleDenied(request.requestCode);
                        }
                    }
                })
                .show();
    }
}
