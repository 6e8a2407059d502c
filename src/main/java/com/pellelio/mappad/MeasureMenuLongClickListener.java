/*
 * Long-press handler that shows the measurement context menu held by the activity, the same menu
 * object that the measure menu listener dismisses after each choice.
 */
package com.pellelio.mappad;

import android.view.View;

  class MeasureMenuLongClickListener
    implements View.OnLongClickListener
  {
    final MapPadActivity activity;

    MeasureMenuLongClickListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Long press opens the measurement context menu and consumes the event.
     */
    public boolean onLongClick(View view)
    {
      activity.measure_context.show();
      return true;
    }
  }
