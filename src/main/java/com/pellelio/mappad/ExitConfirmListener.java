/*
 * Handles the OK button of the exit dialog that MapPadActivity shows on back press. It stores the
 * current camera position through the activity first, then closes the activity.
 */
package com.pellelio.mappad;

import android.content.DialogInterface;

  class ExitConfirmListener
    implements DialogInterface.OnClickListener
  {
    final MapPadActivity activity;

    ExitConfirmListener(MapPadActivity mapPadActivity)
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
