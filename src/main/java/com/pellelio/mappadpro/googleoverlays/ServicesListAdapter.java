/*
 * Binds rows of a service-table cursor to a list item with a title, a detail line and an eye icon
 * on the right that shows whether the row is on. newView inflates the row layout, and bindView
 * fills it for whichever cursor row the list needs. The cursor must therefore carry the columns
 * that the given service type reads. The chosen position is only stored here, for callers to read
 * back.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.GeoTypes;

/**
 * Adapter to display the list of an online service.
 */
public class ServicesListAdapter extends CursorAdapter {
	private int serviceType;
	private boolean dark;
	private int mSelectedPosition;
	
	LayoutInflater mInflater;  

	public ServicesListAdapter(Context context, Cursor c, int service, boolean dark) {
		// Flags 0 means the adapter neither requeries nor watches the cursor for changes; callers
		// refresh it by swapping in a new cursor.
		super(context, c, 0);
		this.serviceType = service;
		this.mInflater = LayoutInflater.from(context);
		this.dark = dark;
	}
	
	public void setSelectedPosition (int position)
	{
		this.setmSelectedPosition(position);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView txt = (TextView)view.findViewById(R.id.service_title);
		TextView txtdetail = (TextView)view.findViewById(R.id.service_detail);
		
        int visible;

        // Service type 105 is shown by its visibility, all others by their selection
        if (serviceType == GeoTypes.WFS_SERVICE)
        {
            visible = cursor.getInt(cursor.getColumnIndex("Visible"));
        } else {
            visible = cursor.getInt(cursor.getColumnIndex("Selected"));
        }
        
        // A stored 1 gives the visibility icon, and any other value gives the crossed-out one.
        if (visible == 1)
        {
           txt.setCompoundDrawablesWithIntrinsicBounds(null, null, 
           			ContextCompat.getDrawable(context, R.drawable.ic_visibility_white_24dp), null);
           
        } else {
        	txt.setCompoundDrawablesWithIntrinsicBounds(null, null, 
        			ContextCompat.getDrawable(context, R.drawable.ic_visibility_off_white_24dp), null);
        }
        
		String str;
		// Only the detail column differs: MapId for the WMS_SERVICE, ESRI_SERVICE and
		// MAPBOX_SERVICE cases, Url for XYZ_SERVICE, and ServiceUrl for WFS_SERVICE.
		switch (serviceType)
		{
			case GeoTypes.WMS_SERVICE:
				 str = cursor.getString(cursor.getColumnIndex("Name"));
			     txt.setText(str);
				 str = cursor.getString(cursor.getColumnIndex("MapId"));
				 txtdetail.setText(str);
			     break;
			case GeoTypes.ESRI_SERVICE:
				 str = cursor.getString(cursor.getColumnIndex("Name"));
				 txt.setText(str);
				 str = cursor.getString(cursor.getColumnIndex("MapId"));
			     txtdetail.setText(str);
			     break;
			case GeoTypes.MAPBOX_SERVICE:
				 str = cursor.getString(cursor.getColumnIndex("Name"));
				 txt.setText(str);
				 str = cursor.getString(cursor.getColumnIndex("MapId"));
			     txtdetail.setText(str);
			     break;			     
			case GeoTypes.XYZ_SERVICE:
				 str = cursor.getString(cursor.getColumnIndex("Name"));
				 txt.setText(str);
				 str = cursor.getString(cursor.getColumnIndex("Url"));
			     txtdetail.setText(str);
			     break;			     
			case GeoTypes.WFS_SERVICE:
				 str = cursor.getString(cursor.getColumnIndex("Name"));
				 txt.setText(str);
				 str = cursor.getString(cursor.getColumnIndex("ServiceUrl"));
			     txtdetail.setText(str);
			     break;
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false with the parent lets the ListView attach the row itself, while the layout
        // params still come from the parent.
        return mInflater.inflate(R.layout.simple_list_item, parent, 
        		false);
	}

	public int getmSelectedPosition() {
		return mSelectedPosition;
	}

	public void setmSelectedPosition(int mSelectedPosition) {
		this.mSelectedPosition = mSelectedPosition;
	}

}
