package com.pellelio.mappad;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog interrupts the background load.
 */
class MapPadActivity$BackgroundProcess$2
        implements DialogInterface.OnCancelListener {
    final MapPadActivity$BackgroundProcess this$1;

    MapPadActivity$BackgroundProcess$2(MapPadActivity$BackgroundProcess process) {
        this.this$1 = process;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.this$1.cancel(true);
    }
}
