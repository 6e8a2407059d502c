package com.pellelio.mappad;

import android.content.DialogInterface;

  class MapPadActivity$19
    implements DialogInterface.OnClickListener
  {
    final MapPadActivity activity;

    MapPadActivity$19(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Confirming exit saves the last map position before the activity finishes, so it can be
     * restored next time.
     */
    public void onClick(DialogInterface dialog, int which)
    {
      activity.saveLastPosition();
      activity.finish();
    }
  }
