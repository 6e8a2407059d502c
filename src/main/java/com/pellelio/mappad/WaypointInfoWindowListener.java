/*
 * Turns a tap on a waypoint marker's info window into an EditWptActivity launch. The marker's map
 * id is mapped through the activity's googleMarkers to the stored waypoint's id. That id travels
 * in the intent extras under "wptoid".
 */
package com.pellelio.mappad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.model.Marker;
import com.pellelio.mappadpro.EditWptActivity;

  class WaypointInfoWindowListener
    implements OnInfoWindowClickListener
  {
    final MapPadActivity activity;

    WaypointInfoWindowListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Opens the edit screen for the waypoint behind the tapped info window.
     */
    public void onInfoWindowClick(Marker marker)
    {
        // Markers are looked up by their map id; a marker missing from the map would throw here.
        int wptId = activity.googleMarkers.get(marker.getId()).getOid();
        Log.i(activity.TAG, "Marker id " + wptId + " clicked.");
      Intent editPointScreen = new Intent(activity.context, EditWptActivity.class);
      // The new-task flag lets startActivity work even when activity.context is not an Activity
      // context.
      editPointScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      Bundle bundle = new Bundle();
      // The id is stored as a long under "wptoid", while the add-point screen receives it as an
      // int.
      bundle.putLong("wptoid", wptId);
        editPointScreen.putExtras(bundle);
      activity.context.startActivity(editPointScreen);
    }
  }
