/*
 * Cancel handler for the progress dialog that LoadMeasurementTask shows in onPreExecute. It
 * cancels that same task, and passing true lets a running doInBackground be interrupted.
 */
package com.pellelio.mappad;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog interrupts the background load.
 */
class LoadMeasurementCancelListener
        implements DialogInterface.OnCancelListener {
    final LoadMeasurementTask task;

    LoadMeasurementCancelListener(LoadMeasurementTask process) {
        this.task = process;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }
}
