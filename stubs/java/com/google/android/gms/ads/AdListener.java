/*
 * Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads). The stand-in ads never
 * call it.
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed is declared; the real class has more callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
