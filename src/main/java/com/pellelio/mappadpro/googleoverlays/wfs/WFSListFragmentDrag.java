/*
 * Shows the stored WFS layer records as a drag-sortable list and lets the user reorder, add, edit,
 * delete and show or hide them, writing each change through the WFS content provider.
 * displayItemList saves any pending reorder through the old adapter, then builds a fresh MAdapter
 * on a new cursor and wires the tap and long-press handlers. A tap stores the row id, the row view
 * and a WFSLayerInfo built from the cursor in fields that the action-mode callback reads later,
 * while a long-press opens the edit dialog at once. Drag order is saved as z-indexes on pause and
 * on every rebuild, and some actions set result codes on the host activity.
 */
package com.pellelio.mappadpro.googleoverlays.wfs;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;
import com.pellelio.appsutils.views.fab.AddFloatingActionButton;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.googleoverlays.AddServiceDialogFragment;
import com.pellelio.mappadpro.googleoverlays.ManageOnlineServicesActivity;
import com.pellelio.mappadpro.googleoverlays.OverlaysDBFunctions;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

public class WFSListFragmentDrag extends Fragment {


    View listLayout;
    /**
     * Caps how many records may have Visible=1 at the same time; only the visibility toggle checks
     * it, and its value also fills the warning text.
     */
    private static final int MAX_SELECTED = 5;
    private static final int CHANGE_VISIBILITY = 100;
    private static final int LIST_LOADER = 0x01;
    private DragSortListView mDslv;
    private AddFloatingActionButton add;
    Context activityContext;
    WFSLayerInfo selectedWFSLayer;
    MAdapter mMAdapter;
    /**
     * Overwritten by every getView call, so it only holds the drag handle of the row drawn last.
     */
    ImageView dragger;
    /**
     * When non-null, touching any drag handle finishes this action mode.
     */
    ActionMode amode;

    int mSelectedRow = -1;           // id of the selected list row
    View selected;
    /**
     * Set from the tapped row's Visible column: true only when it equals 1.
     */
    boolean serviceSelected = false;


    /**
     * Maps the drag-scroll weight to a speed. Above 0.8 the speed is the row count divided by
     * 0.001, so 12 rows give 12000 and the list jumps almost at once. Otherwise it grows linearly,
     * so a weight of 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile ssProfile =
            new DragSortListView.DragScrollProfile() {
                @Override
                public float getSpeed(float w, long t) {
                    if (w > .8f) {
                        return ((float) mMAdapter.getCount()) / .001f;
                    } else {

                        return 10.0f * w;
                    }
                }
            };

    public WFSListFragmentDrag() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Cached here because the visible count, the dialogs and the provider calls in the action
        // mode all use this context.
        activityContext= getActivity();
    }




    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saves the drag order before the screen leaves. Any failure, such as an adapter
            // without a cursor, is only printed.
            mMAdapter.persistChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // listLayout is set only in onCreateView, so the first resume rebuilds the list a second
        // time; later resumes reload records that dialogs may have changed.
        if (listLayout != null) {
            displayItemList(listLayout);
        }
    }

    final void displayItemList(View v) {
        try {
            // Must run before the adapter is replaced: a new adapter starts with cursor order, so
            // a reorder that was not saved would be lost.
            if (mMAdapter != null)
                mMAdapter.persistChanges();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String[] from = new String[]{"Name"};
        int[] to = new int[]{R.id.Title};
        Cursor cursor = OverlaysDBFunctions.getAllWFSRecords(getActivity());
        // Created with no cursor and attached to the list before changeCursor supplies the
        // records.
        mMAdapter = new MAdapter(this, getActivity(), R.layout.list_item_xml, null, from, to, 0);
        mDslv = (DragSortListView) v.findViewById(R.id.list);
        mDslv.setDragScrollProfile(ssProfile);
        mDslv.setAdapter(mMAdapter);
        mMAdapter.changeCursor(cursor);
        mDslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a cursor adapter the id is the row's _id value, which later serves as the
                // OID in the delete and update where clauses.
                mSelectedRow = (int) id;
                view.setSelected(true);
                selected = view;
                final Cursor c = (Cursor) parent.getItemAtPosition(position);

                selectedWFSLayer = getWFSLayerInfoFromCursor(c);
                if (c.getInt(c.getColumnIndex("Visible")) == 1) {

                    serviceSelected = true;
                    Log.e("SELECTED", "TRUE");
                } else {
                    serviceSelected = false;
                    Log.e("SELECTED", "FALSE");
                }
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                // Starts a new action mode on each tap; modeCallBack reads the selection fields
                // set just above.
                activity.startSupportActionMode(modeCallBack);
                view.setSelected(true);
            }
        });
        // Returning true consumes the long-press, so the click handler does not also run and no
        // action mode starts.
        mDslv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Cursor c = (Cursor) parent.getItemAtPosition(position);

                selectedWFSLayer = getWFSLayerInfoFromCursor(c);

                FragmentManager fm = getFragmentManager();
                EditWFSLayerDialogFragment newFragment = EditWFSLayerDialogFragment.newInstance(selectedWFSLayer);
                newFragment.show(fm, "EDITWFS");
                return true;
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list_layout, container, false);


        add = (AddFloatingActionButton) v.findViewById(R.id.add_button);
        add.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With the extension flag set, the add-service dialog opens; otherwise the billing
                // dialog is shown instead.
                if (ExtensionsInfo.IS_MAPPADPRO) {
                    FragmentManager fm = getFragmentManager();
                    AddServiceDialogFragment newFragment = AddServiceDialogFragment.newInstance(R.string.bt_WMS, R.string.wms_server_title, 105);
                    newFragment.show(fm, "ADD_WFS");
                } else {
                    FragmentManager fm = getFragmentManager();
                    BillingDialogFragment newFragment = BillingDialogFragment.newInstance(R.string.message1, R.string.message2, -1, 0);
                    newFragment.show(fm, "OV Module");
                }
            }
        });

        // Kept so onResume and the action-mode handlers can rebuild the list without a view
        // argument.
        listLayout = v;
        displayItemList(v);
        return v;
    }


    /**
     * Counts rows whose Visible column is 1 by querying the provider. A null cursor gives 0.
     */
    final int getVisibleCount(Context context) {
        int result = 0;
        String[] projection = new String[]{"_id", "Visible"};
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(DbProvider.WFS_URI, projection, "Visible=1", null, null);
        if (cursor != null) {
            result = cursor.getCount();
            cursor.close();
        }
        return result;

    }


