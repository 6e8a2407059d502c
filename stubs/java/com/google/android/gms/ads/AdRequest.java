/*
 * Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads): an empty request.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    /**
     * Builder offers only build(), unlike the real one.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
