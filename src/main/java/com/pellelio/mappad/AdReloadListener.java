/*
 * Ad listener that makes the activity request a fresh interstitial each time the current one is
 * closed.
 */
package com.pellelio.mappad;

import com.google.android.gms.ads.AdListener;

  class AdReloadListener extends AdListener
  {
    final MapPadActivity activity;

    AdReloadListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    /**
     * Loads the next interstitial as soon as one is closed so another is ready to show.
     */
    public void onAdClosed()
    {
        activity.requestNewInterstitial();
    }
  }
