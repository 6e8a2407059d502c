/*
 * Handles choices in the measurement icon context menu. Starting choices set the measurement type
 * on the activity's map description, save it to preferences and then enable measuring. The other
 * choices open the saved-measurement screen for a result or stop measuring. Every handled branch
 * dismisses the measure context menu afterwards, while an unlisted item id matches no case and
 * leaves the menu open.
 */
package com.pellelio.mappad;

import android.content.Intent;
import android.view.MenuItem;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.iconcontextmenu.IconContextMenu.IconContextItemSelectedListener;
import com.pellelio.mappadpro.manage.LoadMeasureTabs;

  class MeasureMenuListener
    implements IconContextItemSelectedListener
  {
    /**
     * Owning activity, reached for its map description, context, context menu and
     * activity-launching calls.
     */
    final MapPadActivity activity;

    MeasureMenuListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Measure menu: 103 and 104 start a measurement of type 1 or 0, 107 opens saved measurements,
     * 105 stops measuring.
     */
    public void onIconContextItemSelected(MenuItem menuItem, Object info)
    {
      switch (menuItem.getItemId())
      {
      case 103:
        // The type is set on the map description before enable_measure runs, so the new
        // measurement starts with the chosen type.
        activity.mapDesc.setMeasurementType(1);
        // The type is saved as a string preference so the next session starts with the same type.
        PreferencesUtils.setString(activity.context, R.string.pref_measurement_type, 
            "1");
        activity.enable_measure();
        activity.measure_context.dismiss();
        break;
      case 104:
        activity.mapDesc.setMeasurementType(0);
        PreferencesUtils.setString(activity.context, R.string.pref_measurement_type, 
            "0");
        activity.enable_measure();
        activity.measure_context.dismiss();
        break;
      case 107:
          // Uses request code 106 like the manage menu, so both paths return to the same result
          // handling.
          activity.startActivityForResult(new Intent(activity, LoadMeasureTabs.class), MapPadActivity.LOAD_MEASUREMENT_REQUEST);
            activity.measure_context.dismiss();
            break;
        case 105:
        // Stopping goes through the same disable_measure call that the measure button uses.
        activity.disable_measure();
        activity.measure_context.dismiss();
        break;
      }
    }
  }
