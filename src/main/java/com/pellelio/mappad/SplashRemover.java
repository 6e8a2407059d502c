/*
 * A Runnable that removes MapPadActivity's splash screen and clears its splash field. Removing
 * itself from the activity's handler cancels any copy of it still queued there.
 */
package com.pellelio.mappad;

  class SplashRemover
    implements Runnable
  {
    final MapPadActivity activity;

    SplashRemover(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Hides the splash once and drops the reference and any pending repeat of this runnable.
     */
    public void run()
    {
      activity.removeSplashScreen();
      activity.splash=null;
      activity.handler.removeCallbacks(this);
    }
  }
