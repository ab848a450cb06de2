/*
 * Stand-in for EasyPermissions' PermissionRequest (pub.devrel.easypermissions) for the support
 * library; the served 3.0.0 is AndroidX-only. A request for permissions from an activity or a
 * support Fragment, with the rationale shown before asking again.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.support.v4.app.Fragment;

public final class PermissionRequest {
    // Exactly one of activity and fragment is set: the host that asks and gets the results.
    final Activity activity;
    final Fragment fragment;
    final int requestCode;
    final String[] perms;
    final String rationale;
    final int positiveButtonText;
    final int negativeButtonText;

    private PermissionRequest(Builder builder) {
        activity = builder.activity;
        fragment = builder.fragment;
        requestCode = builder.requestCode;
        perms = builder.perms.clone();
        rationale = builder.rationale;
        positiveButtonText = builder.positiveButtonText;
        negativeButtonText = builder.negativeButtonText;
    }

    public static final class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private final int requestCode;
        private final String[] perms;
        private String rationale;
        private int positiveButtonText = android.R.string.ok;
        private int negativeButtonText = android.R.string.cancel;

        public Builder(Activity activity, int requestCode, String... perms) {
            this.activity = activity;
            this.fragment = null;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder(Fragment fragment, int requestCode, String... perms) {
            this.activity = null;
            this.fragment = fragment;
            this.requestCode = requestCode;
            this.perms = perms;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButtonText(int resId) {
            positiveButtonText = resId;
            return this;
        }

        public Builder setNegativeButtonText(int resId) {
            negativeButtonText = resId;
            return this;
        }

        /**
         * Unlike EasyPermissions, whose build() fills an unset rationale with its own default
         * text, this stub leaves rationale null.
         */
        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
