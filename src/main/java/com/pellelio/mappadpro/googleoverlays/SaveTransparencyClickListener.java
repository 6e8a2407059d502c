/*
 * OK button of the transparency dialog. It writes the fragment's current transparency to the
 * selected row, raises the offline maps flag, ends the action mode, rebuilds the list and closes
 * the dialog.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;

class SaveTransparencyClickListener implements DialogInterface.OnClickListener {
    final ActionModeCallback outer;
    final AlertDialog alertDialog;

    SaveTransparencyClickListener(ActionModeCallback actionModeCallback, AlertDialog dialog){
        outer = actionModeCallback;
        alertDialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContentValues values = new ContentValues();
        // This is the value the seek bar last set, or the map's starting value if the bar was not
        // moved.
        values.put("Transparency", outer.fragment.transparency);
        outer.fragment.context.getContentResolver().update(DbProvider.OFFLINE_MAPS_URI, values,
                "_id=" + outer.fragment.mSelectedRow, null);
        MapPadActivity.OFFLINEMAPS = 1;
        outer.fragment.amode.finish();
        // Rebuilds the list so a new tap reads the saved transparency.
        outer.fragment.displayItemList(outer.fragment.listLayout);

        alertDialog.dismiss();
    }
}
