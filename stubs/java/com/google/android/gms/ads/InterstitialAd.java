/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads). It never has an ad:
 * loadAd calls nothing back, isLoaded() is false and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    /**
     * The ad unit id is ignored.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
