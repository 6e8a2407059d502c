/*
 * Fills the general tab of the waypoint editor from the stored row of one project point, and
 * writes the edits back to that row. onCreate reads the row id and the host activity, which must
 * be an EditWptActivity. onCreateView loads the waypoint, sets the title and favourite flag on the
 * activity, builds AttributeSpinners for the point's project and selects its saved values. It also
 * shows the activity's position in the coordinate system chosen in the settings. Saving writes
 * only name, comment, favourite flag and attributes, so category, position and project stay as
 * stored.
 */
package com.pellelio.mappadpro.pm;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.EditWptActivity;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.manage.WaypointsActivity;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

/**
 * General tab of EditWptActivity for a point of a project (argument "wptOID"): its name,
 * description and the values of its project's attributes. The point stays in its project's category.
 */
public class EditPointFragment extends Fragment {

	private long wpt_OID;
	private EditText name_edit, desc_edit;
	private EditWptActivity activity;
	private AttributeSpinners attributes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wpt_OID = getArguments().getLong("wptOID");
		activity = (EditWptActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_edit_wpt, container, false);
		name_edit = (EditText) v.findViewById(R.id.name_edit);
		desc_edit = (EditText) v.findViewById(R.id.desc_edit);
		// Category and altitude are hidden because this tab never writes them.
		v.findViewById(R.id.cat_spinner).setVisibility(View.GONE);
		v.findViewById(R.id.wpt_altitude).setVisibility(View.GONE);

		Waypoint wpt = MapPadFunctions.getWaypointById(activity, wpt_OID);
		activity.setWptTitle(wpt.getName());
		activity.setFavourite(wpt.getIsFavourite() == 1);
		name_edit.setText(wpt.getName());
		desc_edit.setText(wpt.getDescription());
		attributes = new AttributeSpinners(activity, (LinearLayout) v.findViewById(R.id.point_attributes), wpt.getProjectId());
		// The spinners must exist before selectValues runs. The stored attribute string is
		// URL-encoded, so it is decoded first.
		attributes.selectValues(MapPadFunctions.decodeParameter(wpt.getAttributes()));
		// The preference holds an index as text. It picks both the label from the entry values
		// array and the conversion passed to convertCoordinates, so the two always agree.
		int sr = Integer.parseInt(PreferencesUtils.getString(activity, R.string.pkey_settings_coordinates, "0"));
		((TextView) v.findViewById(R.id.srType)).setText(
				getResources().getStringArray(R.array.coordinates_list_entry_values)[sr]);
		((TextView) v.findViewById(R.id.wpt_cordinates)).setText(MapPadFunctions.convertCoordinates(
				activity.getLatlng(), sr).getOneLineDisplay());

		v.findViewById(R.id.save_wpt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ContentValues values = new ContentValues();
				values.put("Name", name_edit.getText().toString());
				values.put("Comment", desc_edit.getText().toString());
				// Favourite is taken from the activity's state, which was set above from the
				// stored row, so any change made there is what gets saved.
				values.put("Favourite", activity.isFavourite() ? 1 : 0);
				values.put("Attributes", attributes.createAttributesString());
				activity.getContentResolver().update(DbProvider.WAYPOINTS_URI, values, "_id=?",
						new String[]{Long.toString(wpt_OID)});
				MapPadActivity.CURRENT_ACTION = 2;
				// This result tells the caller to refresh its list; it must be set before finish
				// for the caller to receive it.
				activity.setResult(WaypointsActivity.REFRESH_LIST_RESULT);
				activity.finish();
			}
		});
		v.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel writes nothing, so every edit on this tab is discarded.
				activity.finish();
			}
		});
		return v;
	}
}
