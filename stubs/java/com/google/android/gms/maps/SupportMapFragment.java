/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Play services maps, which
 * cannot run here): a fragment whose view is an empty area where the map would be drawn, holding
 * one GoogleMap stand-in that it hands to getMapAsync callers.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once; the real fragment calls back later.
        callback.onMapReady(map);
    }
}
