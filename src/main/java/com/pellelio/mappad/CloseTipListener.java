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
        int checkBoxID = R.id.cbDoNotShowAround;
          CheckBox checkboxValue = (CheckBox) activity.findViewById(checkBoxID);
      boolean isChecked = checkboxValue.isChecked();
      if ((isChecked)) {
          boolean showSurround = false;
        PreferencesUtils.setBoolean(activity.context,
                2131558881, showSurround);
      }
        LinearLayout tipLayout = (LinearLayout) activity.findViewById(R.id.tipLayout);
      tipLayout.setVisibility(View.GONE);
    }
  }
