/*
 * Lists the offline map files returned by MapPadFunctions.getOfflineMaps by file name and marks
 * the one whose path matches the stored selected-map preference. Tapping a row starts a contextual
 * action mode. Its use-map item either stores that file's path or, for the map already in use,
 * clears the preference. It then sets MapPadActivity.OFFLINEMAPS to 1 and finishes the activity. A
 * transparency dialog converts a 0–100 seek bar percentage to a 0–255 value kept in preferences.
 * The files list, selectedRecord and mSelectedRow are filled on resume and on tap, then read by
 * the action callbacks.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class OfflineMapsListFragment extends ListFragment {

	/**
	 * Item id handled in onOptionsItemSelected to open the transparency dialog.
	 */
	private static final int TRANSPARENCY = 1002; // Transparency
	
	int mSelectedRow = -1;
	
	/**
	 * Map files in list order; list positions index into this list.
	 */
	ArrayList<File> files = null;

	Context context;

	private View mFragmentView;

	View selected;

	private ArrayAdapter<String> adapter;

	/**
	 * Stored path of the map in use, re-read on each resume.
	 */
	private String selectedOfflineMap = "";
	
	/**
	 * Position of the file currently marked in use, or -1; compared with the tapped row to decide
	 * between clearing and storing a selection.
	 */
	int selectedRecord = -1;
	
	/**
	 * Value from 0 to 255 that the seek bar edits and OK saves; 255 corresponds to 0% on the bar.
	 */
	int transparency;

	/*
	 * CONTEXTUAL ACTIONBAR
	 */
	private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

		@Override
		public boolean onPrepareActionMode(ActionMode amod, Menu menu) {
			ManageOfflineMapsActivity.amode = amod;
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			if(selected != null)
				selected.setSelected(false);
		}

		@Override
		public boolean onCreateActionMode(ActionMode mod, Menu menu) {
			MenuInflater inflater = mod.getMenuInflater();
			inflater.inflate(R.menu.offlinemaps_contextual_menu, menu);
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mod, MenuItem item) {
			ManageOfflineMapsActivity.amode = mod;
			switch (item.getItemId()) {
			case R.id.UseMapMenu:
				// Tapping the map already in use clears the stored path; any other row stores that
				// file's path, using mSelectedRow as its index into files.
				if (mSelectedRow == selectedRecord) {
					PreferencesUtils.setString(context, R.string.selectedoffline_map, "");
					MapPadActivity.OFFLINEMAPS = 1;
					getActivity().finish();
				} else {
					PreferencesUtils.setString(getActivity()
							.getApplicationContext(), R.string.selectedoffline_map, files
							.get(mSelectedRow).getPath());
					MapPadActivity.OFFLINEMAPS = 1;
					getActivity().finish();
				}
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
		selectedOfflineMap = PreferencesUtils.getString(context, R.string.selectedoffline_map, "");
		// If getOfflineMaps throws, files keeps its previous value, or becomes an empty list on
		// the first resume.
		try {
			files = MapPadFunctions.getOfflineMaps();
		} catch (IOException e) {
			e.printStackTrace();
			if (files == null)
				files = new ArrayList<File>();
		}
		/*
		 * List offline maps
		 */
		if (files.size() > 0) {
			String[] mapNames = new String[files.size()];
			for (int i = 0; i < mapNames.length; i++) {
				// A file is labelled as in use when the stored path is non-empty and occurs within
				// its path; if several files match, selectedRecord ends at the last one.
				if ((files.get(i).getPath()
						.contains(selectedOfflineMap))) {
					if (selectedOfflineMap.length() > 0) {
						mapNames[i] = files.get(i).getName()
								+ " ["
								+ context.getResources().getString(
										R.string.in_use_current) + "]";
						selectedRecord = i;
					} else {
						mapNames[i] = files.get(i).getName();

					}
				} else {
					mapNames[i] = files.get(i).getName();

				}
			}
			// A new adapter is built on every resume from the freshly read list.
			adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1, mapNames);
			setListAdapter(adapter);
		} else {
			TextView emptyText = (TextView) mFragmentView.findViewById(android.R.id.empty);
			emptyText.setText(R.string.cannot_create_directory2);
			emptyText.setMovementMethod(LinkMovementMethod.getInstance());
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
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case TRANSPARENCY:
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View outerView = li.inflate(R.layout.dialog_transparency, null);
			final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(outerView).create();
			dialog.setTitle(R.string.transparency);
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					dialog.dismiss();				
				}
			});
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Saves the value last set by the seek bar; Cancel leaves the stored
					// preference unchanged.
					PreferencesUtils.setInt(context, R.string.offline_maps_transparency, transparency);
					dialog.dismiss();
				}
			});
			dialog.show();
			SeekBar transparencySeek = (SeekBar) outerView.findViewById(R.id.transparency);
			// Defaults to 255 when no value is stored.
			transparency = PreferencesUtils.getInt(context, R.string.offline_maps_transparency, 255);
			// Converts the value to a percentage with integer division before rounding, e.g.
			// 200*100/255 = 78, so the bar starts at 22; a value of 255 gives 0.
			int alphaPercent = (int) Math.round((double)(transparency*100/255));
			transparencySeek.setProgress(100 - alphaPercent);
			final String label = context.getResources().getString(R.string.transparency) + ": ";
			final TextView seekBarLabel = (TextView) outerView.findViewById(R.id.seekBarLabel);
			seekBarLabel.setText(label + String.valueOf(100 - alphaPercent) + "%");
			transparencySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// Reverses the mapping with integer arithmetic: progress 40 gives 40*255/100 =
					// 102, so transparency becomes 153. The label shows the raw progress.
					double dprogress = progress*255/100;
					transparency = (int) Math.round(dprogress);
					transparency = 255 - transparency;
					seekBarLabel.setText(label+String.valueOf(progress) + "%");
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}});
			return true;
		default:
			return false;
		}
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// For an ArrayAdapter the item id equals the position, so it can index files directly.
		mSelectedRow = (int) id;
		((AppCompatActivity)getActivity()).startSupportActionMode(modeCallBack);
		v.setSelected(true);
		selected = v;
	}

}
