/*
 * Negative button of the transparency dialog: it only closes the dialog and writes nothing to the
 * provider, so the stored transparency stays unchanged.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final ActionModeCallback outer;
    final AlertDialog alertDialog;

    CancelDialogClickListener(ActionModeCallback actionModeCallback, AlertDialog dialog){
        outer = actionModeCallback;
        alertDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        alertDialog.dismiss();
    }
}
