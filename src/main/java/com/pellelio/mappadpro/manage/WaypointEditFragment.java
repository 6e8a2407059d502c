/*
 * Edits one stored waypoint whose row id is passed in the "wptOID" argument and requires the
 * hosting activity to be an EditWptActivity. onCreateView reads the waypoint, fills the name,
 * description and category spinner, shows coordinates in the spatial reference picked in settings,
 * and passes title, position and favourite state to the activity. Saving writes name, comment,
 * category and the activity's favourite flag back through the content resolver, then ends the
 * activity with REFRESH_LIST_RESULT. get_preferences must run before onCreateView because the view
 * uses sr and spatial_reference.
 */
package com.pellelio.mappadpro.manage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.EditWptActivity;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.math.BigDecimal;

public class WaypointEditFragment extends Fragment
{

	/**
	 * Database _id of the waypoint being edited; also the key in the update's where clause.
	 */
	private long wpt_OID;

	// Waypoints attributes
	private double wpt_lat;
	private double wpt_lon ;
	private double wpt_alt ;

	private String wpt_title = "";
	private int wpt_cat;

	private View mFragmentView;

	EditText name_edit;
	private EditText desc_edit;
	Spinner category_type ;

	private Button save_btn, cancel_btn ;

	private String sr = "";
	/**
	 * Index into the coordinates entry values array, parsed from settings; used both for the label
	 * and for coordinate conversion.
	 */
	private int spatial_reference = 1;

	private Context context;

	protected SharedPreferences mPrefs;

	EditWptActivity activity;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Get fragment argument
		Bundle args = getArguments();
		// Arguments must be set before the fragment is created, since getArguments() is read here
		// without a check.
		wpt_OID = args.getLong("wptOID");

		context = getActivity().getApplicationContext();
		// The cast fixes the host type; the fragment calls its title, position and favourite
		// methods throughout.
		activity = (EditWptActivity)getActivity();

		get_preferences();


	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Re-reads settings so a coordinate format changed elsewhere is known on return.
		get_preferences();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		mFragmentView = inflater.inflate(R.layout.fragment_edit_wpt, container, false);

		TextView srType = (TextView) mFragmentView.findViewById(R.id.srType),
				wpt_cordinates = (TextView) mFragmentView.findViewById(R.id.wpt_cordinates),
				wpt_altitude = (TextView) mFragmentView.findViewById(R.id.wpt_altitude);

		name_edit = (EditText) mFragmentView.findViewById(R.id.name_edit);
		desc_edit = (EditText) mFragmentView.findViewById(R.id.desc_edit);
		category_type = (Spinner) mFragmentView.findViewById(R.id.cat_spinner);

		save_btn = (Button) mFragmentView.findViewById(R.id.save_wpt);
		save_btn.setOnClickListener(save_handler);
		cancel_btn = (Button) mFragmentView.findViewById(R.id.cancel);
		cancel_btn.setOnClickListener(cancel_handler);

		srType.setText(sr);

		// Fill the waypoint parameters

		Waypoint wpt = MapPadFunctions.getWaypointById(getActivity().getApplicationContext(),
				wpt_OID);
		wpt_title = wpt.getName();
		activity.setWptTitle(wpt_title);

		// Coordinates are stored as integers scaled by a million, so 45123456 becomes 45.123456.
		wpt_lat = (double) wpt.getLatitudeE6() / 1E6;
		wpt_lon = (double) wpt.getLongitudeE6() / 1E6;
		wpt_alt = wpt.getAltitude();
		wpt_cat = wpt.getCategory();

		activity.setLatlng(new LatLng(wpt_lat, wpt_lon));

		boolean isFavourite = wpt.getIsFavourite()==1;
		
		// Favourite state lives in the activity from here on; save_changes reads it back from
		// there.
		activity.setFavourite(isFavourite);
		
		name_edit.setText(wpt.getName());
		desc_edit.setText(wpt.getDescription());

		String[] projection = 
			{ 
			"_id", 
			"Cat_Title", 
			"Cat_Desc", 
			"M_color", 
			"M_shape", 
			"M_size" 
			}; 

		// Categories with a null IsProject fill the spinner; the returned cursor is the adapter's
		// data source.
		Cursor cur = context.getContentResolver().query(
				DbProvider.CATEGORIES_URI, 
				projection, 
				"IsProject IS NULL", 
				null, 
				null); 

		// the desired columns to be bound 
		String[] columns = new String[] { "Cat_Title" }; 

