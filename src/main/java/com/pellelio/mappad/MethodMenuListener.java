/*
 * Handles picks from the measurement-method icon menu of MapPadActivity. The chosen item id (0, 1
 * or 2) is written to the default-method preference as its decimal string. The same id is then set
 * on the activity's map description and passed to check_measurement_method, and the menu is
 * dismissed. The three cases differ only in that number. Any other id matches no case and leaves
 * even the menu open.
 */
package com.pellelio.mappad;

import android.view.MenuItem;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.iconcontextmenu.IconContextMenu.IconContextItemSelectedListener;

  class MethodMenuListener
    implements IconContextItemSelectedListener
  {
    /**
     * The activity whose mapDesc, context and method_context every menu pick reads and changes.
     */
    final MapPadActivity activity;

    MethodMenuListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Stores the chosen measurement method, ids 0 to 2, in preferences as a string and applies it
     * to the current map state.
     */
    public void onIconContextItemSelected(MenuItem menuItem, Object info)
    {
      // Each case stores the same number as its item id. For example, item 1 stores the string "1"
      // and calls setMeasurementMethod(1) and check_measurement_method(1).
      switch (menuItem.getItemId())
      {
      case 0:
        {
          // Without map state only the menu is closed; the preference is left unchanged.
          if (activity.mapDesc != null)
          {
            PreferencesUtils.setString(activity.context, R.string.pref_default_measurement_method, Integer.toString(0));
            activity.mapDesc.setMeasurementMethod(0);
            activity.check_measurement_method(0);
          }
                activity.method_context.dismiss();
        }
        break;
      case 1:
        {
          if (activity.mapDesc != null)
          {
            PreferencesUtils.setString(activity.context, R.string.pref_default_measurement_method, Integer.toString(1));
            activity.mapDesc.setMeasurementMethod(1);
            activity.check_measurement_method(1);
          }
                activity.method_context.dismiss();
        }
        break;
      case 2:
        {
          if (activity.mapDesc != null)
          {
            PreferencesUtils.setString(activity.context, R.string.pref_default_measurement_method, Integer.toString(2));
            activity.mapDesc.setMeasurementMethod(2);
            // Method 2 is the draw mode that the camera listener uses to draw the ruler line.
            activity.check_measurement_method(2);
          }
                activity.method_context.dismiss();
        }
        break;
      }
    }
  }
