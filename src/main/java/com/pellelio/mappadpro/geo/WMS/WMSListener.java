package com.pellelio.mappadpro.geo.WMS;

/**
 * Process-wide holder for a single GetCapabilities callback; setting a new listener replaces the
 * previous one.
 */
public class WMSListener {

    private static WMSListener mInstance;

    private OnGetCapabilities mOnGetCapabilitiesListener;

    private WMSListener() {
    }

    /**
     * Lazy creation without locking, so two threads calling this first at the same time can each
     * build an instance.
     */
    public static WMSListener getInstance() {
        if (mInstance == null) {
            mInstance = new WMSListener();
        }

        return mInstance;
    }

    /**
     * Sets the GetCapabilities listener
     *
     * @param listener to set
     */
    public void setOnGetCapabilities(OnGetCapabilities listener) {
        mOnGetCapabilitiesListener = listener;
    }

    /**
     * Invoke a listener
     *
     * @param descr WMS Description data
     */
    public void serviceCapabilitiesReceived(WMSDescription descr) {
        // Throws NullPointerException if no listener was set beforehand.
        mOnGetCapabilitiesListener.serviceCapabilitiesReceived(descr);
    }


    /**
     * Listener for a received GetCapabilities data
     */
    public interface OnGetCapabilities {

        /**
         * When overridden invoked after GetCapabilities data is received.
         *
         * @param description WMS Description
         */
        void serviceCapabilitiesReceived(WMSDescription description);
    }
}
