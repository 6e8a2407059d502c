package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.EditWptActivity;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.util.ArrayList;

/**
 * Screen of actions for one waypoint, whose database id arrives in the "wptOID" argument. The host
 * activity must be an EditWptActivity, since onCreate casts to it and the handlers call its
 * methods.
 */
public class WaypointOptionsFragment extends Fragment {

	/**
	 * The fragment's main view
	 */
	private View mFragmentView;

	/*
	 * Shared Preferences
	 */
	protected SharedPreferences mPrefs;

	/**
	 * The database id of the waypoint
	 */
	long wpt_OID;

	/**
	 * The action to be performed when the user opts to share a location
	 */
	View.OnClickListener shareLocationListener = new ShareLocationListener(
			this);

	/**
	 * The action to be performed when the user opts to delete the waypoint
	 */
	View.OnClickListener wpt_delete_btn_handler = new WptDeleteBtnHandler(this);

	/**
	 * The action to be performed when the user opts to view the pictures
	 */
	View.OnClickListener showPictures_btn_handler = new ShowPicturesBtnHandler(
			this);

	/**
	 * The action to be performed when the user opts to project a new point
	 */
	View.OnClickListener newPoint_handler = new NewPointHandler(this);

	/**
	 * The action to be performed when the user opts to zoom to the waypoint
	 */
	View.OnClickListener wpt_zoom_to_btn_handler = new WptZoomToBtnHandler(
			this);

	/**
	 * The action to be performed when the user opts to take a picture for the waypoint.
	 */
	View.OnClickListener wpt_camera_handler = new WptCameraHandler(this);

	/**
	 * The texts view holding the pictures info
	 */
	TextView picturesInfo;

	/**
	 * The button used for picture galery
	 */
	Button showPictures;

	/**
	 * File names in the waypoint's picture folder, refreshed when the view is built and again when
	 * the gallery is opened.
	 */
	public String[] allFiles;

	/**
	 * Full picture paths handed to the gallery, rebuilt on every gallery click.
	 */
	ArrayList<String> items;

	/**
	 * The context object
	 */
	Context context;

	/**
	 * The Host Activitys
	 */
	EditWptActivity activity;

	/**
	 * The project_point button
	 */
	private Button projectNewPoint;

	/**
	 * The favourites button object
	 */
	Button favourite;

	/**
	 * The Create share wpt button object
	 */
	private Button shareLocation;

