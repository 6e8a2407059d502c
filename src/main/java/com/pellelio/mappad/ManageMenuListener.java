/*
 * Handles choices in the manage menu that MapPadActivity.buildContextMenus builds. Every handled
 * id first dismisses the activity's manage_context menu and then starts one screen. Only the
 * saved-measurements screen is started for a result; that result comes back to
 * MapPadActivity.onActivityResult, which loads the chosen measurement. The other screens are
 * started without a result, so nothing comes back to the map from them.
 */
package com.pellelio.mappad;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.pellelio.mappadpro.iconcontextmenu.IconContextMenu.IconContextItemSelectedListener;
import com.pellelio.mappadpro.manage.CategoriesActivity;
import com.pellelio.mappadpro.manage.LoadMeasureTabs;
import com.pellelio.mappadpro.manage.WaypointsActivity;
import com.pellelio.mappadpro.utilities.export.ExportedFilesActivity;

  class ManageMenuListener
    implements IconContextItemSelectedListener
  {
    final MapPadActivity activity;

    ManageMenuListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Handles the manage menu; ids 107 to 110 open the measurements, categories, waypoints and
     * exported files screens.
     */
    public void onIconContextItemSelected(MenuItem menuItem, Object info)
    {
      // Ids other than 107 to 110 match no case: nothing happens and the menu stays open.
      switch (menuItem.getItemId())
      {
      case 107:
          // Built from the activity's context field, which onCreate sets to the activity itself.
          Intent toMeasurementsScreen = new Intent(activity.context, LoadMeasureTabs.class);
          // Started for a result with request code 106, the same code the measure menu uses for
          // this screen, so the result is handled in one place.
          activity.manage_context.dismiss();
          activity.startActivityForResult(toMeasurementsScreen, MapPadActivity.LOAD_MEASUREMENT_REQUEST);
        break;
      case 108:
          Intent toCategoriesScreen = new Intent(activity, CategoriesActivity.class);
          // The menu is dismissed before leaving so it is not left open when returning.
          activity.manage_context.dismiss();
          activity.startActivity(toCategoriesScreen);
        break;
      case 109:
        // The bundle is attached even when it stays empty, so the waypoints screen always finds
        // the extra.
        Bundle bundle = new Bundle();
        // The last known position is passed only when a GPS fix exists; otherwise the screen gets
        // an empty bundle.
        if (activity.mapDesc.getCurrentLocation() != null) {
          double longitude = activity.mapDesc.getCurrentLocation().getLongitude();
          bundle.putDouble("LON", longitude);
          double latitude = activity.mapDesc.getCurrentLocation().getLatitude();
          bundle.putDouble("LAT", latitude);
        }
        Intent toWaypointsScreen = new Intent(activity,
                WaypointsActivity.class);
        // The coordinates are nested in a Bundle extra under LAST_KNOWN_POSITION rather than sent
        // as top-level extras; for example LON 2.35 and LAT 48.85 sit inside that bundle.
        toWaypointsScreen.putExtra("LAST_KNOWN_POSITION", bundle);
        activity.manage_context.dismiss();
        activity.startActivity(toWaypointsScreen);
        break;
      case 110:
          Intent toFilesScreen = new Intent(activity, ExportedFilesActivity.class);
          activity.manage_context.dismiss();
          activity.startActivity(toFilesScreen);
        break;
      }
    }
  }
