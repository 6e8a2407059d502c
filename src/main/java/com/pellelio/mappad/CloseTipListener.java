/*
 * Closes the tip panel when its close button is tapped, saving the do-not-show choice first.
 */
package com.pellelio.mappad;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;

  class CloseTipListener
    implements View.OnClickListener
  {
    final MapPadActivity activity;

    CloseTipListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Hides the tip panel; the do-not-show box only ever switches the around tip off and never
     * back on.
     */
    public void onClick(View view)
    {
          CheckBox doNotShow = (CheckBox) activity.findViewById(R.id.cbDoNotShowAround);
      if (doNotShow.isChecked()) {
        // Writes false under the isMeasureInfoDisplayed key; an unchecked box writes nothing, so
        // an earlier false stays.
        PreferencesUtils.setBoolean(activity.context,
                R.string.isMeasureInfoDisplayed, false);
      }
        LinearLayout tipLayout = (LinearLayout) activity.findViewById(R.id.tipLayout);
      // GONE also frees the panel's space in the layout.
      tipLayout.setVisibility(View.GONE);
    }
  }
