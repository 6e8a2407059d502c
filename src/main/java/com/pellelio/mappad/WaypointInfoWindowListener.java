package com.pellelio.mappad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.model.Marker;
import com.pellelio.mappadpro.EditWptActivity;
import com.pellelio.mappadpro.utilities.GoogleMarker;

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
        String markerId = marker.getId();
        // Markers are looked up by their map id; a marker missing from the map would throw here.
        GoogleMarker gMarker = (GoogleMarker) activity.googleMarkers.get(markerId);
        int m = gMarker.getOid();
        String TAG = activity.TAG;
        String oid = Integer.toString(m);
        String markerStat = "Marker id " + oid + " clicked.";
        Log.i(TAG, markerStat);
      Context editPointScreen = activity.context;
      Class editPointEditWptActivity = EditWptActivity.class;
      Intent editPointScreenI = new Intent(editPointScreen, editPointEditWptActivity);
      int newTaskFlag = Intent.FLAG_ACTIVITY_NEW_TASK;
      editPointScreenI.setFlags(newTaskFlag);

      Bundle bundle = new Bundle();
      String putIDString = "wptoid";
      int wptId = m;
      // The id is stored as a long under "wptoid", while the add-point screen receives it as an
      // int.
      bundle.putLong(putIDString, wptId);
        editPointScreenI.putExtras(bundle);
      activity.context.startActivity(editPointScreenI);
    }
  }
