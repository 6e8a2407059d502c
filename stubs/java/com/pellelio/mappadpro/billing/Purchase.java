/*
 * Stand-in for the Purchase class of the Play in-app billing helper (not to be had here).
 * The stand-in billing never makes one.
 */
package com.pellelio.mappadpro.billing;

public class Purchase {
    /**
     * Never set here, whereas the real class parses both from the purchase JSON.
     */
    private String mSku;
    private String mDeveloperPayload;

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
}
