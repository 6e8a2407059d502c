/*
 * Holds the task to stop when the dialog is cancelled.
 */
package com.pellelio.mappad;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog interrupts the running search request.
 */
class AddressSearchCancelListener
        implements DialogInterface.OnCancelListener {
    final AddressSearchTask task;

    AddressSearchCancelListener(AddressSearchTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // cancel(true) also interrupts the worker thread. AsyncTask then calls onCancelled instead
        // of onPostExecute, so no result or message is shown.
        this.task.cancel(true);
    }
}
