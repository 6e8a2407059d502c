/*
 * Sends toolbar menu clicks on the map screen to measurement edits and point creation. Undo-point
 * and undo-vertex remove a measurement point through the activity, save hands the work to
 * saveMeasurementSketch, and the location action either adds a measurement vertex or stores a
 * waypoint. Stored waypoints go through MapPadFunctions, which returns a row id. That id is used
 * to read the waypoint and its category back, to add a marker and, for a default project, to open
 * the add-point screen. Static fields on MapDescription record whether, and where, the map should
 * zoom afterwards.
 */
package com.pellelio.mappad;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.geo.MapDescription;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.geo.WaypointCategory;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.Constants;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

/*
----------------------------------------------------------------------------------
 TOOLBAR MENU CALLBACK (measurement and point actions)
----------------------------------------------------------------------------------
*/

  class MeasurementToolbarListener
    implements OnMenuItemClickListener
  {
    /**
     * Owning activity; all state read here, such as the map description, context and menu items,
     * is reached through it.
     */
    final MapPadActivity activity;

    MeasurementToolbarListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Handles the toolbar actions of the measurement sketch and the add-point button; returning
     * false leaves unknown items to other handlers.
     */
    public boolean onMenuItemClick(MenuItem menuItem)
    {
      switch (menuItem.getItemId())
      {
      // The default label comes first, but Java still takes it only when no case below matches.
      default:
        return false;
      case R.id.mset_backPoint:
        try
        {
          // Undo only acts while a measurement is running, and never removes the first point, so
          // at least one vertex always remains.
          if (activity.mapDesc.isMeasurementOperation())
          {
            if (activity.mapDesc.getMeasurement().getMeasurementPoints().size() > 1)
            {
              // Removes the last point: with 3 points the index passed is 2.
              activity.removeMeasurementPoint(-1 + activity.mapDesc.getMeasurement().getMeasurementPoints().size());
            }
          }
          // True is returned even when nothing was removed, so the click still counts as handled
          // outside measurement or when only one point is left.
          return true;
        }
        catch (Exception e)
        {
          // Any failure while reading the measurement reports the item as unhandled instead of
          // crashing the menu.
          return false;
        }
      case R.id.mset_backVertex:
        try
        {
          if (activity.mapDesc.isMeasurementOperation())
          {
            // As with undo-point, a measurement with only one point is left intact.
            if (activity.mapDesc.getMeasurement().getMeasurementPoints().size() > 1)
            {
              // Removes the vertex the user selected on the map rather than the last one, then
              // hides the remove-vertex action until a new vertex is selected.
              activity.removeMeasurementPoint(activity.mapDesc.getMeasurement().getSelectedVertexId());
              activity.removeVertexItem.setVisible(false);
            }
          }
          return true;
        }
        catch (Exception e)
        {
          return false;
        }
      case R.id.mset_save:
        // Saving is left entirely to the activity, and the item is always reported as handled.
        activity.saveMeasurementSketch();
        return true;
      case R.id.mset_location:
        // In measurement mode this button adds a vertex at the current position; otherwise it
        // stores a waypoint.
        boolean isMeasureOperation = activity.mapDesc.isMeasurementOperation();
        if (isMeasureOperation) {
          try {
            // Pro builds add a point at the current position without checking the count.
            if (ExtensionsInfo.IS_MAPPADPRO) {
              activity.addMeasurementPoint();
            } else {
              MapDescription  measureDesc = activity.mapDesc;
              int lstsize = measureDesc.getMeasurement().getMeasurementPoints().size();
              // Non-pro builds cap a measurement at 10 points; the 11th attempt opens the upgrade
              // dialog instead.
              if (lstsize < 10) {
                activity.addMeasurementPoint();
              } else {
                FragmentManager fm = activity.getFragmentManager();
                String tag = "PRO";
                int dialogTitle = 2131558473;
                int layoutID = 2131559035;
                // Uses the same resource ids and arguments as the tap path in MeasureTapListener,
                // so both routes show the same upgrade dialog.
                BillingDialogFragment bdf = BillingDialogFragment.newInstance(dialogTitle, layoutID, -1, 0);
                bdf.show(fm, tag);
              }
            }
          } catch (final Exception e) {
            e.printStackTrace();
            // A failure here is shown to the user as a missing GPS position.
            MapPadFunctions.noGPSPositionToast(activity.context);
          }
        } else {
          // When centred on GPS the waypoint is taken from the current fix, otherwise from the map
          // cursor.
          if (activity.mapDesc.isCenterOnGPS()) {
            try {
              // With no fix, only a centred info toast is shown and no waypoint or marker is
              // created.
              if (activity.mapDesc.getCurrentLocation() == null) {
                Toast toast = Toast.makeText(activity.context, activity.getResources().getString(R.string.info_1), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
              } else {
                // A GPS waypoint does not ask the map to zoom to it afterwards, unlike the cursor
                // branch below.
                MapDescription.zoomToPoint = false;
                MapDescription  mapid = activity.mapDesc;
                int defaultProject = mapid.getDefaultProjectId();
                int insertedId;
                // A positive default project id stores the point in that project and opens the
                // add-point screen; otherwise it is saved as a plain waypoint with no further
                // screen.
                if (defaultProject > 0) {
                  MapDescription  latitude = activity.mapDesc;
                  boolean checkAltitude = latitude.getCurrentLocation().hasAltitude();
                  double altitude0;
                  if ((checkAltitude)) {
                    MapDescription  altitude = activity.mapDesc;
                    double altitudeValue = altitude.getCurrentLocation().getAltitude();
                    // With the geoid setting on, the GPS altitude is passed through the geoid
                    // height correction before storing; without an altitude in the fix, 0 is
                    // stored.
                    if (Constants.GEOID_HEIGHT) {
                      altitude0 = MapPadFunctions.getGeoidHeight(altitudeValue,
                              (activity.mapDesc.getCurrentLocation().getLatitude()),
                              (activity.mapDesc.getCurrentLocation().getLongitude()));
                    } else {
                      altitude0 = altitudeValue;
                    }
                  } else {
                    altitude0 = 0.0D;
                  }
                  // Latitude and longitude come straight from the current fix in degrees, with the
                  // chosen altitude as the third value.
                  GeoPoint point = new GeoPoint((activity.mapDesc.getCurrentLocation().getLatitude()), (activity.mapDesc.getCurrentLocation().getLongitude()), altitude0);
                  // The returned id is the inserted waypoint row, used later as the wptoid extra
                  // and for reading the waypoint back.
                  int projectid = MapPadFunctions.addProjectLocation(activity.context, point, activity.mapDesc
                      .getDefaultProjectId());
                  insertedId = projectid;
                  Context context = activity.context;
                  Intent openAddPointScreen = new Intent(context, com.pellelio.mappadpro.pm.AddPointActivity.class);
                  // NEW_TASK is set because the activity is started through the stored context
                  // rather than from this activity directly.
                  int ouid = Intent.FLAG_ACTIVITY_NEW_TASK;
                  openAddPointScreen.setFlags(ouid);
                  Bundle bundle = new Bundle();
                  // The new row's id is passed to the add-point screen under the key wptoid.
                  String wptoid = "wptoid";
                  bundle.putInt(wptoid, insertedId);
                  openAddPointScreen.putExtras(bundle);
                  activity.context.startActivity(openAddPointScreen);

                } else {
                  Context context = activity.context;
                  MapDescription  currentlocation = activity.mapDesc;
                  // Without a default project, the whole current location object is handed to
                  // addGPSLocation and its result becomes the row id.
                  insertedId = MapPadFunctions.addGPSLocation(context, currentlocation.getCurrentLocation());
                }
                /*
                * EXTRACT WAYPOINT FROM DATABASE BY ID and Add
                * waypoint info on map
                */
                // The stored row is read back by its id so the marker uses the saved category and
                // attributes.
                Waypoint waypoint = MapPadFunctions.getWaypointById(activity.context, insertedId);
                WaypointCategory waypointCategory = MapPadFunctions.getCategoryById(activity.context, waypoint.getCategory(), false);
                // The marker icon comes from the category looked up with the waypoint's stored
                // category id.
                activity.AddMarkerToMap(waypoint, waypointCategory.getMarker());
              }
            } catch (final Exception e) {
              // Any exception from the storage, lookup or marker calls in this branch ends with
              // the no-GPS toast.
              e.printStackTrace();
              MapPadFunctions.noGPSPositionToast(activity.context);
            }
          } else {
            // In the cursor branch the map cursor position replaces the GPS fix, so no altitude
            // handling applies.
            GeoPoint locationCursor = activity.mapDesc.getCursorPosition();
            // Without a cursor position nothing is stored and only a message is shown.
            if (locationCursor == null) {
              Toast toast = Toast.makeText(activity.context, activity.getResources().getString(R.string.no_location), Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
            } else {
              MapDescription  mapid = activity.mapDesc;
              int defaultProject = mapid.getDefaultProjectId();
              int insertedId;
              // As in the GPS branch, a positive default project id stores the point in that
              // project and opens the add-point screen.
              if (defaultProject > 0) {
                MapDescription  latitude = activity.mapDesc;
                GeoPoint cursorPosition = latitude.getCursorPosition();
                int projectid = MapPadFunctions.addProjectLocation(activity.context, cursorPosition, activity.mapDesc
                    .getDefaultProjectId());
                insertedId = projectid;
                // Asks the map to zoom back to the cursor point, converted from microdegrees:
                // 51500000 E6 becomes 51.5 degrees.
                MapDescription.zoomToPoint = true;
                double cursorLat = cursorPosition.getLatitudeE6();
                double cursorLatDeg = cursorLat / 1.E6;
                double cursorLongi = cursorPosition.getLongitudeE6();
                double cursorLongDeg = cursorLongi / 1.E6;
                MapDescription.pointToZoomTo = new LatLng(
                    cursorLatDeg,
                    cursorLongDeg);
                Context context = activity.context;
                Intent openAddPointScreen = new Intent(context, com.pellelio.mappadpro.pm.AddPointActivity.class);
                int ouid = Intent.FLAG_ACTIVITY_NEW_TASK;
                openAddPointScreen.setFlags(ouid);
                Bundle bundle = new Bundle();
                String wptoid = "wptoid";
                bundle.putInt(wptoid, insertedId);
                openAddPointScreen.putExtras(bundle);
                activity.context.startActivity(openAddPointScreen);
                } else {
                  Context context = activity.context;
                  MapDescription  currentlocation = activity.mapDesc;
                  GeoPoint cursorLocation = currentlocation.getCursorPosition();
                  // Without a default project, the cursor point is saved through addCursorLocation
                  // and zoomToPoint keeps whatever value it already had.
                  insertedId = MapPadFunctions.addCursorLocation(context, cursorLocation);
                }
                /*
                * EXTRACT WAYPOINT FROM DATABASE BY ID and Add
                * waypoint info on map
                */
                Waypoint waypoint = MapPadFunctions.getWaypointById(activity.context, insertedId);
                WaypointCategory waypointCategory = MapPadFunctions.getCategoryById(activity.context, waypoint.getCategory(), false);
                activity.AddMarkerToMap(waypoint, waypointCategory.getMarker());
            }
          }
        }
        // Every path through the location action, including the ones that only show a toast,
        // reports the item as handled.
        return true;
      }
    }
  }