	/**
	 * The action to be performed when the user toggles the favourite state
	 */
	View.OnClickListener wpt_favourites_btn_handler = new WptFavouritesBtnHandler(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle wptBundle = getArguments();
		// Falls back to 0 when the argument is absent, so callers must pass "wptOID" for the
		// correct row to be used.
		wpt_OID = wptBundle.getLong("wptOID");

		// Keeps the application context so resource and database calls do not hold on to the
		// activity itself.
		context = getActivity().getApplicationContext();

		activity = (EditWptActivity) getActivity();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Creates our Fragment view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mFragmentView = inflater.inflate(R.layout.edit_wpt_view,
				container, false);

		// Delete this waypoint button
		Button wpt_delete_btn = (Button) mFragmentView
				.findViewById(R.id.waypoint_delete);
		wpt_delete_btn.setOnClickListener(wpt_delete_btn_handler);

		// Add PICtures button
		Button wpt_camera_btn = (Button) mFragmentView
				.findViewById(R.id.waypoint_camera);
		wpt_camera_btn.setOnClickListener(wpt_camera_handler);

		// Zoom to this waypoint button
		Button wpt_zoom_to_btn = (Button) mFragmentView
				.findViewById(R.id.btn_zoom_to);
		wpt_zoom_to_btn.setOnClickListener(wpt_zoom_to_btn_handler);

		// Create-Project Point button
		projectNewPoint = (Button) mFragmentView.findViewById(R.id.btn_view_rt);
		projectNewPoint.setOnClickListener(newPoint_handler);

		// Favorites button
		favourite = (Button) mFragmentView.findViewById(R.id.btn_favourites);

		shareLocation = (Button) mFragmentView.findViewById(R.id.btn_share_wpt);

		// Set the set or unset the favourites button
		if (activity.isFavourite()) {
			Drawable add_to_fav = ContextCompat.getDrawable(context,
					R.drawable.ic_star_white_24dp);
			favourite.setCompoundDrawablesWithIntrinsicBounds(add_to_fav, null,
					null, null);
		} else {
			Drawable remove_fav = ContextCompat.getDrawable(context,
					R.drawable.ic_star_border_white_24dp);
			favourite.setCompoundDrawablesWithIntrinsicBounds(remove_fav, null,
					null, null);
		}

		favourite.setOnClickListener(wpt_favourites_btn_handler);

		wpt_camera_btn.setVisibility(View.VISIBLE);

		picturesInfo = (TextView) mFragmentView
				.findViewById(R.id.waypoint_pics_info);
		showPictures = (Button) mFragmentView
				.findViewById(R.id.show_my_pictures);
		showPictures.setOnClickListener(showPictures_btn_handler);
		shareLocation.setOnClickListener(shareLocationListener);

		// Pictures are kept per waypoint in a folder named after its database id, the same path
		// the camera handler writes to.
		File listFile = MapPadFunctions
				.createDirIfNotExists("/MapPad/Pictures/"
						+ Long.toString(wpt_OID));
		// The count below depends on this listing holding exactly the files in the folder.
		allFiles = listFile.list();
		if (allFiles == null) {
			allFiles = new String[0];
		}

		// see if pictures taken
		if (allFiles.length > 0) {
			String pics_folder = "/MapPad/Pictures/"
					+ Long.toString(wpt_OID);
			picturesInfo.setVisibility(View.VISIBLE);
			int listPictures_count = allFiles.length;
			String msgText = getResources().getString(R.string.NumPictures);

			// NumPictures takes the count as {0} and the folder as {1}; for example 3 files for id
			// 42 fill in "3" and "/MapPad/Pictures/42".
			msgText = msgText.replace("{0}",
					Integer.toString(listPictures_count));
			msgText = msgText.replace("{1}", pics_folder);
			picturesInfo.setText(msgText);
			showPictures.setVisibility(View.VISIBLE);
		} else {
			picturesInfo.setVisibility(View.GONE);
			showPictures.setVisibility(View.GONE);
		}
		return mFragmentView;
	}

	/**
	 * Asks for confirmation before deleting; only the OK button deletes, and cancelling leaves the
	 * waypoint untouched.
	 */
	public void displayWptRemovalAlert() {
		// Confirm alert for waypoint removal
		AlertDialog.Builder alert_box = new AlertDialog.Builder(getActivity())
				.setMessage(R.string.alert_del_point)
				.setTitle(R.string.alert).setCancelable(true)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int id) {
						// remove point OID from database
							delete_waypoint(wpt_OID);
						// REFRESH_LIST_RESULT tells the caller the waypoint changed; the favourites
						// handler sets the same code.
						activity.setResult(WaypointsActivity.REFRESH_LIST_RESULT);
						activity.finish();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), null);
		alert_box.show();

	}

	/**
	 * Finishes the host activity when the home item is selected
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			getActivity().finish();
		}

		// Returns true for every item, including ones other than home.
		return true;

	}

	/**
	 * Deletes the current waypoint from database
	 */
	final void delete_waypoint(long removable_wpt) {
		// The id is a long, so building the where clause by concatenation yields only digits.
		String where = "_id=" + removable_wpt;
		context.getContentResolver().delete(DbProvider.WAYPOINTS_URI, where,
				null);
		// Signals the map activity through a static field that a waypoint was removed.
		MapPadActivity.CURRENT_ACTION = 2;
	}

}
