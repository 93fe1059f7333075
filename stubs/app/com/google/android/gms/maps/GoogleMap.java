// Stand-in for the Google Maps renderer, which is not served here: a map that draws nothing. The
// camera keeps the last position it was moved to, and a long press on the map view reports the
// camera's target to the long-click listener.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition.Builder().build();
    private OnMapLongClickListener longClickListener;

    GoogleMap() {
    }

    /** Called by MapFragment with the view it shows: long presses on it reach the listener. */
    void bindView(View mapView) {
        mapView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener == null) {
                    return false;
                }
                longClickListener.onMapLongClick(camera.target);
                return true;
            }
        });
    }

    /** The blank map has one look, so every type shows the same. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** The blank map draws no my-location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** Moves the camera at once; there is nothing to animate. */
    public void animateCamera(CameraUpdate update) {
        camera = update.position;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }
}
