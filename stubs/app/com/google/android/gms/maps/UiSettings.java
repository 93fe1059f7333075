// Stand-in for the Google Maps renderer, which is not served here: the map's on-screen controls.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    /** The blank stand-in map draws no controls, so this changes nothing on screen. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
