/*
 * A TimerTask that asks MapPadActivity to show an ad whenever its timer fires, by posting the call
 * to the activity's handlero.
 */
package com.pellelio.mappad;

import java.util.TimerTask;

  class ShowAdTask extends TimerTask
  {
    final MapPadActivity activity;

    ShowAdTask(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * The timer runs off the UI thread, so showing the ad is posted to the handler.
     */
    public void run()
    {
      activity.handlero.post(() -> {
          try {
              activity.showAdd();
          } catch (Exception ex) {
              // failures while showing the ad are ignored
          }
      });

    }
  }
