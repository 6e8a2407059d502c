package com.pellelio.mappad;

import android.view.MenuItem;

import com.pellelio.mappadpro.iconcontextmenu.IconContextMenu.IconContextItemSelectedListener;

  class MapPadActivity$15
    implements IconContextItemSelectedListener
  {
    final MapPadActivity activity;

    MapPadActivity$15(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Both unit choices only close the menu; no unit is stored here.
     */
    public void onIconContextItemSelected(MenuItem menuItem, Object info)
    {
      switch (menuItem.getItemId())
      {
      case 0:
        {
          activity.unit_context.dismiss();
        }
        break;
      case 1:
        {
          activity.unit_context.dismiss();
        }
        break;
      }
    }
  }
