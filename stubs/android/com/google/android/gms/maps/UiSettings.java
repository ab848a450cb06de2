/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps), which no registry serves for
 * the support library. The app sets six on/off controls under obfuscated names a..f; c goes with
 * GoogleMap.a(boolean) (the my-location layer), so it is likely the my-location button, and the
 * rest are not known. The stand-in draws no controls and only keeps the values.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private final boolean[] enabled = new boolean[6];

    UiSettings() {
    }

    public void a(boolean enabled) {
        this.enabled[0] = enabled;
    }

    public void b(boolean enabled) {
        this.enabled[1] = enabled;
    }

    public void c(boolean enabled) {
        this.enabled[2] = enabled;
    }

    public void d(boolean enabled) {
        this.enabled[3] = enabled;
    }

    public void e(boolean enabled) {
        this.enabled[4] = enabled;
    }

    public void f(boolean enabled) {
        this.enabled[5] = enabled;
    }
}
