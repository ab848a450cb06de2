/*
 * Stand-in for Google Maps' CameraPosition (com.google.android.gms.maps.model), which no registry
 * serves for the support library: where the camera looks and at what zoom. Obfuscated names the
 * app uses on the Builder: a(float) = zoom.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /** zoom */
        public Builder a(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
