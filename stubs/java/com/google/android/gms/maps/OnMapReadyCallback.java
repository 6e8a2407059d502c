/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Play services maps, which
 * cannot run here): told when the map stand-in is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
