// Stand-in for the Google Maps renderer, which is not served here: a fragment showing a blank map
// view (a plain sea-blue area) that is bound to the fragment's GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = new View(inflater.getContext());
        mapView.setBackgroundColor(Color.rgb(170, 211, 223));
        map.bindView(mapView);
        return mapView;
    }

    public GoogleMap getMap() {
        return map;
    }
}
