/*
 * Handles picks from the units icon menu of MapPadActivity. Item 0 stores the metric pair and item
 * 1 the imperial pair under the length and area unit preferences. Each unit is stored as its enum
 * constant's name, the same form the settings lists use as entry values. loadUnits then rereads
 * them before the menu closes.
 */
package com.pellelio.mappad;

import android.view.MenuItem;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.iconcontextmenu.IconContextMenu.IconContextItemSelectedListener;
import com.pellelio.simplegeotools.Utils.Units;

  class UnitsMenuListener
    implements IconContextItemSelectedListener
  {
    final MapPadActivity activity;

    UnitsMenuListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Each choice stores its pair of units for the measuring figure (metric: metres and square
     * metres, imperial: feet and square feet), as the settings screen does, and closes the menu.
     */
    public void onIconContextItemSelected(MenuItem menuItem, Object info)
    {
      switch (menuItem.getItemId())
      {
      case 0:
        {
          PreferencesUtils.setString(activity, R.string.pref_default_lengthUnit, Units.LinearUnits.M.name());
          PreferencesUtils.setString(activity, R.string.pref_default_area_unit, Units.AreaUnits.M2.name());
          // Runs only after both preferences are written, so the activity reloads a matching
          // length and area pair.
          activity.loadUnits();
          activity.unit_context.dismiss();
        }
        break;
      case 1:
        {
          PreferencesUtils.setString(activity, R.string.pref_default_lengthUnit, Units.LinearUnits.FEET.name());
          PreferencesUtils.setString(activity, R.string.pref_default_area_unit, Units.AreaUnits.FT2.name());
          activity.loadUnits();
          activity.unit_context.dismiss();
        }
        break;
      }
    }
  }
