/*
 * Stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model), which no registry
 * serves for the support library. Obfuscated names the app uses: a(String) = title,
 * a(boolean) = draggable.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** The stand-in map draws no marker images. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /** title; nothing shows it */
    public MarkerOptions a(String title) {
        return this;
    }

    /** draggable */
    public MarkerOptions a(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
