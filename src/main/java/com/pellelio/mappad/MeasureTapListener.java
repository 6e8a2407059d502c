/*
 * Turns map taps during measurement into new measurement points. Each tap builds a time-stamped
 * Waypoint from the tapped coordinates and passes it to the activity's addGeoPoint. Pro builds add
 * every tap. Other builds first check the current point count on the map description and, once the
 * limit is reached, show the billing dialog under the tag PRO instead of adding a point.
 */
package com.pellelio.mappad;

import android.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.geo.MapDescription;
import com.pellelio.mappadpro.geo.Waypoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

  class MeasureTapListener
    implements OnMapClickListener
  {
    /**
     * Owning activity, which supplies the map description, the fragment manager and the
     * point-adding call.
     */
    final MapPadActivity activity;

    MeasureTapListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Map tap while measuring: clears the highlighted vertex and appends the tapped position as a
     * new point.
     */
    public void onMapClick(LatLng latLng)
    {
      activity.resetVertexIcon();
      // A Waypoint is built from the tap's latitude and longitude and then passed to the Waypoint
      // constructor again to make the object that gets stored.
      Waypoint wp = new Waypoint(new Waypoint(latLng.latitude, latLng.longitude));

      // The timestamp uses a fixed UK locale so the digits and format do not change with the
      // device language.
      wp.setTimeStamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()));

      boolean proBuild = ExtensionsInfo.IS_MAPPADPRO;
      if (proBuild) {
        {
          // Index -1 is passed to addGeoPoint.
          activity.addGeoPoint(wp, -1);
        }
      }
      else
      {
        MapDescription  description = activity.mapDesc;
        // Counts the points already in the current measurement: with 9 points the tap is added,
        // making 10, and the next tap opens the dialog.
        int pointsCount = description.getMeasurement().getMeasurementPoints().size();
        // Non-pro builds accept at most 10 points; further taps show the upgrade dialog.
        if (pointsCount < 10)
        {
          activity.addGeoPoint(wp, -1);
        }
        else
        {
            int message = 2131558473;
            int layoutID = 2131559035;
          // The dialog receives the two resource ids above plus -1 and 0 and is shown through the
          // activity's fragment manager.
          BillingDialogFragment bdf = BillingDialogFragment.newInstance(message, layoutID, -1, 0);
          FragmentManager fm = activity.getFragmentManager();
            String tag = "PRO";
            bdf.show(fm, tag);
        }
      }
    }
  }
