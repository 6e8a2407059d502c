package com.pellelio.mappadpro.pm;

import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new attribute with one value, added from the project editor. */
@RunWith(RobolectricTestRunner.class)
public class AddEditAttributeTest {

    @Test
    public void attributeAndValueAddedFromProjectEditorAreStored() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("Name", "Tree survey");
        cv.put("Desc", "");
        cv.put("Cat_Id", 3);
        int project = Integer.parseInt(cr.insert(DbProvider.PM_PROJECTS_URI, cv).getLastPathSegment());

        // the project editor, as ProjectManagementActivity starts it; its + item opens the attribute editor
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditProjectActivity.class);
        Bundle b = new Bundle();
        b.putInt("projectid", project);
        i.putExtras(b);
        ActivityController<EditProjectActivity> ec = Robolectric.buildActivity(EditProjectActivity.class, i);
        ec.get().setTheme(R.style.AppTheme_NoActionBar);
        EditProjectActivity editor = ec.setup().get();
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
        DialogFragment dialog = (DialogFragment) a.getFragmentManager().findFragmentByTag("PM Add Value");
        ((EditText) dialog.getView().findViewById(R.id.value_name_text)).setText("Oak");
        dialog.getView().findViewById(R.id.ok_dialog_button).performClick();
        c.pause().stop();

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
