package com.pellelio.mappadpro.googleoverlays;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappadpro.R;

class MapListAdapter extends SimpleDragSortCursorAdapter {

    final OfflineMapsListFragmentDrag fragment;

    /**
     * Compares each cursor row with its current list position: -1 means the row was removed in the
     * list and is deleted, and every other row's position is written as the map's order.
     */
    public void persistChanges() {
        Cursor c = getCursor();
        c.moveToPosition(-1);
        while (c.moveToNext()) {
            int listPosition = getListPosition(c.getPosition());

            if(listPosition == -1){ //map has been removed
                //delete from db
                OverlaysDBFunctions.deleteOfflineMapRecord(fragment.getActivity(),
                        c.getInt(c.getColumnIndex("_id")));
                continue;
            }

            OverlaysDBFunctions.updateOfflineMapsZIndex(fragment.getActivity(),
                    c.getInt(c.getColumnIndex("_id")), listPosition);
        }
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);
        // the map draws the offline maps in the new order when it comes back
        MapPadActivity.OFFLINEMAPS = 1;
    }

    public MapListAdapter(OfflineMapsListFragmentDrag f, Context context, int layout, Cursor c, String[] from, int[] to,
            int flags) {
        super(context, layout, c, from, to, flags);
        fragment = f;
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // define images and click behavior
        ImageView handle = (ImageView) v.findViewById(R.id.drag_handle);
        // A new touch listener is set each time, because recycled rows come back through
        // convertView.
        handle.setOnTouchListener(new StopActionModeTouchListener(this));
        Cursor cursor = (Cursor) getItem(position);
        int visible = cursor.getInt(cursor.getColumnIndex("Visible"));
        TextView txtView = (TextView) v.findViewById(R.id.item_title);
        // The icon on the right shows whether the map is visible.
        if (visible == 1)
            txtView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(fragment.getActivity(), R.drawable.checked48), null);
        else
            txtView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    ContextCompat.getDrawable(fragment.getActivity(), R.drawable.blank_32), null);
        return v;
    }
}
