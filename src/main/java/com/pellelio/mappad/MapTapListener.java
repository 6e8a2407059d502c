/*
 * Map click callback that keeps a reference to the shared activity and, on each tap, only asks it
 * to clear the highlighted vertex icon, without adding points or markers.
 */
package com.pellelio.mappad;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;

  class MapTapListener
    implements OnMapClickListener
  {
    /**
     * Owning activity, set once in the constructor; every tap is forwarded through it.
     */
    final MapPadActivity activity;

    MapTapListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Map tap listener used outside measurement: it only clears the highlighted vertex icon.
     */
    public void onMapClick(LatLng latLng)
    {
      activity.resetVertexIcon();
    }
  }
