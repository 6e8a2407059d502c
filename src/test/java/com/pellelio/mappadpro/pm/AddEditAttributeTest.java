/*
 * Covers the attribute side of EditProjectActivity: deleting a long-pressed attribute with its
 * values after a confirmation, and adding an attribute with one value through AddEditAttribute.
 * Rows are seeded and checked straight through the content provider, and each list is polled until
 * its loader has delivered the expected rows. The add test runs the editor's + item and builds the
 * attribute screen from the intent it started. It adds a value through the dialog fragment, then
 * pauses and stops that screen before querying the provider for what it stored.
 */
package com.pellelio.mappadpro.pm;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The project editor's attributes: a new one with one value, added from it; a long-pressed one deleted. */
@RunWith(RobolectricTestRunner.class)
public class AddEditAttributeTest {

    /** The project editor, as ProjectManagementActivity starts it. */
    private static EditProjectActivity startEditor(int project) {
        // Passes the project id as an int under projectid in the extras bundle.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditProjectActivity.class);
        Bundle b = new Bundle();
        b.putInt("projectid", project);
        i.putExtras(b);
        ActivityController<EditProjectActivity> ec = Robolectric.buildActivity(EditProjectActivity.class, i);
        ec.get().setTheme(R.style.AppTheme_NoActionBar);
        return ec.setup().get();
    }

    /**
     * Takes column and value pairs as alternating strings, so an odd count fails at pairs[i + 1].
     * Returns the id parsed from the inserted row's URI.
     */
    private static int insert(android.net.Uri uri, String... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put(pairs[i], pairs[i + 1]);
        return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, cv).getLastPathSegment());
    }

    /**
     * Counts the rows at uri that match the raw where clause; a null where clause would count them
     * all.
     */
    private static int count(android.net.Uri uri, String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"_id"}, where, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The lists' CursorLoaders load off the main thread. */
    private static void waitForRows(ListView list, int rows) throws InterruptedException {
        // Up to 500 tries at 20 ms each; on timeout it returns without failing, so callers check
        // the count themselves.
        for (int k = 0; k < 500 && list.getAdapter().getCount() != rows; k++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void longPressedAttributeIsDeletedWithItsValuesAfterTheConfirmation() throws Exception {
        // All values go in as strings, and the project id is kept as text for the later inserts.
        String project = "" + insert(DbProvider.PM_PROJECTS_URI, "Name", "Tree survey", "Cat_Id", "3");
        int species = insert(DbProvider.PM_A_URI, "Name", "Species", "ProjectId", project);
        int height = insert(DbProvider.PM_A_URI, "Name", "Height", "ProjectId", project);
        // One value per attribute, so deleting one attribute's values can be told apart from
        // deleting both.
        insert(DbProvider.PM_V_URI, "Value", "Oak", "AttributeId", "" + species, "ProjectId", project);
        insert(DbProvider.PM_V_URI, "Value", "10", "AttributeId", "" + height, "ProjectId", project);
        EditProjectActivity editor = startEditor(Integer.parseInt(project));
        ListView list = (ListView) editor.findViewById(R.id.listView_main);
        waitForRows(list, 2);

        // Position 0 is Species, inserted first, and its row id is passed as the long-press id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, list.getAdapter().getItemId(0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation must show the deleteAttWarning text.
        assertEquals(editor.getString(R.string.deleteAttWarning), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Species and its value are gone, while Height and its value remain.
        assertEquals(0, count(DbProvider.PM_A_URI, "_id=" + species));
        assertEquals(0, count(DbProvider.PM_V_URI, "AttributeId=" + species));
        assertEquals(1, count(DbProvider.PM_A_URI, "_id=" + height));
        assertEquals(1, count(DbProvider.PM_V_URI, "AttributeId=" + height));
    }

    @Test
    public void attributeAndValueAddedFromProjectEditorAreStored() throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("Name", "Tree survey");
        cv.put("Desc", "");
        cv.put("Cat_Id", 3);
        int project = Integer.parseInt(cr.insert(DbProvider.PM_PROJECTS_URI, cv).getLastPathSegment());

        // its + item opens the attribute editor
        EditProjectActivity editor = startEditor(project);
        // Item id 100 starts AddEditAttribute with attributeid -1, which marks a new attribute.
        editor.onOptionsItemSelected(new RoboMenuItem(100));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(AddEditAttribute.class.getName(), next.getComponent().getClassName());
        assertEquals(-1, next.getExtras().getInt("attributeid"));

        ActivityController<AddEditAttribute> c = Robolectric.buildActivity(AddEditAttribute.class, next);
        c.get().setTheme(R.style.AppTheme_NoActionBar);
        AddEditAttribute a = c.setup().get();
        ((EditText) a.findViewById(R.id.name)).setText("Species");
        a.onOptionsItemSelected(new RoboMenuItem(100));  // add value
        shadowOf(Looper.getMainLooper()).idle();
        // The value dialog is found by its fragment tag once the idle has let the transaction
        // commit.
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("PM Add Value");
        ((EditText) dialog.getView().findViewById(R.id.value_name_text)).setText("Oak");
        dialog.getView().findViewById(R.id.ok_dialog_button).performClick();
        ListView values = (ListView) a.findViewById(R.id.listView_main);
        waitForRows(values, 1);  // stopping before the values load drops the attribute
        assertEquals(1, values.getAdapter().getCount());  // the new attribute's list shows its value
        // After the pause and stop, the attribute and its value are expected in the provider, as
        // the queries below check.
        c.pause().stop();

        // Exactly one attribute for this project, named Species, with one value Oak under it.
        Cursor at = cr.query(DbProvider.PM_A_URI, new String[]{"_id", "Name"}, "ProjectId=?", new String[]{"" + project}, null);
        assertTrue(at.moveToFirst());
        assertEquals(1, at.getCount());
        assertEquals("Species", at.getString(1));
        int attribute = at.getInt(0);
        at.close();
        Cursor v = cr.query(DbProvider.PM_V_URI, new String[]{"Value"}, "ProjectId=? AND AttributeId=?", new String[]{"" + project, "" + attribute}, null);
        assertTrue(v.moveToFirst());
        assertEquals("Oak", v.getString(0));
        v.close();
    }
}
