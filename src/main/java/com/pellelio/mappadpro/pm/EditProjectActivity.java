/*
 * Lets the user edit one project and manage its attributes. onCreate reads the project id from the
 * extras and fills name and description from the project row. It then starts loader 1, whose
 * cursor of the project's attributes feeds the list through an adapter that starts with no cursor.
 * Tapping a row, or the add menu item, opens AddEditAttribute with the project id and an attribute
 * id, -1 for a new attribute. A confirmed long press deletes the attribute and its values. Name
 * and description are written back only in onStop.
 */
package com.pellelio.mappadpro.pm;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

/**
 * Edits a project's name and description and lists its attributes; each attribute, or a new one,
 * is edited in AddEditAttribute; a long-pressed one can be deleted. Started by
 * ProjectManagementActivity with the extra "projectid".
 */
public class EditProjectActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Menu item id, matched again in onOptionsItemSelected.
     */
    private static final int ADD_ATTRIBUTE = 100;

    /**
     * Set in onCreate and used by every query, update and editor start on this screen.
     */
    int mProjectID = -1;
    EditText name, desc;
    TextView empty;
    SimpleCursorAdapter dataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_project);

        Toolbar toolbar = (Toolbar) findViewById(R.id.pm_general_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.pm_edit_project);
            setSupportActionBar(toolbar);
            // The navigation arrow only closes the screen; the edits are still saved through
            // onStop.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // If the extras exist but lack "projectid", getInt returns its default of 0.
        mProjectID = getIntent().getExtras().getInt("projectid");

        name = (EditText) findViewById(R.id.project_name);
        desc = (EditText) findViewById(R.id.project_desc);
        empty = (TextView) findViewById(R.id.emptyAttributesView_text);

        // This is a one-off synchronous read of the project row. If no row matches, both fields
        // stay empty, and onStop then skips the update.
        String[] projection = {"Name", "Desc", "_id"};
        Cursor c = getContentResolver().query(DbProvider.PM_PROJECTS_URI, projection, "_id=?",
                new String[]{Integer.toString(mProjectID)}, null);
        if (c.moveToFirst()) {
            name.setText(c.getString(c.getColumnIndex("Name")));
            desc.setText(c.getString(c.getColumnIndex("Desc")));
        }
        c.close();

        // Attributes of the project
        dataAdapter = new SimpleCursorAdapter(this, R.layout.item_generic_list, null,
                new String[]{"Name"}, new int[]{android.R.id.text1}, 0);
        // The adapter needs an _id column, which the loader's projection includes; that _id is
        // also the id handed to both click listeners.
        ListView lv = (ListView) findViewById(R.id.listView_main);
        lv.setAdapter(dataAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // id is the attribute row's _id, narrowed to int for the editor's extra.
                startAttributeEditor((int) id);
            }
        });
        // A long press deletes an attribute with its values, after the confirmation
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, final long id) {
                new AlertDialog.Builder(EditProjectActivity.this)
                        .setTitle(R.string.deleteAreYouSureAttribute)
                        .setMessage(R.string.deleteAttWarning)
                        .setIcon(R.drawable.ic_menu_alerts)
                        .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String[] attributeId = {Long.toString(id)};
                                // Both deletes run without the project id: first the attribute row
                                // by _id, then every value row that points at it. Waypoints keep
                                // their stored entries for that attribute;
                                // AttributeSpinners.selectValues skips them, and the next save of
                                // a point drops them.
                                getContentResolver().delete(DbProvider.PM_A_URI, "_id=?", attributeId);
                                getContentResolver().delete(DbProvider.PM_V_URI, "AttributeId=?", attributeId);
                            }
                        })
                        .setNegativeButton(R.string.button_no, null)
                        .show();
                // Returning true consumes the long press, so the plain click does not also open
                // the editor.
                return true;
            }
        });
        // Loader id 1 is the only loader on this screen; its callbacks are the three methods
        // below.
        getLoaderManager().initLoader(1, null, this);
    }

    // AddEditAttribute takes -1 for a new attribute
    final void startAttributeEditor(int attributeId) {
        Intent i = new Intent(this, AddEditAttribute.class);
        Bundle b = new Bundle();
        b.putInt("projectid", mProjectID);
        b.putInt("attributeid", attributeId);
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shown as an icon in the toolbar; choosing it starts the editor with -1 for a new
        // attribute.
        MenuItem item = menu.add(Menu.FIRST, ADD_ATTRIBUTE, Menu.FIRST + 1, getResources().getString(R.string.menu_add_attribute));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_add_black_24dp);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ADD_ATTRIBUTE) {
            startAttributeEditor(-1);
            return true;
        }
        return false;
    }

    // Name and description are saved when the screen stops, as AddEditAttribute does
    @Override
    public void onStop() {
        // An empty name skips the whole update, so a description typed along with it is not saved
        // either.
        if (name.getText().toString().length() > 0) {
            ContentValues cv = new ContentValues();
            cv.put("Name", name.getText().toString());
            cv.put("Desc", desc.getText().toString());
            getContentResolver().update(DbProvider.PM_PROJECTS_URI, cv, "_id=?",
                    new String[]{Integer.toString(mProjectID)});
        }
        super.onStop();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String[] projection = {"Name", "_id"};
        return new CursorLoader(this, DbProvider.PM_A_URI, projection, "ProjectId=?",
                new String[]{Integer.toString(mProjectID)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The same text view serves as both the list header and the empty-state message, switched
        // on the row count.
        if (cursor.getCount() > 0) {
            empty.setText(R.string.pm_attributes_header);
        } else {
            empty.setText(R.string.pm_no_attributes);
        }
        // swapCursor does not close the previous cursor; the loader owns and closes it.
        dataAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so the loader can close the cursor.
        dataAdapter.swapCursor(null);
    }
}
