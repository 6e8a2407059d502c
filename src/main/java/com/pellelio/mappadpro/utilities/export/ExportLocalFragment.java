/*
 * Lists exported files grouped by file type in an expandable list and offers delete, open and
 * share actions on a tapped file. fill_the_list rebuilds the groups and children lists from
 * MapPadFunctions.getExportedFiles, and onCreateView hands both to an ExportFilesListAdapter.
 * Tapping a child stores its group, position and File in fields and starts a support action mode.
 * The mode's callback reads those fields to build its menu and to act on the file. The file must
 * be stored before the mode starts, and the stored indices must still match the adapter when
 * delete runs.
 */
package com.pellelio.mappadpro.utilities.export;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ExportLocalFragment extends Fragment {

    private View mFragmentView;
    /**
     * Re-read from the list view inside the click handlers before it is used there.
     */
    ExportFilesListAdapter adapter;
    ExpandableListView listView;
    File selectedFile;
    /**
     * Group and child index of the last tapped row; delete passes them to RemoveChildInGroup to
     * drop that row.
     */
    int child_group;
    int child_position;
    /**
     * Row view highlighted by the last tap, un-highlighted when the action mode ends.
     */
    View selected;
    /**
     * groups and children are index-aligned: groups.get(k) is the label for the files in
     * children.get(k).
     */
    private ArrayList<String> groups = new ArrayList<>();
    private ArrayList<ArrayList<File>> children = new ArrayList<>();

    /**
     * Request code sent with the share chooser; onActivityResult only forwards to the superclass.
     */
    private final int SHARE_FILE_RESULT_CODE = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Sorts the exported files into one bucket per suffix and appends only the non-empty buckets,
     * so group indices depend on which types exist. With just a.kml and b.zip, groups becomes [KML
     * label, msbox label] and children becomes [[a.kml], [b.zip]]. If the listing throws
     * IOException, flist stays null and both lists end up empty, so the empty view shows.
     */
    private void fill_the_list() {
        ArrayList<File> kml = new ArrayList<>();
        ArrayList<File> gpx = new ArrayList<>();
        ArrayList<File> dxf = new ArrayList<>();
        ArrayList<File> csv = new ArrayList<>();
        ArrayList<File> zip = new ArrayList<>();
        ArrayList<File> geojson = new ArrayList<>();
        ArrayList<File> json = new ArrayList<>();
        // Cleared first so that repeated calls from onCreateView do not add the groups twice.
        groups.clear();
        children.clear();

        File[] flist = null;
        try {
            flist = MapPadFunctions.getExportedFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (flist != null && flist.length > 0) {
            for (int i = 0; i < flist.length; i++) {

                if (flist[i].getName().endsWith("kml")) {
                    kml.add(flist[i]);
                }

                if (flist[i].getName().endsWith("gpx")) {
                    gpx.add(flist[i]);
                }

                if (flist[i].getName().endsWith("dxf")) {
                    dxf.add(flist[i]);
                }

                if (flist[i].getName().endsWith("csv")) {
                    csv.add(flist[i]);

                }
                // A name like x.geojson does not end with ".json", so it lands only in the geojson
                // bucket; a name matching none of the suffixes is not listed.
                if (flist[i].getName().endsWith(".json")) {
                    json.add(flist[i]);

                }
                if (flist[i].getName().endsWith(".geojson")) {
                    geojson.add(flist[i]);

                }
                if (flist[i].getName().endsWith(".zip")) {
                    zip.add(flist[i]);

                }
            }
        }

        // Groups are appended in a fixed order: KML, GPX, DXF, CSV, zip (msbox label), GeoJSON,
        // JSON.
        if (kml.size() > 0) {
            children.add(kml);
            groups.add(getResources().getString(R.string.label_kml));
        }
        if (gpx.size() > 0) {
            children.add(gpx);
            groups.add(getResources().getString(R.string.label_gpx));
        }
        if (dxf.size() > 0) {
            children.add(dxf);
            groups.add(getResources().getString(R.string.label_dxf));
        }
        if (csv.size() > 0) {
            children.add(csv);
            groups.add(getResources().getString(R.string.label_csv));
        }
        if (zip.size() > 0) {
            children.add(zip);
            groups.add(getResources().getString(R.string.label_msbox));
        }
        if (geojson.size() > 0) {
            children.add(geojson);
            groups.add(getResources().getString(R.string.label_geojson));
        }
        if (json.size() > 0) {
            children.add(json);
            groups.add(getResources().getString(R.string.label_json));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.layout_message, container,
                false);

        listView = (ExpandableListView) mFragmentView
                .findViewById(R.id.message_list);
        TextView emptyView = (TextView) mFragmentView
                .findViewById(android.R.id.empty);
        // The list view shows this text instead of the list when the adapter has no groups.
        listView.setEmptyView(emptyView);
        emptyView.setText(getResources().getString(
                R.string.export_empty_list_label));

        // Refills the groups and children fields each time the view is made.
        fill_the_list();

        adapter = new ExportFilesListAdapter(getActivity()
                .getApplicationContext(), groups, children);

        listView.setAdapter(adapter);

        // A child tap records which file was picked, then opens the contextual action bar for it.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int gr, int ipos, long id) {

                child_group = gr;
                adapter = (ExportFilesListAdapter) listView
                        .getExpandableListAdapter();
                child_position = ipos;

                // selectedFile must be set before startSupportActionMode, because
                // onPrepareActionMode reads its name to decide whether the open item is shown.
                selectedFile = (File) adapter.getChild(gr, ipos);
                ((AppCompatActivity) getActivity())
                        .startSupportActionMode(modeCallBack);
                v.setSelected(true);
                selected = v;
                // Returning false leaves the tap unconsumed, so the list's default child handling
                // still runs.
                return false;
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return false;
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {


                return false;

            }
        });

        return mFragmentView;
    }

    /**
     * Acts on selectedFile, child_group and child_position as set by the last child click.
     */
    ActionMode.Callback modeCallBack = new ActionMode.Callback() {
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is cleared and re-inflated on each prepare, so the open item's visibility
            // follows the current file.
            menu.clear();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_export_files, menu);
            MenuItem item = menu.findItem(R.id.menu_export_folder);
            ExportedFilesActivity.amode = mode;

            // only KML files can be opened in Google Earth
            if (selectedFile.getName().endsWith("kml")) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // The highlight is cleared only if a row was tapped.
            if (selected != null) {

                selected.setSelected(false);


            }

        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int itemId = item.getItemId();

            ExportedFilesActivity.amode = mode;

            switch (itemId) {

                case R.id.menu_export_delete:
                    // Stays false if removeFile throws, so the row stays in the list when the file
                    // was not removed.
                    Boolean result = false;

                    try {
                        result = MapPadFunctions.removeFile(selectedFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (result) {
                        adapter = (ExportFilesListAdapter) listView
                                .getExpandableListAdapter();
                        // Removes only the row at the indices saved by the tap; the rest of the
                        // list is not rebuilt.
                        adapter.RemoveChildInGroup(child_group, child_position);
                    }
                    break;

                case R.id.menu_export_folder:
                    try {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(selectedFile);

                        Uri apkURI;
                        // From API 24 (N) the file goes out as a FileProvider content URI with the
                        // authority package name plus ".provider"; older versions get a plain file
                        // URI.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            apkURI = FileProvider.getUriForFile(
                                    getActivity(),
                                    getActivity().getApplicationContext()
                                            .getPackageName() + ".provider", selectedFile);
                        } else {
                            apkURI = Uri.fromFile(selectedFile);
                        }

                        // Targets any activity handling the KML MIME type; the tour_feature_id
                        // extra carries the file name.
                        intent.setDataAndType(apkURI, "application/vnd.google-earth.kml+xml");

                        intent.putExtra(
                                "com.google.earth.EXTRA.tour_feature_id",
                                selectedFile.getName());

                        // Any exception while building or starting this intent, such as no app for
                        // the KML type, falls to the catch and opens the Google Earth store page
                        // instead.
                        startActivity(intent);

                    } catch (Exception e) {
                        // Google Earth is not installed, open its store page
                        Uri uri = Uri
                                .parse("https://play.google.com/store/apps/details?id=com.google.earth");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                        startActivity(intent);
                    }

                    break;
                case R.id.menu_export_send:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("file/*");
                    Uri shareUri = Uri.fromFile(selectedFile);

                    Uri cUri;
                    // The same API 24 URI choice as for opening; the chooser lets the user pick
                    // the receiving app.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        cUri = FileProvider.getUriForFile(
                                getActivity(),
                                getActivity().getApplicationContext()
                                        .getPackageName() + ".provider", selectedFile);
                    } else {
                        cUri = Uri.fromFile(selectedFile);
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, cUri);
                    startActivityForResult(Intent.createChooser(shareIntent, "Share via"), SHARE_FILE_RESULT_CODE);
                    break;

            }

            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Returning true lets the mode start; its menu items are added in onPrepareActionMode.
            return true;
        }

    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

}