    /**
     * Reads the cursor's current row, so the caller must position it first. A null cursor gives
     * null. The Priority column becomes the layer's order.
     */
    public static WFSLayerInfo getWFSLayerInfoFromCursor(Cursor c) {
        WFSLayerInfo wfsLayerInfo = null;
        if (c != null) {
            String serviceUrl = c.getString(c.getColumnIndex("ServiceUrl"));
            String layerNames = c.getString(c.getColumnIndex("LayerNames"));
            wfsLayerInfo = new WFSLayerInfo(serviceUrl, layerNames);
            wfsLayerInfo.setOid(c.getInt(c.getColumnIndex("_id")));
            wfsLayerInfo.setNameString(c.getString(c.getColumnIndex("Name")));
            wfsLayerInfo.setDescString(c.getString(c.getColumnIndex("Desc")));
            wfsLayerInfo.setVisible(c.getInt(c.getColumnIndex("Visible")));
            wfsLayerInfo.setColor(c.getInt(c.getColumnIndex("Color")));
            wfsLayerInfo.setFillColor(c.getInt(c.getColumnIndex("FillColor")));
            wfsLayerInfo.setLineWidth(c.getInt(c.getColumnIndex("LineWidth")));
            wfsLayerInfo.setMarkerShape(c.getInt(c.getColumnIndex("MarkerShape")));
            wfsLayerInfo.setMarkerSize(c.getInt(c.getColumnIndex("MarkerSize")));
            wfsLayerInfo.setOrder(c.getInt(c.getColumnIndex("Priority")));
            wfsLayerInfo.setBBox(c.getString(c.getColumnIndex("BBOX")));
            wfsLayerInfo.setVersion(c.getString(c.getColumnIndex("WFSVersion")));
            wfsLayerInfo.setUserName(c.getString(c.getColumnIndex("Username")));
            wfsLayerInfo.setPassword(c.getString(c.getColumnIndex("Password")));
            wfsLayerInfo.setMaxNumberOfFeatures(c.getInt(c.getColumnIndex("MaxNumber")));
            wfsLayerInfo.setMinZoomLevel(c.getInt(c.getColumnIndex("MinZoomLevel")));
            wfsLayerInfo.setGeometryType(c.getInt(c.getColumnIndex("Geom_Type")));
        }
        return wfsLayerInfo;

    }


    /**
     * The drag-sort base keeps a map from list positions to cursor positions; persistChanges reads
     * that map to store the order.
     */
    class MAdapter extends SimpleDragSortCursorAdapter {

        final WFSListFragmentDrag fragment;

        /**
         * Walks every row of the current cursor and compares its cursor position with the position
         * the drag list now shows it at. A row whose list position is -1 was removed from the
         * list, so its record is deleted. Every other row is written back with its list position
         * as its z-index.
         */
        public void persistChanges() {
            Cursor cur = getCursor();
            // Resets to before the first row, because getItem and getView move this same cursor,
            // and a loop starting elsewhere would skip rows.
            cur.moveToPosition(-1);
            while (cur.moveToNext()) {
                int index = cur.getPosition();
                int z_index = getListPosition(index);
                if (z_index == -1) {
                    OverlaysDBFunctions.deleteWFSRecord(fragment.getActivity(), cur.getInt(cur.getColumnIndex("_id")));
                } else {

                    OverlaysDBFunctions.updateWFSZIndex(fragment.getActivity(), cur.getInt(cur.getColumnIndex("_id")), z_index);
                }


            }

        }

