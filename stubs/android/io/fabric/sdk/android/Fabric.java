/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting host no registry serves.
 * with() takes the kits the app hands it and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
