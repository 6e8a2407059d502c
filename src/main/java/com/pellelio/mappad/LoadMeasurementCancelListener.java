package com.pellelio.mappad;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog interrupts the background load.
 */
class LoadMeasurementCancelListener
        implements DialogInterface.OnCancelListener {
    final LoadMeasurementTask this$1;

    LoadMeasurementCancelListener(LoadMeasurementTask process) {
        this.this$1 = process;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.this$1.cancel(true);
    }
}
