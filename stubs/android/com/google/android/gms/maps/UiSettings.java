/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps), which no registry serves for
 * the support library. The app sets six on/off controls under obfuscated names a..f; c goes with
 * GoogleMap.a(boolean) (the my-location layer), so it is likely the my-location button, and the
 * rest are not known. The stand-in draws no controls, so it keeps none of them.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void a(boolean enabled) {
    }

    public void b(boolean enabled) {
    }

    public void c(boolean enabled) {
    }

    public void d(boolean enabled) {
    }

    public void e(boolean enabled) {
    }

    public void f(boolean enabled) {
    }
}
