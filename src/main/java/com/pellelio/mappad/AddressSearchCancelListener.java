package com.pellelio.mappad;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog interrupts the running search request.
 */
class AddressSearchCancelListener
        implements DialogInterface.OnCancelListener {
    final AddressSearchTask this$1;

    AddressSearchCancelListener(AddressSearchTask task) {
        this.this$1 = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.this$1.cancel(true);
    }
}
