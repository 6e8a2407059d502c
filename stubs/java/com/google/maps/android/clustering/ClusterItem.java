/*
 * Stand-in for com.google.maps.android.clustering.ClusterItem (android-maps-utils 0.4.x): an item
 * that a marker clusterer places by its position.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
