/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), which no
 * registry serves for the support library: the image of a marker, kept as its resource id.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
