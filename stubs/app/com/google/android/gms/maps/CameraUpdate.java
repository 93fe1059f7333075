// Stand-in for the Google Maps renderer, which is not served here: a camera move, made by
// CameraUpdateFactory and carried out by GoogleMap.animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
