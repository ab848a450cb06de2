/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), which no
 * registry serves for the support library: the image of a marker; the GoogleMap stand-in draws
 * none.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
