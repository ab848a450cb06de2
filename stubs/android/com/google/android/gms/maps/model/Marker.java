/*
 * Stand-in for Google Maps' Marker (com.google.android.gms.maps.model), which no registry serves
 * for the support library: a marker on the map, made from a copy of its MarkerOptions.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private LatLng position;
    private final boolean draggable;

    public Marker(MarkerOptions options) {
        position = options.position;
        draggable = options.draggable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public boolean isDraggable() {
        return draggable;
    }
}
