/*
 * Shows the user's Mapbox map records as a list and lets them add a map, delete one or choose the
 * one in use. A CursorLoader queries DbProvider.MAPBOX_URI and feeds each cursor to a
 * ServicesListAdapter. The loader only starts once a Mapbox token is found in preferences; without
 * one, a message and a settings button are shown instead. Tapping a row records its id in
 * mSelectedRow and starts a contextual action mode, whose callbacks use that id to delete the row
 * or mark it as Selected. Each change sets MapPadActivity.OFFLINEMAPS to 1, and
 * ManageOfflineMapsActivity.amode receives the active action mode.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.Settings_Activity;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.mappadpro.utilities.ServicesListAdapter;

public class MapBoxListFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Item id of the add-map entry in the options submenu, matched again in onOptionsItemSelected.
	 */
	private static final int ADD_MAPBOXMAP = 1002; // AddMapBoxMap

	/**
	 * Loader id passed to initLoader; the same id comes back to onCreateLoader.
	 */
	private static final int LIST_LOADER = 3;

	/**
	 * Item id of the last tapped row, read by the action mode callbacks to build their "_id="
	 * selections; -1 until a row is tapped.
	 */
	int mSelectedRow = -1;

	Context context;

	private View mFragmentView;

	private Button settingsButton;

	private TextView noValidToken;

	/**
	 * Row view highlighted on tap; the highlight is cleared again when the action mode ends.
	 */
	View selected;

	private ServicesListAdapter adapter;

	String token;

	/*
	 * CONTEXTUAL ACTIONBAR
	 */
	private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

		// Hands the active mode to the activity's static field; returning false reports that the
		// menu was not changed.
		@Override
		public boolean onPrepareActionMode(ActionMode amod, Menu menu) {
			ManageOfflineMapsActivity.amode = amod;
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if (selected != null)
				selected.setSelected(false);
		}

		@Override
		public boolean onCreateActionMode(ActionMode mod, Menu menu) {
			MenuInflater inflater = mod.getMenuInflater();
			inflater.inflate(R.menu.mapboxlayout_contextual_menu, menu);
			final MenuItem deleteitem = menu.findItem(R.id.MapBoxDeleteMenu);
			// The delete item is shown only for rows whose id is above 9; rows with lower ids
			// cannot be deleted from this menu.
			if (mSelectedRow > 9) {
				deleteitem.setVisible(true);
			} else {
				deleteitem.setVisible(false);
			}
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mod, MenuItem item) {
			ManageOfflineMapsActivity.amode = mod;
			switch (item.getItemId()) {
			case R.id.MapBoxDeleteMenu:
				// The row is addressed by its id written straight into the selection string, e.g.
				// "_id=12".
				final String selection = "_id=" + mSelectedRow;
				context.getContentResolver().delete(DbProvider.MAPBOX_URI,
						selection, null);
				// Sets the shared flag to 1 after the deletion.
				MapPadActivity.OFFLINEMAPS = 1;
				return false;
			case R.id.UseMapMenu:
				final String mselection = "_id=" + mSelectedRow;
				// Clears Selected on every row first (null selection), then sets it on the chosen
				// row. After both updates only the chosen row carries Selected=1; reversing the
				// order would clear the new choice as well.
				ContentValues deselect = new ContentValues();
				deselect.put("Selected", 0);
				context.getContentResolver().update(DbProvider.MAPBOX_URI,
						deselect, null, null);
				ContentValues values = new ContentValues();
				values.put("Selected", 1);
				context.getContentResolver().update(DbProvider.MAPBOX_URI,
						values, mselection, null);
				MapPadActivity.OFFLINEMAPS = 1;
				// Closes the hosting activity once the map in use has been chosen.
				getActivity().finish();
				return false;
			default:
				return false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		context = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The token is re-read on each resume, so a token entered in the settings screen opened
		// below takes effect on return.
		token = PreferencesUtils.getString(context,
				R.string.MAPBOX_AUTHORIZATION_TOKEN, "");
		settingsButton = (Button) mFragmentView
				.findViewById(R.id.mapboxtextview4);

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settingsIntent = new Intent(context,
						Settings_Activity.class);
				startActivity(settingsIntent);
			}
		});

		noValidToken = (TextView) mFragmentView.findViewById(android.R.id.empty);
		
		// With a token, the hint views are hidden and the list is backed by the loader; without
		// one, only the message and settings button are shown and no loader is started.
		if (token.length() > 0) {
			settingsButton.setVisibility(View.GONE);
			noValidToken.setVisibility(View.GONE);
			// initLoader reuses an existing loader with this id, so calling it on every resume
			// does not restart the query.
			// The adapter starts with no cursor; onLoadFinished swaps in the real one.
			if (adapter == null) {
				adapter = new ServicesListAdapter(context, null,
						GeoTypes.MAPBOX_SERVICE);
			}
			setListAdapter(adapter);
			getLoaderManager().initLoader(LIST_LOADER, null, this);
		} else {
			settingsButton.setVisibility(View.VISIBLE);
			noValidToken.setVisibility(View.VISIBLE);
			// The message is two string resources joined with nothing in between.
			noValidToken.setText(context.getResources().getString(R.string.no_mapbox_maps) + context.getResources().getString(R.string.no_mapbox_maps2));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mFragmentView = inflater.inflate(R.layout.list_fragment, container,
				false);
		return mFragmentView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Reads the token loaded in onResume; the options submenu is added only when a token is
		// stored.
		if (token.length() > 0) {
			// The submenu shows as an always-visible settings icon and holds the add-map entry.
			SubMenu subMenu1 = menu.addSubMenu(0, -1, 0,
					getResources().getString(R.string.options));

			MenuItem subMenu1Item = subMenu1.getItem();
			subMenu1Item.setIcon(R.drawable.ic_settings_dark);
			subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			subMenu1.add(0, ADD_MAPBOXMAP, 2,
					getResources().getString(R.string.addmapboxmap_dialog_title));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case ADD_MAPBOXMAP:
			View outerView = LayoutInflater.from(context).inflate(
					R.layout.dialog_add_mapbox_map, null);
			AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
			alertbox.setView(outerView);
			final EditText mapnameText = (EditText) outerView
					.findViewById(R.id.MapNameEdit);
			final EditText mapboxnameText = (EditText) outerView
					.findViewById(R.id.MapBoxNameEdit);
			alertbox.setCancelable(false)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String mapname = mapnameText.getText().toString();
									String mapbox_name = mapboxnameText.getText().toString();
									// Both fields must be non-empty before addMapBoxMap is called,
									// with the Mapbox name first and the display name second;
									// otherwise only a centred toast is shown.
									if (mapname.length() > 0
											&& mapbox_name.length() > 0) {
										MapPadFunctions.addMapBoxMap(context,
												mapbox_name, mapname);
										dialog.cancel();
									} else {
										Toast toast = Toast.makeText(
												context,
												getResources().getText(
														R.string.mapbox_problem),
												Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								}
							})
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alertDialog = alertbox.create();
			alertDialog.show();
			return true;
		default:
			return false;
		}
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Keeps the adapter's item id, which the action callbacks insert into their selections.
		mSelectedRow = (int) id;
		((AppCompatActivity)getActivity()).startSupportActionMode(modeCallBack);
		v.setSelected(true);
		selected = v;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int loader, Bundle args) {
		// Loads only rows with Visible=1, newest DateAdded first.
		String[] projection = {"_id", "Name", "MapId", 
				"Predefined", "Visible", "Selected",
				"DateAdded"};
		String order = "DateAdded DESC";
		String selection1 = "Visible=1";
		return new CursorLoader(context, DbProvider.MAPBOX_URI,
				projection, selection1, null, order);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// Hands each cursor from the loader to the adapter. The adapter already exists here
		// because onResume creates it before starting the loader.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		 // Drops the cursor from the adapter when the loader is reset, so the list no longer reads
		 // from it.
		 adapter.swapCursor(null);
	}
}
