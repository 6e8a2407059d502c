package com.pellelio.mappad;

import android.view.View;

/**
 * Toggles GPS-centering: a tap while it is on turns it off, otherwise turns it on.
 */
class GpsButtonListener
        implements View.OnClickListener {
    final MapPadActivity this$0;

    GpsButtonListener(MapPadActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.this$0.mapDesc.isCenterOnGPS()) {
            this.this$0.setCenterOnGPSstatus(false, false);
            return;
        }
        this.this$0.setCenterOnGPSstatus(true, true);
    }
}
