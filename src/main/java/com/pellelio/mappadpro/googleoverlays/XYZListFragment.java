/*
 * Shows the visible XYZ tile services from the content provider in a list and lets the user act on
 * one of them. A CursorLoader fills the ServicesListAdapter. Tapping a row stores its _id and
 * Selected flag, then opens an action mode whose items delete the service, edit its transparency
 * in a dialog, or make it the chosen map or clear that choice. Changes are written straight to the
 * provider and reported to the host activity through setResult codes. The floating add button
 * opens an add-service dialog on the pro build and a billing dialog otherwise.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellelio.appsutils.geo.tileproviders.ServiceDefinition;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.appsutils.views.fab.AddFloatingActionButton;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

/**
 * List of available XYZ services.
 *
 * The layout must contain a fab element using the id R.id.addfab.
 */
public class XYZListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    private static final int TRANSPARENCY = 1002;
    /**
     * The same loader id is used by both initLoader and restartLoader, so a restart re-runs the
     * same query.
     */
    private static final int LIST_LOADER = 3;

    ServicesListAdapter adapter;
    Context context;
    /**
     * Holds the row view last highlighted on click, so onDestroyActionMode can clear its selected
     * state.
     */
    View selected;

    /**
     * Holds the clicked row's database _id, not its list position; it is -1 until a row is
     * clicked.
     */
    int mSelectedRow = -1;
    /** Whether the clicked row is the chosen map (its Selected). */
    boolean rowSelected;
    /**
     * Alpha value in 0..255, edited by the seek bar and written to the provider on OK.
     */
    int transparency;

    private AddFloatingActionButton add;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        context = getActivity();

        // The loader's cursor arrives later in onLoadFinished and is swapped into the adapter
        // created below.
        getLoaderManager().initLoader(LIST_LOADER, null, this);

        // Starts with no cursor; the XYZ type makes each row show Name as its title and Url as its
        // detail.
        adapter = new ServicesListAdapter(context, null, GeoTypes.XYZ_SERVICE, false);

        setListAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.services_list_tabbed, null);
        add = (AddFloatingActionButton) v.findViewById(R.id.addfab);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Adding services needs the pro build; other builds get the billing dialog
                // instead.
                if (ExtensionsInfo.IS_MAPPADPRO) {
                    AddServiceDialogFragment dialog = AddServiceDialogFragment
                            .newInstance(R.string.import_right_title, R.string.import_long_msg_online_services, 103);
                    dialog.show(getFragmentManager(), "ADD_XYZ");
                } else {
                    BillingDialogFragment ldFragment = BillingDialogFragment
                            .newInstance(R.string.import_title_online_services,
                                    R.string.import_msg_online_services,
                                    -1, 0);
                    ldFragment.show(getFragmentManager(), "OV Module");
                }
            }
        });

        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns false, so no menu item is handled here.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // CursorAdapter reports the _id column as the item id, so this is the record key, cast
        // from long to int.
        mSelectedRow = (int) id;
        // The adapter returns its cursor moved to the clicked row, so Selected is read for that
        // row.
        Cursor c = (Cursor) l.getItemAtPosition(position);
        rowSelected = c.getInt(c.getColumnIndex("Selected")) == 1;
        ((AppCompatActivity) getActivity()).startSupportActionMode(modeCallBack);
        v.setSelected(true);
        selected = v;
    }

    private ActionMode.Callback modeCallBack = new ActionMode.Callback()
    {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Exposes the live mode through the activity's static amode field; returning false
            // reports that the menu did not change.
            ManageOnlineServicesActivity.amode = mode;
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
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.url_list_menu, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode,
                                           MenuItem item) {
            int id = item.getItemId();
            ManageOnlineServicesActivity.amode = mode;
            // Loaded for every item, but only the transparency branch reads it.
            ServiceDefinition sd = MapPadFunctions.getServiceDefinition(context, GeoTypes.XYZ_SERVICE, mSelectedRow);
            switch (id)
            {
                case R.id.del_url:
                    // Result 1003 is set before the delete runs, for the calling activity to
                    // receive when this activity finishes.
                    getActivity().setResult(1003);
                    String where = "_id=" + String.valueOf(mSelectedRow);
                    context.getContentResolver().delete(DbProvider.XYZ_URI,
                            where, null);
                    // Selections are cleared when the chosen service is deleted.
                    if (rowSelected) {
                        MapPadFunctions.clearServicesSelection(context);
                    }
                    // Re-runs the query so the deleted row leaves the list; the adapter was built
                    // with flags 0 and does not observe the provider itself.
                    getLoaderManager().restartLoader(LIST_LOADER, null,
                            XYZListFragment.this);
                    break;
                case R.id.transparency_url:
                    LayoutInflater layoutInflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View popupView = layoutInflater.inflate(
                            R.layout.transparency_popup, null);

                    final AlertDialog dialog = new AlertDialog.Builder(
                            getActivity()).setView(popupView)
                            .create();

                    dialog.setTitle(R.string.transparency);

                    dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                            context.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, context
                                    .getResources().getString(
                                            R.string.ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int which) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("Transparency",
                                            transparency);
                                    context.getContentResolver().update(DbProvider.XYZ_URI, cv, "_id=" + mSelectedRow, null);
                                    dialog.dismiss();
                                }

                            });

                    // The dialog is shown before the seek bar is set up; popupView is already
                    // inflated, so its children can still be found.
                    dialog.show();

                    SeekBar sb = (SeekBar) popupView
                            .findViewById(R.id.seekBar);
                    transparency = sd.getTransparency();
                    // Stored values out of range fall back to 0, which shows as 100%.
                    if (transparency < 0 || transparency > 255) {
                        transparency = 0;
                    }
                    // Converts alpha to the shown percent: transparency 128 gives 128*100/255 = 50
                    // in integer math, so the bar shows 100 - 50 = 50.
                    int res = 100 - (int) Math
                            .round((double) (transparency * 100 / 255));
                    sb.setProgress(res);

                    String descrip = context.getResources().getString(R.string.transparency) + ": ";
                    final TextView txt = (TextView) popupView
                            .findViewById(R.id.transparency_txt);
                    txt.setText(descrip + String.valueOf(res) + "%");
                    // The listener only updates the field and the label; nothing is saved until OK
                    // is pressed.
                    sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar arg0) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar arg0) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress,
                                                      boolean fromUser) {
                            // The seek bar shows opacity in percent; the stored value is alpha inverted to 0..255
                            double dres = (progress * 255) / 100;
                            // Example: progress 50 gives 50*255/100 = 127, then 255 - 127 = 128,
                            // which is the value stored on OK.
                            transparency = (int) Math.round(dres);
                            transparency = 255 - transparency;
                            txt.setText(descrip + String.valueOf(progress) + "%");
                        }
                    });
                    break;
                case R.id.toggle_url:
                    // Making this the chosen map stores its id as the current map and sets the map
                    // type and source type to -1, before marking it Selected.
                    if (!rowSelected) {
                        PreferencesUtils.setInt(getActivity().getApplicationContext(), R.string.prefs_current_map_id,
                                mSelectedRow);
                        PreferencesUtils.setInt(getActivity().getApplicationContext(), R.string.prefs_current_map_type,
                                -1);
                        PreferencesUtils.setInt(getActivity().getApplicationContext(), R.string.prefs_current_source_type,
                                -1);
                        getActivity().setResult(10021);
                        MapPadFunctions.setServiceSelected(context,
                                GeoTypes.XYZ_SERVICE, mSelectedRow, 1);
                    } else {
                        // Un-choosing changes the current map too: 10021 again, so the map drops it.
                        getActivity().setResult(10021);
                        MapPadFunctions.clearServicesSelection(context);
                    }
                    // Flipping the local flag lets a second toggle within the same action mode
                    // undo the first.
                    rowSelected = !rowSelected;
                    // Redraws the rows from the current cursor, which is not re-queried here.
                    adapter.notifyDataSetChanged();
                    refreshList();
                    break;
            }
            return false;
        }

    };

    final void refreshList() {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle dataBundle)
    {
        // Selected is needed by onListItemClick and Url by the adapter's detail line; only rows
        // with Visible=1 are listed.
        String[] columns = new String[]
                {
                    "_id",
                    "Name",
                    "MapID",
                    "Predefined",
                    "Visible",
                    "Selected",
                    "Url"
                };
        String selection = "Visible=1";
        return new CursorLoader(context,
                DbProvider.XYZ_URI, columns, selection, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // swapCursor does not close the old cursor; the loader owns its cursors and closes them.
        adapter.swapCursor(cursor);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // Drops the adapter's reference before the loader closes the cursor.
        adapter.swapCursor(null);
    }

}
