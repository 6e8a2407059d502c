/*
 * Lists the stored WMS map services in a drag-sortable list, lets the user reorder or remove them,
 * and offers per-service actions from a contextual action bar. Each rebuild reads all WMS records
 * into a new cursor adapter, after first writing the previous adapter's order and removals back to
 * the database as z-indexes or deletions. Clicking a row stores its id, selection flag and layers
 * in fields that the action-mode callback reads later, so a row must be clicked before any action
 * runs. Actions cover editing, toggling the active service, transparency, JSON export or sharing,
 * fetching capabilities and deletion. Capabilities results and import notices arrive through
 * listener singletons registered in onCreate.
 */
package com.pellelio.mappadpro.googleoverlays.wms;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.pellelio.appsutils.fileexport.remote.FTPSendFileTask;
import com.pellelio.appsutils.geo.tileproviders.ServiceDefinition;
import com.pellelio.appsutils.utilities.Icons;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.appsutils.views.fab.AddFloatingActionButton;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.geo.WMS.WMSDescription;
import com.pellelio.mappadpro.geo.WMS.WMSListener;
import com.pellelio.mappadpro.googleoverlays.AddServiceDialogFragment;
import com.pellelio.mappadpro.googleoverlays.ManageOnlineServicesActivity;
import com.pellelio.mappadpro.googleoverlays.OverlaysDBFunctions;
import com.pellelio.mappadpro.googleoverlays.OverlaysListener;
import com.pellelio.mappadpro.listeners.LayersListener;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements both listener interfaces so the singletons can call back into it; both callbacks use
 * the hosting activity or the saved root view, so they rely on the fragment still being attached.
 */
