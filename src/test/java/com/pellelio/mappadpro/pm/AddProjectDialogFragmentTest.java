/*
 * Drives the add-project dialog on a bare host activity and reads the database through the content
 * resolver after each press of OK. A press with the name box still empty must leave no project
 * category. A press after typing a name must create exactly one project row, together with a
 * category flagged IsProject=1 that the row points to through Cat_Id.
 */
package com.pellelio.mappadpro.pm;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddProjectDialogFragmentTest {

    @Test
    public void okCreatesTheProjectWithItsCategoryAndAnEmptyNameCreatesNothing() {
        Activity host = Robolectric.setupActivity(Activity.class);
        AddProjectDialogFragment dialog = AddProjectDialogFragment.newInstance(R.string.menu_add_project, 100);
        dialog.show(host.getFragmentManager(), "PM Add Project");
        // Running the main looper's queued work lets the dialog's fragment transaction commit, so
        // getView() returns the inflated layout the clicks below need.
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.ok_dialog_button).performClick();  // no name yet
        Cursor cats = host.getContentResolver().query(DbProvider.CATEGORIES_URI, new String[]{"_id"}, "IsProject=1", null, null);
        assertEquals(0, cats.getCount());
        cats.close();

        ((EditText) dialog.getView().findViewById(R.id.cat_name_text)).setText("Tree survey");
        dialog.getView().findViewById(R.id.ok_dialog_button).performClick();
        Cursor p = host.getContentResolver().query(DbProvider.PM_PROJECTS_URI, new String[]{"Name", "Cat_Id"}, null, null, null);
        assertTrue(p.moveToFirst());
        assertEquals(1, p.getCount());
        assertEquals("Tree survey", p.getString(0));
        // The project's Cat_Id, read as a string, binds the placeholder, so this finds the
        // category only if it is that row's own and is also flagged as a project.
        Cursor cat = host.getContentResolver().query(DbProvider.CATEGORIES_URI, new String[]{"Cat_Title"}, "_id=? AND IsProject=1", new String[]{p.getString(1)}, null);
        assertTrue(cat.moveToFirst());
        // Only the end of the title is checked, so the title may carry text before the project
        // name.
        assertTrue(cat.getString(0).endsWith("Tree survey"));
        p.close();
        cat.close();
    }
}
