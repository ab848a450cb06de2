/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), which no registry serves
 * for the support library: a camera move, applied to the current position by GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    /**
     * A full position replaces the current one; a bare target keeps the current zoom.
     */
    CameraPosition applyTo(CameraPosition current) {
        if (position != null) {
            return position;
        }
        return new CameraPosition(target, current.zoom);
    }
}
