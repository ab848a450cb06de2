/*
 * Stand-in for Google Maps' MapsInitializer (com.google.android.gms.maps), which no registry
 * serves for the support library. The stand-in map needs no setting up, so this does nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
