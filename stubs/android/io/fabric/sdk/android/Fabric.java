/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting host no registry serves.
 * with() keeps the one instance with the kits it is given; nothing is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric instance;

    private final Context context;
    private final Object[] kits;

    private Fabric(Context context, Object[] kits) {
        this.context = context;
        this.kits = kits;
    }

    /**
     * The first call sets up the instance; later calls return it unchanged.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (instance == null) {
            instance = new Fabric(context, kits);
        }
        return instance;
    }
}
