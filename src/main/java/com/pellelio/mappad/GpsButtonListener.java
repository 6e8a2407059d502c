/*
 * Handles clicks on the GPS button. It reads the follow flag from the activity's map description
 * and turns it to the opposite value through setCenterOnGPSstatus.
 */
package com.pellelio.mappad;

import android.view.View;

/**
 * Toggles GPS-centering: a tap while it is on turns it off, otherwise turns it on.
 */
class GpsButtonListener
        implements View.OnClickListener {
    final MapPadActivity activity;

    GpsButtonListener(MapPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.mapDesc.isCenterOnGPS()) {
            this.activity.setCenterOnGPSstatus(false, false);
            return;
        }
        // Turning following on also passes true for moveToFix, so the camera jumps to the last fix
        // when there is one; turning it off leaves the camera where it is.
        this.activity.setCenterOnGPSstatus(true, true);
    }
}
