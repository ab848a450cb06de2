/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model), which no
 * registry serves for the support library.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }
}
