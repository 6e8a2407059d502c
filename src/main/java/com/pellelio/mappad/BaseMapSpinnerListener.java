/*
 * Switches the activity's base map to the spinner's new position whenever an item is selected,
 * including the selection a spinner reports when first laid out.
 */
package com.pellelio.mappad;

import android.view.View;
import android.widget.AdapterView;

  class BaseMapSpinnerListener
    implements AdapterView.OnItemSelectedListener
  {
    final MapPadActivity activity;

    BaseMapSpinnerListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * The spinner position is used directly as the map id, so the list order must match the map
     * ids.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
      activity.setMapById(position);
    }

    /**
     * Clearing the selection leaves the current map in place.
     */
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
  }