public class WMSListFragmentDrag extends Fragment implements
        WMSListener.OnGetCapabilities, OverlaysListener.OnServiceImported {

    private static final int LIST_LOADER = 1;
    private static final int TRANSPARENCY = 1002;
    private static final int IMPORT_SERVICE = 1001;

    private DragSortListView mDslv;
    private AddFloatingActionButton add;
    Context context;
    MAdapter mMAdapter;
    ImageView dragger;
    /**
     * Action mode started by a row click; kept so touching a drag handle can end it.
     */
    ActionMode amode;
    /**
     * Database _id of the last clicked row (the list item id), not its list position; -1 until a
     * row is clicked, and every action-menu handler reads it.
     */
    int mSelectedRow = -1;
    /**
     * Row view highlighted by the last click; the action mode clears the highlight when it closes.
     */
    View selected;
    /**
     * Working value in the 0 to 255 range, shared between the seek bar listener, which updates it,
     * and the OK button, which saves it.
     */
    int transparency;
    int exportType;
    /**
     * True when the clicked row's Selected column is 1; the select action uses it as a toggle and
     * flips it afterwards.
     */
    boolean serviceSelected;
    /**
     * Layers column of the clicked row, passed along when capabilities are requested.
     */
    String selectedLayers;
    /**
     * Root view kept from onCreateView so later refreshes (resume, import, select, delete) can
     * rebuild the list in it.
     */
    View listLayout;


    /**
     * Empty public constructor, which Android needs to re-create the fragment from saved state.
     */
    public WMSListFragmentDrag() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        context = getActivity();
        // Registers this fragment as the single handler on both listener singletons, so
        // capabilities results and import notices reach this list.
        WMSListener.getInstance().setOnGetCapabilities(this);
        OverlaysListener.getInstance().setServiceImportedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Writes pending drag reorders and removals to the database before the screen is left;
            // any exception is only logged so pausing never fails.
            mMAdapter.persistChanges();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view is set in onCreateView, which runs before the first resume, so on first
        // start the list is built twice and the records are read again here.
        if (listLayout != null) {
            displayItemList(listLayout);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.list_cloud_layout, container, false);
        add = (AddFloatingActionButton) rootView.findViewById(R.id.fab_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only when the pro flag is set does the add-service dialog open; otherwise the
                // billing dialog for the module is shown instead.
                if (ExtensionsInfo.IS_MAPPADPRO) {
                    AddServiceDialogFragment dialog = AddServiceDialogFragment.newInstance(
                            R.string.ows_servicename_hint, R.string.add_service_url_hint, 100);
                    dialog.show(getFragmentManager(), "ADD_WMS");
                } else {
                    BillingDialogFragment dialog = BillingDialogFragment.newInstance(
                            R.string.ov, R.string.msg_ov, -1, 0);
                    dialog.show(getFragmentManager(), "OV Module");
                }
            }
        });


        // Stored before building the list so the refresh paths can reuse the same root.
        listLayout = rootView;
        displayItemList(rootView);
        return rootView;
    }

    final void displayItemList(View rootView) {
        // The old adapter's reorder and removal state would be lost once it is replaced, so it is
        // saved first; a null adapter on the first build skips this.
        try {
            if (mMAdapter != null) {
                mMAdapter.persistChanges();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only the Name column is bound automatically, to the tcName view; the cloud icon is added
        // in getView.
        String[] colIds = new String[]{"Name"};
        int[] names = new int[]{R.id.tcName};


        Cursor cur = OverlaysDBFunctions.getAllWMSRecords(getActivity());
        // The adapter starts with no cursor; changeCursor below hands it the records after it is
        // attached to the list.
        mMAdapter =
                new MAdapter(this, getActivity(),
                        R.layout.wms_service_row3, null, colIds,
                        names, 0);

        mDslv = (DragSortListView) rootView.findViewById(R.id.list);
        // Sets how fast the list auto-scrolls while an item is dragged near an edge.
        mDslv.setDragScrollProfile(ssProfile);
        mDslv.setAdapter(mMAdapter);
        mMAdapter.changeCursor(cur);


        mDslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list id is the row's _id column, so this stores the database key used by all
                // action-menu handlers.
                mSelectedRow = (int) id;
                view.setSelected(true);
                selected = view;
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                // This local shadows the selected view field; the field was set just above with
                // the clicked row.
                int selected = c.getInt(c.getColumnIndex("Selected"));
                if (selected == 1) {
                    serviceSelected = true;
                    Log.e("SELECTED", "TRUE");
                } else {
                    serviceSelected = false;
                    Log.e("SELECTED", "FALSE");
                }
                // Fetched here because the capabilities action reads it later, when the cursor
                // position may have moved.
                selectedLayers = c.getString(c.getColumnIndex("Layers"));
                String strName = c.getString(c.getColumnIndex("Name"));
                String strMapId = c.getString(c.getColumnIndex("MapId"));
                Toast.makeText(getActivity(), strName + ": " + strMapId, Toast.LENGTH_SHORT).show();

                AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
                // Opens the contextual action bar; its callback then acts on the fields set in
                // this handler.
                compatActivity.startSupportActionMode(modeCallBack);
                view.setSelected(true);
            }
        });

        mDslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor c = (Cursor) parent.getItemAtPosition(position);
                // A long click skips the action bar and opens the editor directly for this row,
                // with the same extras the rename action sends.
                long layerId = c.getLong(c.getColumnIndex("_id"));

                ArrayList<String> serviceNameAndURL = MapPadFunctions.getServiceNameAndURL(getActivity(),
                        GeoTypes.WMS_SERVICE, (int) layerId);

                String name = serviceNameAndURL.get(0);
                String serverURL = serviceNameAndURL.get(1);

                Intent intent = new Intent(getActivity(), AddWMSService.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = new Bundle();

                b.putString("SERVICE_URL", serverURL);
                b.putString("SERVICE_NAME", name);
                // ACTION 0 together with LAYERID tells the editor which stored service to load;
                // the bundle travels under the ADD_WMS key.
                b.putInt("ACTION", 0);
                b.putInt("LAYERID", (int) layerId);

                intent.putExtra("ADD_WMS", b);
                startActivity(intent);
                return true;
            }
        });

    }


    /**
     * Drag-sortable adapter for the WMS services; reordering and removals are written back to the database.
     */
    class MAdapter extends SimpleDragSortCursorAdapter {

        public MAdapter(WMSListFragmentDrag wmsListFragment, Context context,
                        int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);

            // The handle is looked up on each call because rows are recycled; the field keeps only
            // the most recent one.
            dragger = (ImageView) row.findViewById(R.id.drag_handle);

            dragger.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Touching a handle ends any open action mode, since a drag can change the row
                    // the mode was started for; returning false leaves the touch unconsumed so the
                    // drag still proceeds.
                    if (amode != null) {
                        amode.finish();
                    }
                    return false;
                }
            });

            // For a cursor adapter this moves the shared cursor to the row's position and returns
            // it, so the columns read next belong to this row.
            Cursor cur = (Cursor) getItem(position);

            final int selected = cur.getInt(cur.getColumnIndex("Selected"));


            TextView textView = (TextView) row.findViewById(R.id.tcName);
            // Selected equal to 1 shows the done-cloud icon at the right end of the name; any
            // other value shows the plain cloud.
            if (selected == 1) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_cloud_done), null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        ContextCompat.getDrawable(getActivity(), R.drawable.ic_cloud), null);
            }

            return (row);
        }

        /**
         * Walks every cursor row and writes the adapter's drag order to the database; until this
         * runs, reordering and removals exist only in the adapter, so it must be called before the
         * cursor or adapter is replaced.
         */
        public void persistChanges() {

            Cursor cursor = getCursor();
            // Rewinding to before the first row makes the loop start at row 0, wherever getView
            // last left the shared cursor.
            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {

                // getListPosition returns -1 for rows removed from the list, and the row's current
                // index otherwise. Removed rows are deleted; every other row takes its index as
                // z-index.
                int newPosition = getListPosition(cursor.getPosition());

                if (newPosition == -1) {
                    OverlaysDBFunctions.deleteWMSRecord(getActivity(),
                            cursor.getInt(cursor.getColumnIndex("_id")));
                } else {
                    OverlaysDBFunctions.updateWMSZIndex(getActivity(),
                            cursor.getInt(cursor.getColumnIndex("_id")),
                            newPosition);
                }
            }
        }
    }


    /**
     * Drag-scroll speed from the drag position near the list edge: beyond 0.8 it jumps the whole
     * list at once, e.g. 20 rows gives 20 / 0.001 = 20000; otherwise it grows linearly, e.g. 0.5
     * gives 5.
     */
    private DragSortListView.DragScrollProfile ssProfile =
            new DragSortListView.DragScrollProfile() {
                public float getSpeed(float w, long t) {
                    if (w > 0.8f) {
                        // Traverse all views in a millisecond
                        return ((float) mMAdapter.getCount()) / 0.001f;
                    } else {
                        return (10.0f * w);
                    }
                }
            };

    ActionMode.Callback modeCallBack = new ActionMode.Callback() {


        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Exposes the current mode through the activity's static field; returning false means
            // the menu is left unchanged.
            ManageOnlineServicesActivity.amode = actionMode;
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clears the row highlight when the bar closes, whichever way it is closed.
            if (selected != null)
                selected.setSelected(false);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.cloud_item_action_menu, menu);
            // Saved so a drag-handle touch in getView can finish this mode.
            amode = mode;
            return true;

        }

        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {

            int itemID = menuItem.getItemId();

            // Loaded once for every item, although only the transparency and share items use it;
            // it reads the row with id mSelectedRow.
            ServiceDefinition serviceDefinition = MapPadFunctions.getServiceDefinition(context,
                    GeoTypes.WMS_SERVICE, mSelectedRow);

            // Refreshes the activity's static reference on each click, as onPrepareActionMode also
            // does.
            ManageOnlineServicesActivity.amode = actionMode;

            switch (itemID) {

                case R.id.mnitm_rename:

                    // Opens the service editor for the clicked row with the same extras as a long
                    // click, started from the stored context.
                    ArrayList<String> serviceNameAndURL = MapPadFunctions.getServiceNameAndURL(context,
                            GeoTypes.WMS_SERVICE, mSelectedRow);

                    String name = serviceNameAndURL.get(0);
                    String serverURL = serviceNameAndURL.get(1);

                    Intent intent = new Intent(context, AddWMSService.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle b = new Bundle();

                    b.putString("SERVICE_URL", serverURL);
                    b.putString("SERVICE_NAME", name);
                    b.putInt("ACTION", 0);
                    b.putInt("LAYERID", mSelectedRow);

                    intent.putExtra("ADD_WMS", b);
                    context.startActivity(intent);

                    break;

                case R.id.mnitm_select:
                    if (!serviceSelected) {
                        // Activating a service resets the stored WMS and WFS selection ids to -1
                        // and sets selected_layer to 1 before marking this row with Selected = 1.
                        PreferencesUtils.setInt(context, R.string.selected_wms_id, -1);
                        PreferencesUtils.setInt(context, R.string.selected_wfs_id, -1);
                        PreferencesUtils.setInt(context, R.string.selected_layer, 1);

                        // Result code 10021 tells the calling activity that the active map source
                        // changed.
                        getActivity().setResult(10021);
                        MapPadFunctions.setServiceSelected(context, GeoTypes.WMS_SERVICE, mSelectedRow, 1);
                    } else {
                        // If the row was already active, the item works as a toggle and clears the
                        // selection instead; 10021 again tells the calling activity the map source
                        // changed, so the map drops the layer.
                        getActivity().setResult(10021);
                        MapPadFunctions.clearServicesSelectionById(context, mSelectedRow);
                    }
                    // Flipped after the database write and followed by a rebuild, so the row icon
                    // and the next toggle match the new state.
                    serviceSelected = !serviceSelected;
                    displayItemList(listLayout);
                    break;

                case R.id.mnitm_transparency:

                    LayoutInflater inflater = (LayoutInflater) getActivity().
                            getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    // Dialog content comes from its own layout, so its views are looked up on this
                    // inflated view.
                    View view = inflater.inflate(R.layout.set_layer_transparency, null);

                    final AlertDialog dialog = new AlertDialog.Builder
                            (getActivity()).setView(view).create();
                    dialog.setTitle(R.string.transparency);

                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface di,
                                                    final int which) {
                                    dialog.dismiss();
                                }
                            });

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                            getResources().getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface di,
                                                    final int which) {
                                    ContentValues cv = new ContentValues();
                                    // Saves the value last set by the slider, or the starting
                                    // value when the slider was not moved, into the clicked row
                                    // only.
                                    cv.put("Transparency", transparency);
                                    context.getContentResolver().update(DbProvider.WMS_URI,
                                            cv, "_id=" + mSelectedRow, null);

                                    dialog.dismiss();
                                }
                            });
                    dialog.show();

                    // The dialog is already showing, but the inflated view exists, so the seek bar
                    // is found and filled afterwards.
                    final SeekBar transparencyBar = (SeekBar) view.findViewById(R.id.seekBar);
                    transparency = serviceDefinition.getTransparency();
                    // Values outside 0 to 255 are treated as 0, fully opaque.
                    if (transparency < 0 || transparency > 255) {
                        transparency = 0;
                    }
                    // The slider shows opacity as a percentage: transparency 128 gives 128 * 100 /
                    // 255 = 50 in integer division, so the bar starts at 100 - 50 = 50.
                    int prog = 100 - (int) Math.round((double) (transparency * 100 / 255));

                    transparencyBar.setProgress(prog);

                    final String str = getResources().getString(R.string.transparency) + ": ";
                    final TextView textView = (TextView) view.findViewById(R.id.textView);
                    textView.setText(str + String.valueOf(prog) + "%");

                    transparencyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                            // Converts back to the stored range: progress 50 gives 50 * 255 / 100
                            // = 127 in integer division, then 255 - 127 = 128, matching the
                            // example above.
                            double dbl = progress * 255 / 100;

                            transparency = (int) Math.round(dbl);
                            transparency = 255 - transparency;

                            textView.setText(str + String.valueOf(progress) + "%");
                        }

                        @Override
                        public void onStartTrackingTouch(final SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(final SeekBar seekBar) {

                        }
                    });


                    break;

                case R.id.mnitm_share:
                    showExportTypeDialog(serviceDefinition);

                    break;

                case R.id.mnitm_getcapabilities:

                    ArrayList<String> serviceData = MapPadFunctions.getServiceNameAndURL(context,
                            GeoTypes.WMS_SERVICE, mSelectedRow);

                    String nam = serviceData.get(0);
                    String serviceURL = serviceData.get(1);

                    // Keeps only the part before the first question mark, dropping any query
                    // string; a URL without one is kept whole.
                    String[] URLComponents = serviceURL.split("[?]");
                    String url = URLComponents[0];

                    // Runs the request in the background with the clicked row's layers; its result
                    // comes back through serviceCapabilitiesReceived.
                    WMSCapabilities capabilities = new WMSCapabilities(getActivity(), url, selectedLayers);
                    capabilities.execute();

                    //Register WMS Capabilities Received Listener
                    WMSListener.getInstance().setOnGetCapabilities(WMSListFragmentDrag.this);
                    break;

                case R.id.mnitm_delete:

                    AlertDialog.Builder adb = new AlertDialog.Builder(context);
                    adb.setIcon(Icons.getDialogWarning(context));
                    adb.setTitle(getString(R.string.delete));
                    adb.setMessage(getString(R.string.confirm_del));

                    adb.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {

                            // Result code 1003 informs the calling activity that a service was
                            // removed, then the row is deleted by its id and the list rebuilt.
                            getActivity().setResult(1003);
                            OverlaysDBFunctions.deleteWMSRecord(context, mSelectedRow);
                            displayItemList(listLayout);
                        }

                    }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    adb.show();

                    break;

                default:
                    break;
            }
            // Returning false leaves the action mode open after any item.
            return false;
        }
    };

    /**
     * Shows a single-choice list of three export targets; picking one runs it at once and closes
     * the dialog, with no confirm button.
     */
    final void showExportTypeDialog(final ServiceDefinition def) {

        String[] strExpTypes = {
                getResources().getString(R.string.export_to_file),
                getResources().getString(R.string.share),
                getResources().getString(R.string.send_to_ftp)
        };

        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setTitle(getResources().getString(R.string.select_export_format));
        dlg.setSingleChoiceItems(strExpTypes, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {
                    case 0:
                        // Export to file
                        exportType = 0;
                        writeToFile(def);
                        break;
                    case 1:
                        //Share file
                        exportType = 1;
                        shareWMS(def);
                        break;
                    case 2:
                        // Send to FTP
                        exportType = 3;
                        sendToFTP(def);
                        break;
                }

                dialog.dismiss();
            }
        });

        dlg.show();
    }

    /**
     * Writes the service's JSON to Mappad/Export as WMS-<name>.json, then hands that single file
     * to the FTP upload task.
     */
    final void sendToFTP(final ServiceDefinition def) {

        String strJSON = def.getJSONString();
        File dirExport = UtilsFunctions.createDirIfNotExists(context, "Mappad/Export");
        File file = new File(dirExport, "WMS-" + def.getName() + ".json");
        MapPadFunctions.writeToFile(file, strJSON);

        ArrayList<File> files = new ArrayList<>();
        files.add(file);
        FTPSendFileTask ftpSendFileTask = new FTPSendFileTask(context, files, null);
        ftpSendFileTask.execute();

    }

    /**
     * Writes the same JSON under the same file name into both the Export and the Import folders.
     */
    final void writeToFile(final ServiceDefinition def) {
        String strJSON = def.getJSONString();
        File dirExport = UtilsFunctions.createDirIfNotExists(context, "Mappad/Export");
        File file = new File(dirExport, "WMS-" + def.getName() + ".json");
        MapPadFunctions.writeToFile(file, strJSON);

        File dirImport = UtilsFunctions.createDirIfNotExists(context, "Mappad/Import");
        File fileImport = new File(dirImport, "WMS-" + def.getName() + ".json");
        MapPadFunctions.writeToFile(fileImport, strJSON);
    }

    /**
     * Shares the service as plain text holding its name and base URL, with the JSON file attached.
     */
    final void shareWMS(final ServiceDefinition def) {

        String serviceURL = def.getBaseUrl();

        String emailSubject = "MapTrack - " + getResources().getString(R.string.wms_service) + " " +
                getResources().getString(R.string.shared_layer);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");

        String strDetails = getResources().getString(R.string.following_wms_service_definition) +
                System.getProperty("line.separator") + System.getProperty("line.separator");
        strDetails += System.getProperty("line.separator") +
                getResources().getString(R.string.name) + ": " + def.getName();
        strDetails += System.getProperty("line.separator") +
                getResources().getString(R.string.service) + ": " + serviceURL;
        strDetails += System.getProperty("line.separator") + System.getProperty("line.separator");
        String strCopyRight = getString(R.string.copyright_map_text).replace("{0}", "Map Track");
        strDetails += System.getProperty("line.separator") + strCopyRight + System.getProperty("line.separator");

        String strJSON = def.getJSONString();
        File dirExport = UtilsFunctions.createDirIfNotExists(context, "Mappad/Export");
        File file = new File(dirExport, "WMS-" + def.getName() + ".json");
        MapPadFunctions.writeToFile(file, strJSON);

        emailIntent.setType("text/plain");
        Uri uri = Uri.fromFile(file);
        Uri contentUri = null;

        // From Android 7.0, passing a file URI to another app throws, so a content URI from the
        // app's FileProvider, whose authority is the package name plus .provider, is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        } else {
            contentUri = Uri.fromFile(file);
        }
        emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, strDetails);
        startActivity(Intent.createChooser(emailIntent,
                getResources().getString(R.string.share) + " " + "WMS"));
    }

    @Override
    public void serviceCapabilitiesReceived(final WMSDescription description) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // An empty extent leaves nothing to zoom to, so only a message is shown and the activity
        // stays open.
        if (description.getWmsExtent().length() > 0) {

            String[] extent = description.getWmsExtent().split(",");

            double lat_a = Double.parseDouble(extent[0]);
            double lon_a = Double.parseDouble(extent[1]);
            double lat_b = Double.parseDouble(extent[2]);
            double lon_b = Double.parseDouble(extent[3]);

            builder.include(new LatLng(lat_a, lon_a));
            builder.include(new LatLng(lat_b, lon_b));

            // The map is asked to zoom to the bounds, then this activity closes so the map becomes
            // visible.
            LayersListener.getInstance().zoomToLayerExtent(builder.build());
            getActivity().finish();
        } else {
            Toast.makeText(context, "WMS Service extent should be provided as WPSG:4326 (lat, lon)",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void serviceImported() {
        if (listLayout != null) {
            displayItemList(listLayout);
        }
    }
}