		// the XML defined views which the data will be bound to 
		int[] to = new int[] {android.R.id.text1 }; 

		// create the adapter using the cursor pointing to the desired data 
		//as well as the layout information 
		SimpleCursorAdapter mAdapter = new SimpleCursorAdapter( 
				context, R.layout.spinner_item, cur, columns, to, SimpleCursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER); 

		mAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);

		category_type.setAdapter(mAdapter);

		// Get the location of the catrgory in the spinner
		int locInSpinner = getPostiton(Integer.toString(wpt_cat), cur);
		category_type.setSelection(locInSpinner);

		wpt_cordinates.setText(MapPadFunctions.convertCoordinates(
				new LatLng(wpt_lat, wpt_lon), spatial_reference).getOneLineDisplay());

		// Set altitude
		if (wpt_alt != 0) 
		{
			wpt_altitude.setVisibility(View.VISIBLE);
			// Rounds to one decimal, half up, so 12.25 shows as 12.3; an altitude of exactly 0
			// hides the field instead.
			BigDecimal big = new BigDecimal(wpt_alt);
			big = big.setScale(1, BigDecimal.ROUND_HALF_UP);
			wpt_altitude.setText("Altitude"
					+ ": "
					+ Double.toString(big.doubleValue())
					+ " meters");
		} 
		else 
			wpt_altitude.setVisibility(View.GONE);

		activity.getWindow()
		.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		return mFragmentView;
	}

    /**
     * The home button closes the activity; every item, handled or not, reports true.
     */
    public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {
        switch (item.getItemId()) 
        {
        case android.R.id.home:
            activity.finish();
            return true;
        }
        return true;
    }


	/*
	 * Get the position of the category in the cursor
	 */
	private int getPostiton(String catOID, Cursor cur) {
		// Rows are compared from the second row onward; if none match, 0 is returned and the first
		// row stays selected.
		int j = 0;
		cur.moveToFirst();
		for (int i = 0; i < cur.getCount() - 1; i++) 
		{
			cur.moveToNext();
			if (cur.getString(cur.getColumnIndex("_id")) 
					.equals(catOID)) 
			{
				// The loop index lags the cursor by one row, so i + 1 is the matching row's
				// position.
				j = i + 1;
				break;
			}
		}
		return j;
	}

	/*******************************************************************************
	 * On click handler for save button
	 ******************************************************************************/
	View.OnClickListener save_handler = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Writes to the database before finishing so the list sees the new values when it
			// refreshes.
			save_changes();

			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putBoolean("CANCELED", false);
			extras.putInt("CATID", (int) category_type.getSelectedItemId());
			extras.putString("TITLE", name_edit.getText().toString());
			intent.putExtra("EDIPTPOINT", extras);
			// The result code alone tells the waypoints list to reload.
			activity.setResult(WaypointsActivity.REFRESH_LIST_RESULT);
			activity.finish();
		}
	};

	/*******************************************************************************
	 * On click handler for Cancel button
	 ******************************************************************************/
	View.OnClickListener cancel_handler = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putBoolean("CANCELED", false);
			intent.putExtra("EDIPTPOINT", extras);
			// No result here: a favourite toggled meanwhile has set REFRESH_LIST_RESULT, which reloads the list.
			activity.finish();
		}
	};

	/*
	 * Save the changes in database
	 */
	final void save_changes() 
	{
		// With a cursor adapter the selected item id is the category's _id, stored directly as the
		// waypoint's Category.
		int cat_selected_id = (int) category_type.getSelectedItemId();

		ContentValues values = new ContentValues();

		values.put("Name", name_edit.getText().toString());
		values.put("Comment", desc_edit.getText().toString());
		values.put("Category", cat_selected_id);
		if(activity.isFavourite())
			values.put("Favourite", 1);
		else
			values.put("Favourite", 0);
		
		// Limits the update to this one waypoint row.
		String where = "_id=" + wpt_OID;
		context.getContentResolver().update(DbProvider.WAYPOINTS_URI, values, where, null);

		MapPadActivity.CURRENT_ACTION = 2;

	}

	/***************************************************************************
	 * Get spatial reference from settings
	 **************************************************************************/
	private void get_preferences() {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The setting is stored as a string; the default "0" selects the first coordinate format.
		String sr_value = mPrefs.getString(getResources().getString(R.string.pkey_settings_coordinates), "0");
		spatial_reference = Integer.parseInt(sr_value);
		sr = getResources().getStringArray(R.array.coordinates_list_entry_values)[spatial_reference];
	}

}
