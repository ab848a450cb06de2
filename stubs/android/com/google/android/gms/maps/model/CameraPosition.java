/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model), which no registry
 * serves for the support library: where the camera looks and at what zoom; the GoogleMap
 * stand-in draws nothing, so it keeps neither.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    CameraPosition() {
    }

    public static final class Builder {

        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        /**
         * Real build rejects a missing target.
         */
        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
