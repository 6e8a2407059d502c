/*
 * Screen that creates or edits one attribute's name and manages its list of values through the
 * app's content provider. onCreate reads the project and attribute ids from the launching intent,
 * and switches to edit mode when the attribute id is positive. A loader then fills the list with
 * the values matching both ids. The add action inserts the attribute row first if needed and opens
 * the value dialog; tapping a value opens a contextual bar for delete or edit. The dialog reports
 * back through onConfirmDone, and onStop saves the typed name, or deletes an unnamed new attribute
 * together with its values.
 */
package com.pellelio.mappadpro.pm;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.Constants;

/**
 * Implements the loader callbacks for the value list, and DialogConfirmInterface so the value
 * dialog can call onConfirmDone when it closes.
 */
public class AddEditAttribute extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks<Cursor>,
        DialogConfirmInterface {

    Cursor cursor;
    ActionMode amode;
    /**
     * ADD_VALUE is the options menu item id and also the mode code handed to the dialog and echoed
     * back in onConfirmDone; EDIT_VALUE is used only as a mode code.
     */
    private final int ADD_VALUE = 100,
            EDIT_VALUE = 101;
    private SimpleCursorAdapter dataAdapter;
    /**
     * mAttributeID starts from the intent extra and is replaced by the new row id after an insert;
     * mValueID holds the last tapped list row.
     */
    int mProjectID = -1, mAttributeID = -1, mValueID = -1;
    /**
     * Stays -1 until the first onLoadFinished; onStop reads that to tell whether a load ever
     * completed.
     */
    private int values_count = -1;
    /**
     * Set to false only when onCreate receives a positive attribute id; it decides whether onStop
     * may delete the attribute and whether onConfirmDone relaunches the screen.
     */
    Boolean MODE_ADD = true;
    ListView lv;
    EditText name;
    TextView empty;
    View line;
    /**
     * Title for the contextual bar, overwritten on each list tap before the bar is created.
     */
    String selectedValueTitle = "Value";

    CursorLoader cursorLoader;
    LoaderManager loadermanager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attribute);

        //TOOLBAR
        Toolbar toolbar = (Toolbar) findViewById(R.id.pm_general_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.menu_add_attribute);
            toolbar.setSubtitle(R.string.values_header);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // getExtras() is dereferenced without a null check, so the caller must supply extras;
        // getInt yields 0 for a missing key.
        mProjectID = getIntent().getExtras().getInt("projectid");
        mAttributeID = getIntent().getExtras().getInt("attributeid");

        lv = (ListView) findViewById(R.id.listView_main);
        lv.setClickable(true);
        empty = (TextView) findViewById(R.id.emptyAttributesView_text);
        name = (EditText) findViewById(R.id.name);

        line = findViewById(R.id.line);

        //EDIT ATTRIBUTE
        if (mAttributeID > 0) {
            // A positive id means an existing attribute: show its stored name and leave add mode.
            name.setText(getAttributeName(mAttributeID));
            MODE_ADD = false;
        }

        displayListView();
    }

    //GET ATTRIBUTE NAME FOR GIVEN ID
    public String getAttributeName(int id) {
        // The selection is built by concatenating the int id, so no selection arguments are
        // passed.
        String selection = "_id=" + id;
        String[] projection = {"Name", "_id"};
        String data_name = "";
        Cursor cursor = getContentResolver().query(DbProvider.PM_A_URI, projection, selection, null, null);
        // If no row matches, the method returns the empty string set above.
        if (cursor.moveToFirst()) {
            data_name = cursor.getString(cursor.getColumnIndex("Name"));
        }
        return data_name;
    }

    //VALUES LIST
    private void displayListView() {

        //CREATE LOADERMANAGER
        loadermanager = getLoaderManager();

        // The desired columns to be bound
        String[] columns = new String[]{"Value"};

        // the XML defined views which the data will be bound to
        int[] to = new int[]{android.R.id.text1};

        // create the adapter without a cursor; the loader supplies it later
        //as well as the layout information
        dataAdapter = new SimpleCursorAdapter(this, R.layout.item_generic_list, null, columns, to, 0);

        // Assign adapter to ListView
        lv.setAdapter(dataAdapter);

        //INIT LOADER
        loadermanager.initLoader(1, null, this);

        // Records which value was tapped, then opens the contextual bar for it.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                Cursor c = (Cursor) adapter.getItemAtPosition(position);
                // These fields must be set before startSupportActionMode, because
                // onCreateActionMode reads selectedValueTitle and the delete and edit handlers
                // read mValueID.
                mValueID = c.getInt(c.getColumnIndexOrThrow("_id"));
                selectedValueTitle = c.getString(c.getColumnIndexOrThrow("Value"));
                startSupportActionMode(modeCallBack);
                v.setSelected(true);
            }
        });
    }

    //CONTEXTUAL APPBAR
    ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Keeps the mode so the delete dialog's buttons can close the bar later; returning
            // false signals that the menu was not changed.
            amode = mode;
            return false;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(selectedValueTitle);
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.pm_contextual_action_bar, menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            amode = mode;
            int id = item.getItemId();

            switch (id) {

                case R.id.delete:
                    // The delete runs only from the dialog's positive button, using whatever
                    // mValueID holds when that button is pressed.
                    new AlertDialog.Builder(AddEditAttribute.this)
                            .setTitle(getResources().getString(R.string.dialog_delete_value))
                            .setMessage(R.string.delete_message)
                            .setIcon(R.drawable.ic_menu_alerts)
                            .setPositiveButton(getResources().getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    String selection = "_id=" + mValueID;
                                    getContentResolver().delete(DbProvider.PM_V_URI, selection, null);
                                    amode.finish();
                                    dialog.cancel();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.button_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    amode.finish();
                                    dialog.cancel();
                                }
                            })
                            .show();
                    break;

                case R.id.edit:
                    // The dialog receives EDIT_VALUE plus all three ids; its outcome arrives
                    // through onConfirmDone.
                    DialogFragment newfragment = AddValueDialogFragment.newInstance(R.string.menu_add_attribute_value, EDIT_VALUE, mProjectID, mAttributeID, mValueID);
                    newfragment.show(getFragmentManager(), "PM Edit Value");
                    // The bar is closed right away while the dialog stays on screen.
                    mode.finish();
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    //ADD VALUE
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //OPTION MENU
        MenuItem i = menu.add(1, ADD_VALUE, 2, getResources().getString(R.string.menu_add_attribute_value));
        i.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        i.setIcon(R.drawable.list_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Matches the item id assigned in onCreateOptionsMenu.
        if (item.getItemId() == ADD_VALUE) {

            //ATTRIBUTE ENTRY TEXT != EMPTY
            if (name.getText().toString().length() > 0) {
                //IF ATTRIBUTE ENTRY DOESN'T EXIST
                if (mAttributeID == -1) {
                    //SAVE ATTRIBUTE NAME
                    ContentValues values = new ContentValues();
                    //INSERT ATTRIBUTE
                    values.put("Name", name.getText().toString());
                    // Ties the new attribute row to the current project.
                    values.put("ProjectId", mProjectID);
                    //SAVE NEW ATTRIBUTE AS GLOBAL VAR
                    Uri uri = getContentResolver().insert(DbProvider.PM_A_URI, values);
                    // The provider's returned URI ends in the new row id, e.g. a last segment "42"
                    // gives 42. The loader is restarted because onCreateLoader builds its
                    // selection from mAttributeID.
                    mAttributeID = Integer.parseInt(uri.getLastPathSegment());
                    loadermanager.restartLoader(1, null, this);
                }
                //ADD VALUE
                DialogFragment newfragment = AddValueDialogFragment.newInstance(R.string.menu_add_attribute_value, ADD_VALUE, mProjectID, mAttributeID, -1);
                newfragment.show(getFragmentManager(), "PM Add Value");

            } else {
                //NO NAME FOR ATTRIBUTE
                Toast toast = Toast.makeText(this, R.string.pm_new_attribute_no_name, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            return true;
        }
        return false;
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Logs the attribute id the value query is about to filter on.
        Log.e("AttributeID", Integer.toString(mAttributeID));

        String[] projection = {"Value", "_id", "ProjectId", "AttributeId"};
        // Built from the fields at creation time, e.g. project 3 and attribute 7 give "ProjectId=3
        // AND AttributeId=7"; a later id change needs restartLoader.
        String selection = "ProjectId=" + mProjectID + " AND AttributeId=" + mAttributeID;
        cursorLoader = new CursorLoader(this, DbProvider.PM_V_URI, projection, selection, null, null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // The row count picks between the list header text and the empty-list text.
        values_count = cursor.getCount();
        //HEADER IF THERE ARE ITEMS, EMPTY TEXT OTHERWISE
        if (values_count > 0) {
            empty.setText(R.string.pm_header_list_2);
            line.setVisibility(View.VISIBLE);
        } else {
            empty.setText(R.string.pm_no_list_2);
            line.setVisibility(View.GONE);
        }

        // swapCursor does not close the previous cursor; the loader keeps ownership of the cursors
        // it delivers.
        if (dataAdapter != null && cursor != null) {
            dataAdapter.swapCursor(cursor);
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        if (dataAdapter != null) {
            // Drops the adapter's reference when the loader's cursor is about to become invalid.
            dataAdapter.swapCursor(null);
        }
    }

    @Override
    public void onStop() {

        //NAME ATTRIBUTE
        if (name.getText().toString().length() > 0) {

            //NEW ATTRIBUTE NAME
            ContentValues values = new ContentValues();
            // Any non-empty name is written back on every stop, in edit mode as well as add mode.
            values.put("Name", name.getText().toString());

            //UPDATE ATTRIBUTE
            String attW = "_id=" + mAttributeID;
            // Updates the attribute row selected by mAttributeID.
            getContentResolver().update(DbProvider.PM_A_URI, values, attW, null);
            // A named attribute ends the screen whenever it stops, so coming back to it requires a
            // new launch.
            this.finish();

        } else {

            //NEW ATTRIBUTE
            if (MODE_ADD) {
                //REMOVE ATTRIBUTE WITH NO NAME
                String attW = "_id=" + mAttributeID;
                // In add mode an empty name means the attribute is discarded: its row and all of
                // its values are deleted.
                String valW = "AttributeId=" + mAttributeID;
                getContentResolver().delete(DbProvider.PM_A_URI, attW, null);
                getContentResolver().delete(DbProvider.PM_V_URI, valW, null);
            }
        }

        //REMOVE ATTRIBUTE WHOSE VALUES WERE NEVER LOADED
        if (values_count < 0) {
            //NEW ATTRIBUTE
            if (MODE_ADD) {
                // values_count is still -1 only when onLoadFinished never ran for this instance;
                // in add mode the attribute and its values are then deleted as well.
                String attW = "_id=" + mAttributeID;
                String valW = "AttributeId=" + mAttributeID;
                getContentResolver().delete(DbProvider.PM_A_URI, attW, null);
                getContentResolver().delete(DbProvider.PM_V_URI, valW, null);
            }
        }
        // The superclass is called only after the provider writes above.
        super.onStop();
    }

    @Override
    public void onConfirmDone(int id, int yn) {
        // Logs which dialog mode reported back.
        Log.e("CONFIRMID", Integer.toString(id));
        switch (id) {
            case ADD_VALUE:
                //REFRESH ACTIVITY
                if (MODE_ADD) {
                    // In add mode the screen is restarted with the current ids. The inserted
                    // attribute now has a positive id, so the new instance opens in edit mode.
                    // Finishing this instance also triggers its onStop, which saves the typed
                    // name.
                    finish();
                    Intent i = new Intent(this, AddEditAttribute.class);
                    // FLAG_ACTIVITY_NEW_TASK is set on the relaunch intent.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    Bundle extras = new Bundle();
                    extras.putInt("projectid", mProjectID);
                    extras.putInt("attributeid", mAttributeID);
                    i.putExtras(extras);
                    startActivity(i);
                }
                break;

            case EDIT_VALUE:
                // The list is refreshed only when the dialog confirms with CONFIRM_YES; other
                // answers leave it as it is.
                if (yn == Constants.CONFIRM_YES) {
                    dataAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }
}
