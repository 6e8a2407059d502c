/*
 * Click handler for the measure button that reads the measurement flag on the activity's map
 * description and calls the matching disable or enable method on the activity.
 */
package com.pellelio.mappad;

import android.view.View;

/**
 * Toggles measurement mode on or off from its current state.
 */
class MeasureButtonListener
        implements View.OnClickListener {
    final MapPadActivity activity;

    MeasureButtonListener(MapPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The early return makes sure each click makes exactly one of the two activity calls.
        if (this.activity.mapDesc.isMeasurementOperation()) {
            this.activity.disable_measure();
            return;
        }
        this.activity.enable_measure();
    }
}