        @Override
        public void drop(int from, int to) {
            // Only the adapter's position map changes here; the database is written later, when
            // persistChanges runs.
            super.drop(from, to);
            // Result 10021 tells the map to draw the layers anew.
            getActivity().setResult(10021);
        }

        public MAdapter(WFSListFragmentDrag fragment, Context context,
                        int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
            this.fragment = fragment;
            mContext = context;

        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            fragment.dragger = (ImageView) view.findViewById(R.id.drag_handle);
            fragment.dragger.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Ends any open contextual selection as soon as a drag handle is touched.
                    // Returning false leaves the event unconsumed, so the list still starts the
                    // drag.
                    if (fragment.amode!= null) {

                        fragment.amode.finish();
                    }

                    return false;
                }
            });

            // getItem moves the adapter's cursor to this position, so the column read below
            // belongs to this row.
            Cursor c = (Cursor) getItem(position);
            int visible = c.getInt(c.getColumnIndex("Visible"));
            TextView tv = (TextView) view.findViewById(R.id.Title);

            // Visible rows get the online2 icon at the end of the title and all other rows get the
            // online icon, so the list shows each layer's state.
            if (visible == 1) {

                tv.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, ContextCompat.getDrawable(getActivity(),R.mipmap.online2), null);
            } else {

                tv.setCompoundDrawablesWithIntrinsicBounds(null,
                        null, ContextCompat.getDrawable(getActivity(),R.mipmap.online), null);
            }

            return view;
        }
    }

    ActionMode.Callback modeCallBack=new ActionMode.Callback() {


        // Called when the action mode is created; startSupportActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.online_manager_context, menu);
            MenuItem importCloud = menu.findItem(R.id.import_cloud);
            // The context menu resource is shared, and the import-cloud entry is hidden in this
            // list.
            if (importCloud != null) importCloud.setVisible(false);

            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Publishes the mode to a static field on ManageOnlineServicesActivity; returning
            // false reports that the menu was not changed.
            ManageOnlineServicesActivity.amode=mode;
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            ManageOnlineServicesActivity.amode=mode;

            switch (id) {
                case R.id.edit_item:
                    FragmentManager fm = getFragmentManager();
                    EditWFSLayerDialogFragment newFragment = EditWFSLayerDialogFragment.newInstance(selectedWFSLayer);
                    newFragment.show(fm, "EDITWFS");
                    break;
                // Nothing is deleted until the positive button is pressed. It sets result 1003,
                // deletes the record whose OID matches mSelectedRow, and rebuilds the list, which
                // first saves the old adapter's order.
                case R.id.delete_item:
                    // delete menu item
                    AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);

                    builder.setMessage(R.string.delete_record);
                    builder.setNegativeButton(R.string.bt_Cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
                    builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {

                            getActivity().setResult(1003);
                            activityContext.getContentResolver().delete(DbProvider.WFS_URI, "OID" + "=" + mSelectedRow, null);
                            displayItemList(listLayout);
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();


                    break;
                case R.id.toggle_visible:
                    // toggle visibility of the selected layer
                    int visibleCount = getVisibleCount(activityContext);
                    // Showing a layer is allowed only while fewer than 5 are visible, but hiding a
                    // visible one is always allowed. Example: with 5 visible and the selected
                    // layer hidden, the toggle is refused and the warning shows with {0} replaced
                    // by 5.
                    if (visibleCount < MAX_SELECTED || selectedWFSLayer.isVisible() == 1) {
                        ContentValues values = new ContentValues();
                        // Flips the stored flag: 1 becomes 0, and any other value becomes 1.
                        int newVisible = (selectedWFSLayer.isVisible() == 1) ? 0 : 1;
                        values.put("Visible", newVisible);
                        activityContext.getContentResolver().update(DbProvider.WFS_URI, values, "OID" + "=" + mSelectedRow, null);
                        // Keeps the cached layer in step with the database, so a second toggle
                        // without tapping again flips it back.
                        selectedWFSLayer.setVisible(newVisible);
                        getActivity().setResult(10021);
                    } else {
                        String info = activityContext.getString(R.string.up_to_wms);
                        info = info.replace("{0}", String.valueOf(MAX_SELECTED));
                       MapPadFunctions.alert(activityContext,info);
                    }

                    // Rebuilds in both branches so the row icons match the stored Visible values.
                    displayItemList(listLayout);
                    break;


                default:

                    return false;
            }

            // Returns false even for handled items, and the mode is not finished here.
            return false;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the highlight on the row tapped last; selected stays null until a row has
            // been tapped.
            if (selected!=null){
                selected.setSelected(false);
            }




        }
    };

}
