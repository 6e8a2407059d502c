/*
 * Shows a list of categories read from a cursor and, when one is picked, moves every waypoint in
 * the current category into it. The current category id comes from the CurrentCat argument, so the
 * dialog must be created with that bundle. The hosting activity must be a WaypointsActivity, which
 * is told through pointsMoved after the provider update.
 */
package com.pellelio.mappadpro.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.manage.WaypointsActivity;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

public class CategoriesDialog extends DialogFragment {
    Context ctx;
    WaypointsActivity activ;
    int currentCategory = -1;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() must be non-null here. If CurrentCat is absent, getInt returns 0, not the
        // field's -1 default.
        currentCategory = getArguments().getInt("CurrentCat");
        ctx = getActivity().getApplicationContext();
        // Throws ClassCastException if the dialog is shown from any other activity.
        activ = (WaypointsActivity)getActivity();
        final Cursor categoriesCursor = MapPadFunctions.getCategoriesCursor(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.selectCat);
        // The rows are labelled from the Cat_Title column, and onClick reuses the same cursor, so
        // a row's position maps straight to its category row.
        builder.setCursor(categoriesCursor,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        categoriesCursor.moveToPosition(which);
                        // The cursor must contain both the _id and the Cat_Title columns.
                        // getColumnIndex returns -1 for a missing name, and reading that index
                        // fails.
                        int catId = categoriesCursor.getInt(categoriesCursor.getColumnIndex("_id"));
                        String catTitle = categoriesCursor.getString(categoriesCursor.getColumnIndex("Cat_Title"));
                        // move to category
                        ContentValues values = new ContentValues();
                        values.put("Category", catId);
                        // The selection matches on the old category id, so all its waypoints move
                        // together; for example, currentCategory 3 and a picked _id of 7 change
                        // every row with Category=3 to Category=7.
                        String selection = "Category=" + currentCategory;
                        ctx.getContentResolver().update(DbProvider.WAYPOINTS_URI,values,selection,null);
                        MapPadActivity.CURRENT_ACTION = 2;
                        // Called only after the update, so the activity receives the new id and
                        // title plus the old id once the rows have already moved.
                        activ.pointsMoved(catId,catTitle,currentCategory);

                    }
                },
                "Cat_Title");
        // create the alert dialog
        return builder.create();
    }
}
