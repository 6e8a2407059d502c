/*
 * Adapts a Cursor of projects to rows inflated from row_project, filling the name and date views
 * from the Name and Date columns. The selected position is stored for callers and does not affect
 * how rows are drawn.
 */
package com.pellelio.mappadpro.utilities;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pellelio.mappadpro.R;

/**
 * Class which extends CursorAdapter so as to provide Listitem selection support
 * and use of the ListView class in MapPad PRO 
 *
 */

public class CustomListAdapter extends CursorAdapter{
	
	private int mSelectedPosition;
    /**
     * Set only through setContext; the constructor does not store it, so getContext returns null
     * until then.
     */
    private Context context;
	LayoutInflater mInflater;
	

	public CustomListAdapter(Context context, Cursor cursor){
		// Flags of 0 register no content observer, so rows refresh only when the owner changes or
		// swaps the cursor.
		super(context, cursor, 0);
		mInflater = LayoutInflater.from(context);
	}
    public void setSelectedPosition(int pos){
    	
        setmSelectedPosition(pos);
     }
    
 	@Override
 	public void bindView(View view, Context context, Cursor cursor) {
 		TextView tvName = (TextView) view.findViewById(R.id.representing_project_name);
 		// getColumnIndex returns -1 if the cursor lacks a Name or Date column, so the query must
 		// select both.
 		tvName.setText(cursor.getString(cursor.getColumnIndex("Name")));
 		TextView tvDate = (TextView) view.findViewById(R.id.representing_project_date);
 		tvDate.setText(cursor.getString(cursor.getColumnIndex("Date")));
 	}

 	@Override
 	public View newView(Context context, Cursor cursor, ViewGroup parent) {
 		return mInflater.inflate(R.layout.row_project, parent, false);
 	}
	
 	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public int getmSelectedPosition() {
		return mSelectedPosition;
	}
	public void setmSelectedPosition(int mSelectedPosition) {
		this.mSelectedPosition = mSelectedPosition;
	}

}
