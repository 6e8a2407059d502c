/*
 * Lets the user attach project attributes to a waypoint row that already exists, then either saves
 * them into that row or deletes the row. onCreate reads the preferences, loads the waypoint whose
 * id arrives in the "wptoid" extra, shows its coordinates in the chosen spatial reference and
 * builds attribute spinners for the default project. Save writes the encoded attributes and the
 * project id into the waypoint row, while cancel deletes the row. Each outcome is recorded in
 * static fields of MapPadActivity before the activity finishes.
 */
package com.pellelio.mappadpro.pm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;

public class AddPointActivity extends AppCompatActivity {

	Context context;
	/**
	 * Stays -1 until read from preferences; get_preferences and onCreate both load it from the
	 * same key.
	 */
	int projectId = -1;
	Button save, cancel;

	private AttributeSpinners attributeSpinners;
	private boolean rememberLast;
	LinearLayout container;
	private String spatialReferenceName = "";
	private int spatialReference = 0;
	private Waypoint waypoint;
	int waypointId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_point);
		context = this;

		// Must run before the coordinate views are filled, because it sets spatialReference and
		// spatialReferenceName, which they use.
		get_preferences();

		// The id names a waypoint row already stored, which this screen fills with attributes or
		// deletes.
		waypointId = getIntent().getExtras().getInt("wptoid");
		projectId = PreferencesUtils.getInt(this, R.string.key_default_project, -1);
		waypoint = MapPadFunctions.getWaypointById(this, waypointId);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.add_attributes_title);
            String projectSubtitle = getResources().getString(R.string.project_label) + " "
                    + getProjectHeader(projectId).get(0);
            toolbar.setSubtitle(projectSubtitle);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

		save = (Button) findViewById(R.id.button_save_point);
		save.setOnClickListener(save_handler);
		cancel = (Button) findViewById(R.id.button_cancel_point);
		cancel.setOnClickListener(cancel_handler);

		container = (LinearLayout) findViewById(R.id.linearLayout1);

		TextView coords = (TextView) findViewById(R.id.textviewCoordinates);

		// Coordinates are stored as integer microdegrees, so dividing by 1e6 gives degrees:
		// 45123456 becomes 45.123456.
		coords.setText(MapPadFunctions.convertCoordinates(new LatLng(waypoint.getLatitudeE6() / 1e6, waypoint
				.getLongitudeE6() / 1e6), spatialReference).getOneLineDisplay());
		TextView textviewSpatialReferenceName = (TextView) findViewById(R.id.textview_spatial_reference);
		textviewSpatialReferenceName.setText(spatialReferenceName);
		generateContent();
	}

	private void generateContent() {

		attributeSpinners = new AttributeSpinners(this, container, projectId);

		// The previous point's attribute string is stored encoded in preferences; an empty result
		// means there is nothing to preselect.
		String lastPointRaw = MapPadFunctions.decodeParameter(PreferencesUtils.getString(this, R.string.remember_prev_point_values, ""));

		if ((lastPointRaw.length() > 0) && (rememberLast)) {
			attributeSpinners.selectValues(lastPointRaw);
		}
	}

	private void get_preferences() {
		rememberLast = PreferencesUtils.getBoolean(context, R.string.remember_previous_point_values, false);
		spatialReference = Integer.parseInt(
				PreferencesUtils.getString(this, R.string.spatial_reference_key, "0"));
		final String[] spatialReferenceArray = getResources().getStringArray(R.array.spatial_reference_values);
		projectId = PreferencesUtils.getInt(this, R.string.key_default_project, -1);
		// The stored preference is an index into the names array, so "0" selects the first entry.
		spatialReferenceName = spatialReferenceArray[spatialReference];
	}

	public boolean isRememberLast() {
		return rememberLast;
	}

	public void setRememberLast(boolean rememberLast) {
		this.rememberLast = rememberLast;
	}

	/**
	 * Returns the Name and Desc of the project with the given id, in that order, or an empty list
	 * when no row matches.
	 */
	private ArrayList<String> getProjectHeader(int pid) {
		String selection = "_id=" + pid;
		String[] projection = { "Name", "Desc", "_id" };
		Cursor c = getContentResolver().query(DbProvider.PM_PROJECTS_URI, projection, selection, null, null);
		ArrayList<String> values = new ArrayList<String>();
		if (c.moveToFirst()) {
			values.add(c.getString(c.getColumnIndex("Name")));
			values.add(c.getString(c.getColumnIndex("Desc")));
		}
		c.close();
		return values;
	}

	View.OnClickListener save_handler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				String encodedAttributes = attributeSpinners.createAttributesString();
				// Storing the string lets the next point preselect these values; clearing it stops
				// old values being reused once remembering is turned off.
				if (isRememberLast()) {
					PreferencesUtils.setString(context, R.string.remember_prev_point_values, encodedAttributes);
				} else {
					PreferencesUtils.setString(context, R.string.remember_prev_point_values, "");
				}

				ContentValues cv = new ContentValues();
				cv.put("Attributes", encodedAttributes);
                cv.put("ProjectId", projectId);
				String whereClause = "_id=" + Integer.toString(waypointId);
				// Only the row with this waypoint's id is updated, so other waypoints keep their
				// attributes.
				getContentResolver().update(DbProvider.WAYPOINTS_URI, cv, whereClause, null);

				// Success is recorded as action 1 together with this waypoint's id.
				MapPadActivity.CURRENT_ACTION = 1;
				MapPadActivity.LAST_ADDED_FEATURE_ID = waypointId;
			} catch (Exception e) {
				// Any exception while encoding or saving is recorded as action 0 with no feature
				// id, and the activity still finishes below.
				MapPadActivity.CURRENT_ACTION = 0;
				MapPadActivity.LAST_ADDED_FEATURE_ID = -1;
			}
			finish();
		}
	};

	View.OnClickListener cancel_handler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String whereClause = "_id=" + Integer.toString(waypointId);
			// Cancelling removes the waypoint row entirely, so no point without attributes is left
			// behind; this is recorded as action 2.
			getContentResolver().delete(DbProvider.WAYPOINTS_URI, whereClause, null);
			MapPadActivity.CURRENT_ACTION = 2;
			MapPadActivity.LAST_ADDED_FEATURE_ID = -1;
			finish();

		}
	};

}
