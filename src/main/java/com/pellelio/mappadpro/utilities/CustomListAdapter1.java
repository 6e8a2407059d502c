/*
 * Adapts a project Cursor to rows like CustomListAdapter, but also tracks a multi-selection.
 * Selections are kept twice: mSelection, keyed by list position, drives the highlight in getView,
 * and checked, keyed by record id, is handed to callers through getChecked. setNewSelection,
 * removeSelection and clearSelection update both maps and call notifyDataSetChanged so that
 * visible rows redraw.
 */
package com.pellelio.mappadpro.utilities;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pellelio.mappadpro.R;

/**
 * Class which extends CursorAdapter so as to provide Listitem selection support
 * and use of the ListView class in MapPad PRO 
 */

public class CustomListAdapter1 extends CursorAdapter{
	
	private int mSelectedPosition;
    private Context ctx;
	private SparseBooleanArray mSelection = new SparseBooleanArray();
	/**
	 * Keyed by the record id cast to int. getChecked returns this same instance, so callers see
	 * later selection changes.
	 */
	private SparseBooleanArray checked = new SparseBooleanArray();
	LayoutInflater mInflater;
	

	public CustomListAdapter1(Context context, Cursor cursor){
		super(context, cursor, 0);
		this.ctx = context;
		mInflater = LayoutInflater.from(context);
	}
    public void setSelectedPosition(int pos){
    	
        setmSelectedPosition(pos);
     }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // super.getView inflates or recycles a row and binds it. Every row is then reset to
        // unselected colors first, so a recycled view that was highlighted does not keep its
        // highlight.
        View view = super.getView(position, convertView, parent);
        view.setBackgroundColor(ctx.getResources().getColor(R.color.white));
        TextView tvName = (TextView) view.findViewById(R.id.representing_project_name);
		tvName.setTextColor(ctx.getResources().getColor(R.color.text));
		TextView tvDate = (TextView) view.findViewById(R.id.representing_project_date);
		tvDate.setTextColor(ctx.getResources().getColor(R.color.grey));
        // SparseBooleanArray.get returns false for a position that was never selected.
        if (mSelection.get(position)) {
        	view.setBackgroundColor(ctx.getResources().getColor(R.color.projectSelected));
    		tvName.setTextColor(ctx.getResources().getColor(android.R.color.white));
    		tvDate.setTextColor(ctx.getResources().getColor(android.R.color.white));
        }
        return(view);
    }
    
    public void setNewSelection(int position, long _id) {
        mSelection.put(position, true);
        // append adds the key as put does, and is faster when the key is larger than every key
        // already present.
        checked.append((int)_id, true);
        notifyDataSetChanged();
    }
 
    public boolean isPositionChecked(int position) {
        // Reads the same flag that getView uses for the highlight.
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }
 
    public void removeSelection(int position, long _id) {
        mSelection.delete(position);
        // The id is cast the same way as in setNewSelection, so the key matches the one that was
        // added.
        checked.delete((int)_id);
        notifyDataSetChanged();
    }
 
    public void clearSelection() {
        mSelection.clear();
        checked.clear();
        notifyDataSetChanged();
    }
    
 	@Override
 	public void bindView(View view, Context context, Cursor cursor) {
 		TextView tvName = (TextView) view.findViewById(R.id.representing_project_name);
 		tvName.setText(cursor.getString(cursor.getColumnIndex("Name")));
 		TextView tvDate = (TextView) view.findViewById(R.id.representing_project_date);
 		tvDate.setText(cursor.getString(cursor.getColumnIndex("Date")));
 	}

 	@Override
 	public View newView(Context context, Cursor cursor, ViewGroup parent) {
 		return mInflater.inflate(R.layout.row_project, parent, false);
 	}
	
 	public Context getContext() {
		return ctx;
	}
	public void setContext(Context ctx) {
		this.ctx = ctx;
	}
	public int getmSelectedPosition() {
		return mSelectedPosition;
	}
	public void setmSelectedPosition(int mSelectedPosition) {
		this.mSelectedPosition = mSelectedPosition;
	}
	public SparseBooleanArray getChecked() {
		return checked;
	}
	public void setChecked(SparseBooleanArray checked) {
		// Replaces the map, and later selection calls then update the new one.
		this.checked = checked;
	}

}
