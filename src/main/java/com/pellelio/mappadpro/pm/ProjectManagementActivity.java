/*
 * Lists the stored projects, lets the user pick one, and runs actions on it from a contextual
 * toolbar: make it the default, edit it, delete it, or export it. The list comes from a
 * CursorLoader over the projects table, and a row click stores that row's id and name in fields
 * read by every action. The default project id is kept both in the defaultProjectId field and in
 * preferences, and each change writes both. Export is a chain of dialogs (destination, format,
 * file name) that fills export_type, export_format and selectedSR before ExportSelected builds an
 * ExportBag and starts ExportFeaturesAsyncTask. Dropbox authorization started from the format
 * dialog is finished in onResume.
 */
package com.pellelio.mappadpro.pm;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.view.ActionMode.Callback;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.dropbox.DropboxConnection;
import com.pellelio.mappadpro.utilities.export.ExportBag;
import com.pellelio.mappadpro.utilities.export.ExportFeaturesAsyncTask;
import com.pellelio.mappadpro.utilities.export.ExportInfo;

import java.util.ArrayList;

/**
 * Registers itself as the loader callbacks, so the project list cursor is created, delivered and
 * released through onCreateLoader, onLoadFinished and onLoaderReset.
 */
public class ProjectManagementActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Holds this activity; the Dropbox calls and the export format dialog's listener use it as
     * their Context.
     */
    Context context;

    SimpleCursorAdapter dataAdapter;
    LoaderManager loaderManager;
    CursorLoader cursorLoader;

    ListView listView;
    TextView emptyText;
    TextView defaultText;
    Button clearDefaultButton;

    /**
     * Zero means no default project; the clear button, deleteProject and the default label all
     * test for or set zero. selectedProjectID is the _id of the row last clicked in the list.
     */
    private int defaultProjectId = 0, selectedProjectID;
    /**
     * Rebuilt on each ExportSelected call, and holds exactly one entry: the selected project's
     * category id.
     */
    private ArrayList<Integer> selectedIds;

    /**
     * Filled as a side effect of getProjectName. If no project matches the id, it keeps its
     * earlier value, which starts at -1.
     */
    int projectCatId = -1;
    /**
     * Written by the delete action from checkIfProjectCanBeRemoved; that method's local variable
     * of the same name does not touch this field.
     */
    boolean canBeRemoved = false;

    /**
     * The waypoint count from the last checkIfProjectCanBeRemoved call, later put into the
     * cannot-delete message.
     */
    int pointsCount;

    String selectedProjectName = "";
    /**
     * export_format stays -1 until a format is picked. selectedSR is set only when CSV is chosen,
     * so other formats pass on whatever value it already has, starting at 0.
     */
    int export_format = -1, selectedSR = 0;
    /**
     * Set by the export type dialog. It decides which branch the format dialog takes and whether
     * ExportSelected puts the Dropbox token in the bag.
     */
    int export_type = ExportBag.EXP_TYPE_SD_CARD;
    /**
     * Set when the format dialog starts Dropbox authorization. The next onResume then saves the
     * token and clears the flag.
     */
    boolean authorizationStarted = false;
    /**
     * Assigned only in onActionItemClicked, so onStop and the dialog buttons can finish the action
     * mode only after one of its items has been clicked.
     */
    ActionMode amode;
    DropboxConnection dropboxConnection;
    String dropboxToken;

    /**
     * The first item of the contextual menu, kept so that clearing the default elsewhere can swap
     * its icon while the action mode is open.
     */
    MenuItem makeDefaultItem;

    /**
     * Id of the add project item built in code in onCreateOptionsMenu and matched again in
     * onOptionsItemSelected.
     */
    private static final int ADD_PROJECT = 100;


    // When the activity is first created
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        setContentView(R.layout.activity_project_management);

        this.context = this;

        // Set the toolbar title
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            toolbar.setTitle(R.string.pm_title);
            toolbar.setSubtitle(R.string.toolbar_set_as_default);

            setSupportActionBar(toolbar);

            // Enabling Back navigation on AB
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Get the default project id
        setDefaultProjectId(PreferencesUtils.getInt(this, R.string.key_default_project, 0));

        // Reset the default
        clearDefaultButton = (Button) findViewById(R.id.button_clear_default);
        // Clearing resets the field and both preferences. The text is written as an empty string
        // rather than removed.
        clearDefaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the default project id to zero
                setDefaultProjectId(0);
                PreferencesUtils.setInt(ProjectManagementActivity.this, R.string.key_default_project, 0);
                PreferencesUtils.setString(ProjectManagementActivity.this, R.string.key_default_project_name, "");

                // Change the default project text view
                defaultText.setText(R.string.pm_default_empty);

                // The button is hidden whenever no default exists and is shown again only by the
                // make default action.
                clearDefaultButton.setVisibility(View.GONE);

                // If the action mode is active also change the item on it
                if (makeDefaultItem != null)
                    makeDefaultItem.setIcon(R.drawable.ic_format_list_numbers_48dp);
            }
        });

        // Find and configure list view
        listView = (ListView) findViewById(R.id.projects_list);
        defaultText = (TextView) findViewById(R.id.default_project_txt);
        listView.setClickable(true);
        emptyText = (TextView) findViewById(R.id.pm_empty_list_info);

        // Zero means no default, so nothing is queried. Otherwise the name is looked up by id; for
        // a stale id with no matching row, getProjectName returns an empty label.
        if (getDefaultProjectId() == 0) {
            clearDefaultButton.setVisibility(View.GONE);
            defaultText.setText(R.string.pm_default_empty);
        } else {
            String defaultProjectName = getProjectName(getDefaultProjectId());
            defaultText.setText(defaultProjectName);
        }

        // Populate the list
        displayListView();
    }

    /**
     * The default label is refreshed on every resume because the default can change while another
     * screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();

        // This check reads only the field. The default id is not read from preferences again here.
        if (getDefaultProjectId() == 0) {
            clearDefaultButton.setVisibility(View.GONE);
            defaultText.setText(R.string.pm_default_empty);
        } else {
            String defaultProjectName = getProjectName(getDefaultProjectId());
            defaultText.setText(defaultProjectName);
        }

        // Load the saved Dropbox token, storing it first if authorization was just started
        dropboxConnection = new DropboxConnection();
        // After authorization has been started, returning here first stores the token the Dropbox
        // flow produced and then reads it back. The flag is cleared so later resumes only read the
        // saved token.
        if (authorizationStarted) {
            dropboxConnection.saveDropboxToken(context);
            dropboxToken = dropboxConnection.getSavedToken(context);
            authorizationStarted = false;
        } else {
            dropboxToken = dropboxConnection.getSavedToken(context);
        }
    }

    /**
     * The adapter starts with no cursor and is filled when the loader delivers one. CursorAdapter
     * needs an _id column, which onCreateLoader includes in its projection.
     */
    private void displayListView() {

        // Initialize the cursor loaderManager
        loaderManager = getLoaderManager();

        // Define the data source
        String[] from = new String[]{
                "Name"
        };

        // Define the receiving view
        int[] to = new int[]{
                android.R.id.text1
        };

        // Create a simple cursor adaptor and set it to the list
        dataAdapter = new SimpleCursorAdapter(this, R.layout.project_list_item, null, from, to, 0);
        // The adapter maps the Name column into android.R.id.text1 of each project_list_item row.
        listView.setAdapter(dataAdapter);

        // Loader id 1 is the only loader here. initLoader reuses an existing loader with that id
        // instead of creating a new one.
        loaderManager.initLoader(1, null, this);

        // The adapter's items are Cursor rows, so getItemAtPosition returns the shared cursor
        // already moved to the clicked row.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view,
                                    int position, long id) {


                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor) listView.getItemAtPosition(position);

                // The id and name must be stored before the action mode starts, because
                // onCreateActionMode reads selectedProjectName for its title and compares the
                // selected id with the default.
                setSelectedProjectID(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
                selectedProjectName = cursor.getString(cursor.getColumnIndexOrThrow("Name"));


                // Each click starts a new action mode for the newly selected project.
                startSupportActionMode(modeCallBack);
                view.setSelected(true);

            }
        });

    }

    /**
     * An open action mode is finished before the activity stops, but only if amode was set by an
     * earlier item click.
     */
    @Override
    public void onStop() {

        // amode can still refer to a mode that has already ended, because onDestroyActionMode does
        // not clear it.
        if (amode != null)
            amode.finish();

        super.onStop();
    }

    /**
     * Contextual menu for the selected project. Each action reads selectedProjectID and
     * selectedProjectName as set by the last row click.
     */
    Callback modeCallBack = new Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Set the title of the contextual toolbar
            mode.setTitle(selectedProjectName);

            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_pm_context, menu);

            // Keep the current menu item in order to switch the icon later
            makeDefaultItem = menu.getItem(0);

            // The empty icon marks the selected project as the current default. For example, with
            // default 7 and selected 7 the empty icon shows, and with selected 8 the plain one
            // shows.
            if (getDefaultProjectId() == getSelectedProjectID()) {
                menu.getItem(0).setIcon(R.drawable.ic_format_list_numbers_48dp_empty);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_format_list_numbers_48dp);
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

            int id = item.getItemId();
            // amode is stored here so the dialog button listeners below can end the mode later.
            amode = mode;

            switch (id) {
                case R.id.action_make_default:

                    // A project can become the default only if it has at least one attribute row.
                    // Otherwise a warning dialog is shown and nothing changes.
                    if (checkIfCanBeSetAsDefault(getSelectedProjectID())) {
                        PreferencesUtils.setInt(ProjectManagementActivity.this, R.string.key_default_project, getSelectedProjectID());
                        // The default name preference is written as an empty string here. The
                        // label shows selectedProjectName instead.
                        PreferencesUtils.setString(ProjectManagementActivity.this, R.string.key_default_project_name, "");
                        setDefaultProjectId(getSelectedProjectID());

                        item.setIcon(R.drawable.ic_format_list_numbers_48dp_empty);

                        // Show the button for clear the default project
                        clearDefaultButton.setVisibility(View.VISIBLE);

                        defaultText.setText(selectedProjectName);
                    } else {

                        String message = getResources().getString(R.string.pm_default_error);

                        new AlertDialog.Builder(ProjectManagementActivity.this)
                                .setTitle(getResources().getString(R.string.title_warning))
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setMessage(message)
                                .setPositiveButton(
                                        getResources().getString(R.string.ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }
                                )
                                .show();
                    }

                    break;

                case R.id.action_edit_project:

                    // The same no-waypoints test used for deletion decides whether the editor
                    // opens directly. A project with points gets a warning whose positive button
                    // opens the editor anyway.
                    if (checkIfProjectCanBeRemoved(getSelectedProjectID())) {

                        // Start the EditProjectActivity
                        Intent i = new Intent(ProjectManagementActivity.this, EditProjectActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        Bundle b = new Bundle();
                        b.putInt("projectid", getSelectedProjectID());
                        i.putExtras(b);

                        startActivity(i);
                    } else {
                        String message = getResources().getString(R.string.pm_cannot_edit_project);

                        new AlertDialog.Builder(ProjectManagementActivity.this)
                                .setTitle(getResources().getString(R.string.title_warning))
                                .setMessage("\n" + message + "\n\n")
                                .setIcon(R.drawable.ic_warning_48dp)
                                .setPositiveButton(
                                        getResources().getString(R.string.pm_add_points),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent i = new Intent(ProjectManagementActivity.this, EditProjectActivity.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                Bundle b = new Bundle();
                                                b.putInt("projectid", getSelectedProjectID());
                                                i.putExtras(b);

                                                startActivity(i);
                                                // Opening the editor from the warning also ends the
                                                // action mode. The direct path leaves it open.
                                                amode.finish();
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton(
                                        getResources().getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        })
                                .show();
                    }

                    break;

                case R.id.action_delete_project:
                    // pointsCount is filled as a side effect of this check, and the warning
                    // message below uses it.
                    canBeRemoved = checkIfProjectCanBeRemoved(getSelectedProjectID());
                    // Load projectCatId for the selected project, used by both delete branches
                    getProjectName(getSelectedProjectID());

                    // Without points, the project row and its category are deleted. The waypoint
                    // delete is not needed because the project has no points.
                    if (canBeRemoved) {
                        deleteProject(getSelectedProjectID());

                        // Remove the category as well
                        delete_category(projectCatId);

                        dataAdapter.notifyDataSetChanged();

                    } else {

                        // The {0} placeholder becomes the waypoint count. For example, 5 points
                        // gives a message that mentions 5.
                        String message = getResources().getString(R.string.pm_cannot_delete_project).replace("{0}", Integer.toString(pointsCount));

                        new AlertDialog.Builder(ProjectManagementActivity.this)
                                .setTitle(getResources().getString(R.string.title_warning))
                                .setMessage("\n" + message + "\n")
                                .setIcon(R.drawable.ic_warning_48dp)
                                .setPositiveButton(
                                        getResources().getString(R.string.pm_add_points),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                // Delete the category anyway
                                                delete_category(projectCatId);

                                                // Delete the points associated with the category
                                                delete_points_byCatId(projectCatId);

                                                // Remove the project
                                                deleteProject(getSelectedProjectID());

                                                // The confirmed path deletes the category, then the
                                                // waypoints carrying that category id, then the
                                                // project with its attribute and value rows. All
                                                // three use projectCatId loaded before the dialog
                                                // opened.
                                                dataAdapter.notifyDataSetChanged();

                                                amode.finish();
                                                dialog.cancel();
                                            }
                                        })
                                .setNegativeButton(
                                        getResources().getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                dialog.cancel();
                                            }
                                        })
                                .show();
                    }

                    break;

                case R.id.action_export_project:

                    showExportTypeDialog();

                    break;

                default:
                    return false;
            }

            // Handled items also return false, just as the default case does.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Add the "add project" item to the action bar
        MenuItem item = menu.add(Menu.FIRST, ADD_PROJECT, Menu.FIRST + 1, getResources().getString(R.string.menu_add_project));
        // The item is always shown as an action on the toolbar, not in the overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setIcon(R.drawable.ic_add_black_24dp);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the item built in onCreateOptionsMenu is handled here. Returning false passes any
        // other item on.
        if (item.getItemId() == ADD_PROJECT) {

            // Show add project dialog fragment
            DialogFragment dialog = AddProjectDialogFragment.newInstance(R.string.menu_add_project, ADD_PROJECT);
            dialog.show(getFragmentManager(), "PM Add Project");
            return true;

        } else {
            return false;
        }

    }


    public int getDefaultProjectId() {
        return defaultProjectId;
    }

    public void setDefaultProjectId(int defaultProjectId) {
        this.defaultProjectId = defaultProjectId;
    }

    public int getSelectedProjectID() {
        return selectedProjectID;
    }

    /**
     * Queries the project row by _id. The name is returned, and the row's Cat_Id is stored in
     * projectCatId as a side effect. Callers such as the delete action and ExportSelected call it
     * only for that side effect. If no row matches, the result is an empty string and projectCatId
     * is left unchanged.
     */
    public String getProjectName(int projectId) {

        // Find the name and the category of the selected project
        String whereStatement = "_id=" + projectId;
        String[] projection = {
                "Name",
                "Desc",
                "_id",
                "Cat_Id"
        };

        String name = "";

        Cursor projectCursor = this.getContentResolver().query(DbProvider.PM_PROJECTS_URI, projection, whereStatement, null, null);

        // moveToFirst returns false for an empty result, so a missing project keeps name empty.
        if (projectCursor.moveToFirst()) {
            name = projectCursor.getString(projectCursor.getColumnIndex("Name"));
            projectCatId = projectCursor.getInt(projectCursor.getColumnIndex("Cat_Id"));
        }

        return name;
    }

    public void setSelectedProjectID(int selectedProjectID) {
        this.selectedProjectID = selectedProjectID;
    }

    /**
     * Counts the attribute rows whose ProjectId matches. Any count above zero makes the project
     * eligible: for example, 3 gives true and 0 gives false.
     */
    final boolean checkIfCanBeSetAsDefault(int projectId) {
        boolean canBeSetAsDefault = false;

        // A project can be set as default only if it has attributes
        String[] projection = {
                "_id",
                "ProjectId"
        };

        String whereStatement = "ProjectId=" + projectId;

        // Get the attributes
        Cursor attributeCursor = this.getContentResolver().query(DbProvider.PM_A_URI, projection, whereStatement, null, null);
        // getCount gives the number of matching rows. Only this count is used, not the values in
        // the projected columns.
        int attributes_count = attributeCursor.getCount();
        android.util.Log.e("ATTRBUTES COUNT", Integer.toString(attributes_count));

        attributeCursor.close();
        if (attributes_count > 0)
            canBeSetAsDefault = true;


        return canBeSetAsDefault;
    }

    /**
     * Counts the waypoint rows whose ProjectId matches and stores the count in pointsCount for the
     * callers' messages. The method returns true only when the count is zero or less.
     */
    final boolean checkIfProjectCanBeRemoved(int projectId) {
        boolean canBeRemoved = false;

        // A project can be removed only if it has no points
        String[] projection = {
                "_id",
                "ProjectId",
                "Category"
        };

        String whereStatement = "ProjectId=" + projectId;

        // Get the points count
        Cursor pointsCursor = this.getContentResolver().query(DbProvider.WAYPOINTS_URI, projection, whereStatement, null, null);
        // The count is stored in the field before the cursor is closed, so the delete warning can
        // show it after this returns.
        pointsCount = pointsCursor.getCount();
        pointsCursor.close();

        if (pointsCount <= 0)
            canBeRemoved = true;


        return canBeRemoved;
    }

    /**
     * Deletes the project row, then its attribute and value rows by ProjectId. Waypoints and
     * categories are left for the caller to delete. A deleted default project is no
     * longer the default.
     */
    final void deleteProject(int projectId) {

        // Delete the project and its attributes and values
        String where = "_id=" + projectId;
        String where_pid = "ProjectId=" + projectId;

        getContentResolver().delete(DbProvider.PM_PROJECTS_URI, where, null);

        getContentResolver().delete(DbProvider.PM_A_URI, where_pid, null);
        getContentResolver().delete(DbProvider.PM_V_URI, where_pid, null);


        // Set default as zero, only when it is the deleted project
        if (projectId == getDefaultProjectId()) {
            PreferencesUtils.setInt(ProjectManagementActivity.this, R.string.key_default_project, 0);
            setDefaultProjectId(0);
            clearDefaultButton.setVisibility(View.GONE);
            defaultText.setText(R.string.pm_default_empty);
        }

        // Writes 2 into the static MapPadActivity.CURRENT_ACTION, which is shared across the app
        // rather than held by this activity.
        MapPadActivity.CURRENT_ACTION = 2;

    }

    /**
     * Deletes the categories row whose _id equals catId. A catId of -1 matches no row in a table
     * keyed by such ids.
     */
    final void delete_category(long catId) {
        String where = "_id=" + catId;
        getContentResolver().delete(DbProvider.CATEGORIES_URI, where, null);
    }

    /**
     * Deletes every waypoint whose Category column equals catId, whatever project they belong to.
     */
    final void delete_points_byCatId(long catId) {

        String where = "Category=" + catId;
        getContentResolver().delete(DbProvider.WAYPOINTS_URI, where, null);
    }


    /**
     * Loads every project, unfiltered and in the provider's default order, with the _id the
     * adapter and the click handler rely on.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        String[] from = new String[]{
                "Name",
                "Desc",
                "_id"
        };

        // The loader is also kept in a field, though the LoaderManager owns its lifecycle.
        cursorLoader = new CursorLoader(this,
                DbProvider.PM_PROJECTS_URI, from,
                null, null, null
        );

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {

        // emptyText gets a different string depending on whether any project exists, and is
        // updated on every reload.
        if (cursor.getCount() > 0) {
            emptyText.setText(R.string.pm_list_empty);
        } else {
            emptyText.setText(R.string.pm_no_content);
        }

        // Swap the new cursor in.
        // Update the CursorAdaptor's reference to it
        if (dataAdapter != null && cursor != null) {
            // swapCursor hands the old cursor back without closing it, since the loader owns and
            // closes its cursors.
            dataAdapter.swapCursor(cursor);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {

        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        if (dataAdapter != null) {
            // Dropping the adapter's cursor here keeps the list from reading a cursor the loader
            // is about to close.
            dataAdapter.swapCursor(null);
        }
    }


    /**
     * Second export step. The chosen index is mapped to a format code, and then either the file
     * name dialog opens or Dropbox authorization starts, depending on export_type.
     */
    final void showExportFormatsDialog() {

        final String[] values = new String[]{
                "SHP File",
                "Geo JSON",
                "KML",
                "Arc JSON",
                "GPX",
                "CSV"

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.select_export_format));
        builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Map the chosen entry to its export format code
                switch (item) {
                    case 0:
                        export_format = ExportBag.EXP_FORMAT_SHP;
                        break;
                    case 1:
                        export_format = ExportBag.EXP_FORMAT_GEOJSON;
                        break;
                    case 2:
                        export_format = ExportBag.EXP_FORMAT_KML;
                        break;
                    case 3:
                        export_format = ExportBag.EXP_FORMAT_ARCGEOJSON;
                        break;
                    case 4:
                        export_format = ExportBag.EXP_FORMAT_GPX;
                        break;
                    case 5:
                        export_format = ExportBag.EXP_FORMAT_CSV;
                        // CSV also takes its spatial reference from preferences, with a default of
                        // "0". A stored value that is not an integer makes parseInt throw
                        // NumberFormatException.
                        selectedSR = Integer.parseInt(PreferencesUtils.getString(ProjectManagementActivity.this, R.string.key_spatial_reference, Integer.toString(0)));
                        break;
                }

                // Phone and FTP server exports go straight on to the file name.
                if (export_type == ExportBag.EXP_TYPE_SD_CARD) {
                    show_GetName_Dialog();
                    dialog.dismiss();

                }

                // Type 1 is tested as a literal here, matching the literal set in
                // showExportTypeDialog.
                if (export_type == 1) {
                    show_GetName_Dialog();
                    dialog.dismiss();

                }

                // Dropbox export needs a token, otherwise authorization is started
                if (export_type == ExportBag.EXP_TYPE_DROPBOX) {
                    // The token is read again here rather than trusting the field, so a token
                    // saved since the last onResume is found.
                    dropboxToken = dropboxConnection.getSavedToken(context);

                    if (dropboxToken != null) {
                        show_GetName_Dialog();
                        dialog.dismiss();
                    } else {
                        // Without a token, authorization starts and this dialog stays open. The
                        // user has to pick the format again after returning, and onResume will
                        // have saved the new token by then.
                        dropboxConnection.startDropboxAuthorization(context);
                        authorizationStarted = true;
                    }

                }


            }
        });

        builder.show();

    }


    // Dialog asking for the export file name
    final void show_GetName_Dialog() {

        // Last export step. The entered name is passed to ExportSelected as typed, so an empty
        // field gives an empty file name.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getResources().getString(R.string.enter_name_for_file));

        alert.setMessage(getResources().getString(R.string.save_enter_file_name));

        // Set an EditText view to get user input
        final EditText input = new EditText(this);
        alert.setView(input);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The EditText is final so the listener can read its text when OK is pressed.
                String fileName = input.getText().toString();

                ExportSelected(fileName);

                dialog.dismiss();

            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Builds the ExportBag from the fields the dialogs filled and starts the export task. The
     * project's only category id serves as the list of shape ids to export.
     */
    public void ExportSelected(String file_name) {

        selectedIds = new ArrayList<Integer>();

        // Load projectCatId for the selected project
        getProjectName(getSelectedProjectID());
        // Uses projectCatId as just loaded by getProjectName. If the project row is missing, the
        // previous value, which starts at -1, is added instead.
        selectedIds.add(projectCatId);


        ExportBag bag = new ExportBag();

        bag.setExport_format(export_format);
        bag.setFile_name(file_name);
        bag.setDescription("Exported from MapPad");
        bag.setExport_geometry_type(0);

        bag.setExport_shape_ids(selectedIds);
        bag.setExportType(export_type);

        // For formats other than CSV, this is the last CSV value chosen, or 0 if CSV was never
        // chosen.
        bag.setExportSR(selectedSR);

        bag.setProject(true);
        bag.setProjectId(getSelectedProjectID());
        bag.setProjectName(selectedProjectName);

        // Only Dropbox exports carry the token, read in onResume or just before the name dialog.
        if (export_type == ExportBag.EXP_TYPE_DROPBOX)
            bag.setDropboxToken(dropboxToken);

        // The task receives this activity and the bag. The export runs off the UI thread, and its
        // result is shown by onAsyncTaskCompleted.
        ExportFeaturesAsyncTask export = new ExportFeaturesAsyncTask(this, bag);
        export.execute();

    }

    /**
     * Shows the message from exportInfo in an info dialog. The result flag is not read, so success
     * and failure look the same apart from the message text.
     */
    public void onAsyncTaskCompleted(boolean result, ExportInfo exportInfo) {

        String message = exportInfo.getMessage();

        // Construct a dialog info
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.exported_data_path);
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_info);

        // OK only closes the dialog. No other state changes.
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {
                        dialog.cancel();
                    }
                });

        Log.i("EXPORT WAYPOINTS", "Finished");
        builder.show();
    }


    /**
     * First step of the export flow. The item index becomes export_type (0 phone, 1 FTP server, 2
     * Dropbox), which the format dialog and ExportSelected both use, so these positions must not
     * change.
     */
    final void showExportTypeDialog() {

        // Both strings are read before the array is built. The middle entry is read inline, and
        // this order sets the index each choice maps to.
        String to_phone = getResources().getString(R.string.to_phone);
        String to_dropbox = getResources().getString(R.string.to_dropbox);

        final String[] values = new String[]{
                to_phone,
                getResources().getString(R.string.to_sd),
                to_dropbox
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.export_data_title));
        builder.setSingleChoiceItems(values, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // The export type is the index of the chosen entry
                switch (item) {
                    case 0:
                        export_type = ExportBag.EXP_TYPE_SD_CARD;
                        showExportFormatsDialog();
                        dialog.dismiss();


                        break;
                    case 1:
                        // Index 1 is stored as the literal 1, which showExportFormatsDialog also
                        // tests as a literal.
                        export_type = 1;
                        showExportFormatsDialog();
                        dialog.dismiss();

                        break;
                    case 2:
                        export_type = ExportBag.EXP_TYPE_DROPBOX;
                        showExportFormatsDialog();
                        dialog.dismiss();

                        break;
                }
            }
        });

        builder.show();

    }


    /**
     * The name read from the last clicked row, used as the action mode title, the default label
     * and the exported project name.
     */
    public String getSelectedProjectName() {
        return selectedProjectName;
    }

    public void setSelectedProjectName(String selectedProjectName) {
        this.selectedProjectName = selectedProjectName;
    }


}
