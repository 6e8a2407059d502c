/*
 * Handles a tap on a map row. It stores the row's _id and view in the fragment, copies the
 * cursor's columns into a new OfflineMap, then starts the support action mode with the fragment's
 * callback.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;

class OnMapItemClickListener implements AdapterView.OnItemClickListener {
    final OfflineMapsListFragmentDrag fragment;

    OnMapItemClickListener(OfflineMapsListFragmentDrag f){
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id is narrowed to int and later concatenated into "_id=" update clauses.
        fragment.mSelectedRow = (int) id;

        view.setSelected(true);
        fragment.selected = view;

        // Get the cursor, positioned to the corresponding row in the result set
        Cursor cursor = (Cursor) parent.getItemAtPosition(position);

        // Get offline map's info from the Cursor
        fragment.mSelectedMap = new OfflineMap();
        fragment.mSelectedMap.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        fragment.mSelectedMap.setName(cursor.getString(cursor.getColumnIndex("Name")));
        // Visible is set only when the column is 1; otherwise it keeps the OfflineMap default.
        if(cursor.getInt(cursor.getColumnIndex("Visible")) == 1)
            fragment.mSelectedMap.setVisible(true);
        fragment.mSelectedMap.setTransparency(cursor.getInt(cursor.getColumnIndex("Transparency")));
        fragment.mSelectedMap.setOrder(cursor.getInt(cursor.getColumnIndex("Priority")));
        fragment.mSelectedMap.setPath(cursor.getString(cursor.getColumnIndex("Path")));

        //Start action mode
        ((AppCompatActivity)fragment.getActivity()).startSupportActionMode(fragment.modeCallBack);

        view.setSelected(true);
    }

}
