package com.pellelio.mappad;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog interrupts the running search request.
 */
class MapPadActivity$SearchRequestTask$1
        implements DialogInterface.OnCancelListener {
    final MapPadActivity$SearchRequestTask this$1;

    MapPadActivity$SearchRequestTask$1(MapPadActivity$SearchRequestTask task) {
        this.this$1 = task;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.this$1.cancel(true);
    }
}
