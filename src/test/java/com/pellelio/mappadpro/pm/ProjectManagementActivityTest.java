/*
 * Starts the projects screen as an ordinary activity and works it through its options menu, list
 * and contextual action mode. Results are read back through the content resolver and the
 * preferences. Helpers either seed projects straight into the database, each as a project category
 * plus a PM project row, or add them through the dialog. The list fills from a CursorLoader on
 * another thread, so every list check goes through waitForList, which also pumps the main looper
 * so that loader results are delivered.
 */
package com.pellelio.mappadpro.pm;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The projects screen the map's nav drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagementActivityTest {

    /**
     * Counts the rows of the URI that match where, or all rows when where is null; only _id is
     * fetched since just the count matters.
     */
    private static int count(android.net.Uri uri, String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_id"}, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static ProjectManagementActivity start() {
        // as the map screen starts it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectManagementActivity.class);
        ActivityController<ProjectManagementActivity> c = Robolectric.buildActivity(ProjectManagementActivity.class, i);
        // The theme is applied before setup() runs onCreate, because a theme set afterward would
        // not reach the views inflated there.
        c.get().setTheme(R.style.AppTheme_NoActionBar);
        return c.setup().get();
    }

    /**
     * Gives up after 500 rounds of 20 ms, about ten seconds, and the final assert then reports the
     * count actually shown.
     */
    private static void waitForList(ListView list, int n) throws InterruptedException {
        for (int k = 0; k < 500 && list.getAdapter().getCount() != n; k++) {  // the CursorLoader loads off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, list.getAdapter().getCount());
    }

    private static void addProject(ProjectManagementActivity a, String name) {
        // Selecting the menu item with id 100 is what shows the dialog tagged "PM Add Project";
        // the looper is idled so that transaction commits before the lookup.
        a.onOptionsItemSelected(new RoboMenuItem(100));
        shadowOf(Looper.getMainLooper()).idle();
        AddProjectDialogFragment d = (AddProjectDialogFragment) a.getFragmentManager().findFragmentByTag("PM Add Project");
        ((EditText) d.getView().findViewById(R.id.cat_name_text)).setText(name);
        d.getView().findViewById(R.id.ok_dialog_button).performClick();
    }

    private static void tapAndChoose(ProjectManagementActivity a, ListView list, int position, int actionId) {
        // The row click selects the project first, and the action then goes straight to
        // modeCallBack with a mode started on that same callback, as a tap on the action bar
        // would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        a.modeCallBack.onActionItemClicked(a.startSupportActionMode(a.modeCallBack), new RoboMenuItem(actionId));
    }

    @Test
    public void listsAProjectAddedThroughItsDialog() throws Exception {
        ProjectManagementActivity a = start();
        ListView list = (ListView) a.findViewById(R.id.projects_list);
        waitForList(list, 0);
        addProject(a, "Tree survey");
        waitForList(list, 1);
        assertEquals("Tree survey", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(1, count(DbProvider.CATEGORIES_URI, "IsProject=1"));
    }

    private static int insert(android.net.Uri uri, ContentValues cv) {
        // The provider returns the new row's URI, whose last path segment is its _id.
        return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, cv).getLastPathSegment());
    }

    private static int[] project(String name) {
        ContentValues cv = new ContentValues();
        cv.put("Cat_Title", name);
        cv.put("IsProject", 1);
        // The category goes in first because the project row needs its _id in Cat_Id.
        int cat = insert(DbProvider.CATEGORIES_URI, cv);
        cv = new ContentValues();
        cv.put("Name", name);
        cv.put("Desc", "");
        cv.put("Cat_Id", cat);
        // Index 0 holds the project _id and index 1 its category _id, the order the delete test
        // reads them in.
        return new int[]{insert(DbProvider.PM_PROJECTS_URI, cv), cat};
    }

    @Test
    public void deletingAProjectWithoutPointsRemovesItAndItsOwnCategoryAndClearsOnlyItsOwnDefault() throws Exception {
        int[] first = project("First");
        int[] second = project("Second");
        // Making First the default lets the test see whether each delete touches the stored
        // default.
        PreferencesUtils.setInt(RuntimeEnvironment.getApplication(), R.string.key_default_project, first[0]);
        ActivityController<ProjectManagementActivity> c = Robolectric.buildActivity(ProjectManagementActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjectManagementActivity.class));
        c.get().setTheme(R.style.AppTheme_NoActionBar);
        ProjectManagementActivity a = c.setup().get();
        ListView list = (ListView) a.findViewById(R.id.projects_list);
        waitForList(list, 2);
        assertEquals("First", ((TextView) a.findViewById(R.id.default_project_txt)).getText().toString());

        // Position 1 is Second, as the checks below find Second's rows gone and First's category
        // kept.
        tapAndChoose(a, list, 1, R.id.action_delete_project);
        waitForList(list, 1);
        assertEquals(0, count(DbProvider.PM_PROJECTS_URI, "_id=" + second[0]));
        assertEquals(0, count(DbProvider.CATEGORIES_URI, "_id=" + second[1]));
        assertEquals(1, count(DbProvider.CATEGORIES_URI, "_id=" + first[1]));
        // another project's delete keeps the default; the default's own delete clears it, also on coming back
        assertEquals(first[0], PreferencesUtils.getInt(a, R.string.key_default_project, -1));
        assertEquals("First", ((TextView) a.findViewById(R.id.default_project_txt)).getText().toString());
        tapAndChoose(a, list, 0, R.id.action_delete_project);
        waitForList(list, 0);
        // Deleting the default project stores 0 rather than removing the key, since the -1
        // fallback is not what comes back.
        assertEquals(0, PreferencesUtils.getInt(a, R.string.key_default_project, -1));
        // Pausing and resuming makes the screen read the default again, and it must then show the
        // empty-default text.
        c.pause().resume();
        assertEquals(a.getString(R.string.pm_default_empty), ((TextView) a.findViewById(R.id.default_project_txt)).getText().toString());
    }
}
