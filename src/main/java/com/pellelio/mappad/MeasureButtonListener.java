package com.pellelio.mappad;

import android.view.View;

/**
 * Toggles measurement mode on or off from its current state.
 */
class MeasureButtonListener
        implements View.OnClickListener {
    final MapPadActivity this$0;

    MeasureButtonListener(MapPadActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.this$0.mapDesc.isMeasurementOperation()) {
            this.this$0.disable_measure();
            return;
        }
        this.this$0.enable_measure();
    }
}
