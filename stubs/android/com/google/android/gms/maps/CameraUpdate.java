/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), which no registry serves
 * for the support library: a camera move, handed to GoogleMap, whose stand-in draws nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {

    CameraUpdate() {
    }
}
