/*
 * Lists the files returned by MapPadFunctions.getFilesToImport in an expandable list, with one
 * group for names ending in kml and one for names ending in gpx, and imports the file the user
 * picks. Tapping a file stores it in selectedFile and starts a contextual action mode. The import
 * item of that mode then calls import_file, which passes the file to ImportKML or ImportGPX. The
 * groups and children lists are shared with the adapter, so their indexes must stay aligned. Each
 * action mode callback also stores its mode in the static ImportFilesActivity.amode.
 */
package com.pellelio.mappadpro.utilities.imports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists local kml and gpx files so you can import them.
 * 
 */
public class ImportLocalFragment extends Fragment {
	private View mFragmentView;
	/**
	 * Group header titles; groups.get(i) is the header for the file list in children.get(i).
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	private ArrayList<ArrayList<File>> children = new ArrayList<ArrayList<File>>();
	ExpandableListView listView;
	ImportFilesListAdapter adapter;
	private final int SHARE_FILE_RESULT_CODE = 1;
	ActionMode.Callback modeCallBack;
	/**
	 * Row highlighted by the last child click, kept so onDestroyActionMode can clear the
	 * highlight.
	 */
	View selected;
	/**
	 * Set on child click and read by import_file, so a file must be tapped before the import
	 * action can run.
	 */
	File selectedFile;

	public ImportLocalFragment() {
		// Built once per fragment instance and reused for every action mode that a child click
		// starts.
		modeCallBack = new ActionMode.Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode amode, Menu menu) {
				// Returning false tells the framework the menu was not changed here.
				ImportFilesActivity.amode = amode;
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				if (selected != null) {
					selected.setSelected(false);
				}

			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				// Of the items this menu inflates, only cab_import_local gets handled below.
				mode.getMenuInflater().inflate(R.menu.cab_export_delete, menu);
				return true;
			}

			@Override
			public boolean onActionItemClicked(ActionMode amode, MenuItem item) {
				ImportFilesActivity.amode = amode;

				switch (item.getItemId()) {
				case R.id.cab_import_local: {

					adapter = (ImportFilesListAdapter) listView
							.getExpandableListAdapter();
					import_file();

					return false;

				}
				}
				return false;
			}

		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * If you select a kml or gpx file then it will get imported to the app.
	 */
	final void import_file() {
		Log.e("FILE NAME ", selectedFile.getName());
		// Only the ending of the name is checked, so "route.kml" goes to ImportKML. Each task gets
		// the activity, the file and the fragment manager, and is started with execute().
		if (selectedFile.getName().endsWith("kml")) {
			Log.e("IMPORTING", "KML");

			new ImportKML(getActivity(), selectedFile, getFragmentManager())
					.execute();
		}

		if (selectedFile.getName().endsWith("gpx")) {
			Log.e("IMPORTING", "GPX");
			new ImportGPX(getActivity(), selectedFile, getFragmentManager())
					.execute();
		}
		if (selectedFile.getName().endsWith("csv")) {
			// csv files are not imported
		}
	}

	/**
	 * Place each of the kml and gpx files in separate lists
	 */
	private void fill_the_list() {
		// Both shared lists are cleared first, so repeated onCreateView calls rebuild them rather
		// than append duplicates.
		ArrayList<File> kmlFilesList = new ArrayList<File>();
		ArrayList<File> gpxFilesList = new ArrayList<File>();
		groups.clear();
		children.clear();
		File[] files = null;
		try {
			// An IOException is only logged, and files stays null, which leaves both groups empty.
			files = MapPadFunctions.getFilesToImport();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().endsWith("kml")) {
					kmlFilesList.add(files[i]);
				}
				if (files[i].getName().endsWith("gpx")) {
					gpxFilesList.add(files[i]);
				}

			}
		}

		// A group is added only when it has files, so with no kml files the gpx group sits at
		// index 0. With neither, the list is empty and the empty view shows instead.
		if (kmlFilesList.size() > 0) {
			children.add(kmlFilesList);
			groups.add(getResources().getString(R.string.kml));
		}
		if (gpxFilesList.size() > 0) {
			children.add(gpxFilesList);
			groups.add(getResources().getString(R.string.eximport_gpx));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mFragmentView = inflater
				.inflate(R.layout.fragment_import, container, false);

		listView = ((ExpandableListView) mFragmentView
				.findViewById(R.id.importLocalExpandableListView));
		TextView empty = (TextView) mFragmentView
				.findViewById(android.R.id.empty);
		listView.setEmptyView(empty);
		// Text shown by the empty view whenever fill_the_list finds no kml or gpx files.
		empty.setText(getResources().getString(R.string.nofilestoimport));
		// Refills the groups and children fields each time the view is made.
		fill_the_list();

		// The adapter receives the same groups and children objects that fill_the_list filled.
		adapter = new ImportFilesListAdapter(getActivity()
				.getApplicationContext(), groups, children);
		listView.setAdapter(adapter);

		// set call back click handler
		listView.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {

				adapter = (ImportFilesListAdapter) listView
						.getExpandableListAdapter();
				// The file is looked up through the adapter by group and child position.
				selectedFile = (File) adapter.getChild(groupPosition,
						childPosition);
				((AppCompatActivity)getActivity()).startSupportActionMode(modeCallBack);
				
				// The tapped row is highlighted and remembered so that ending the action mode can
				// unhighlight it.
				v.setSelected(true);
				selected = v;
				return false;
			}
		});

		listView.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false keeps the default expand and collapse behaviour for group
				// headers.
				return false;
			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});

		return mFragmentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
