package com.pellelio.mappad;

import java.util.TimerTask;

  class MapPadActivity$21 extends TimerTask
  {
    final MapPadActivity activity;

    MapPadActivity$21(MapPadActivity mapPadActivity)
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
