/*
 * Creates a project category with one attribute of two values, makes that project the default,
 * stores a project point, and opens AddPointActivity for the point's id. The tests check that the
 * form builds a spinner for the attribute and saves the chosen value as encoded JSON in the
 * waypoint's Attributes column. They also check that remembered values are reused by attribute
 * name and that cancel deletes the point. Each path leaves a value in MapPadActivity's static
 * fields, which the tests read.
 */
package com.pellelio.mappadpro.pm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The attribute form of a point just stored in the default project, as the map screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class AddPointActivityTest {

    private int pointId;

    /**
     * Returns the new row id parsed from the URI that insert returns.
     */
    private static int insert(ContentResolver cr, android.net.Uri uri, ContentValues cv) {
        return Integer.parseInt(cr.insert(uri, cv).getLastPathSegment());
    }

    @Before
    public void projectWithOneAttribute() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("Cat_Title", "Trees");
        cv.put("Cat_Desc", "");
        cv.put("M_color", "#FF00FF00");
        cv.put("M_size", 20);
        cv.put("M_shape", 1);
        cv.put("IsProject", 1);
        int cat = insert(cr, DbProvider.CATEGORIES_URI, cv);
        cv = new ContentValues();
        cv.put("Name", "Tree survey");
        cv.put("Desc", "");
        cv.put("Cat_Id", cat);
        int project = insert(cr, DbProvider.PM_PROJECTS_URI, cv);
        cv = new ContentValues();
        cv.put("Name", "Species");
        cv.put("ProjectId", project);
        int attribute = insert(cr, DbProvider.PM_A_URI, cv);
        // Two values give the spinner two entries, so index 1 is Pine.
        for (String v : new String[]{"Oak", "Pine"}) {
            cv = new ContentValues();
            cv.put("Value", v);
            cv.put("AttributeId", attribute);
            cv.put("ProjectId", project);
            insert(cr, DbProvider.PM_V_URI, cv);
        }
        // the Projects screen's "make default"
        PreferencesUtils.setInt(RuntimeEnvironment.getApplication(), R.string.key_default_project, project);
        // Stores the point under the project and returns its id.
        pointId = MapPadFunctions.addProjectLocation(RuntimeEnvironment.getApplication(), new GeoPoint(50.08, 14.42), project);
    }

    private AddPointActivity start() {
        // as MeasurementToolbarListener builds it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AddPointActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("wptoid", pointId);
        ActivityController<AddPointActivity> c = Robolectric.buildActivity(AddPointActivity.class, i);
        c.get().setTheme(R.style.AppTheme_NoActionBar);
        return c.setup().get();
    }

    @Test
    public void startsForTheProjectPointAndSavesItsAttributes() {
        AddPointActivity a = start();
        // The toolbar subtitle ends with the project name.
        assertTrue(((Toolbar) a.findViewById(R.id.toolbar)).getSubtitle().toString().endsWith("Tree survey"));
        // The first attribute's spinner has view id 0.
        Spinner species = (Spinner) a.findViewById(0);
        assertEquals(2, species.getCount());
        species.setSelection(1);
        a.findViewById(R.id.button_save_point).performClick();

        Cursor c = a.getContentResolver().query(DbProvider.WAYPOINTS_URI, new String[]{"Attributes"},
                "_id=?", new String[]{Integer.toString(pointId)}, null);
        assertTrue(c.moveToFirst());
        // The Attributes column holds an encoded form; decodeParameter turns it into a JSON array
        // of name and value objects.
        assertEquals("[{\"name\":\"Species\",\"value\":\"Pine\"}]", MapPadFunctions.decodeParameter(c.getString(0)));
        c.close();
        // After a save, CURRENT_ACTION is 1 and LAST_ADDED_FEATURE_ID is this point; cancel leaves
        // 2 instead.
        assertEquals(1, MapPadActivity.CURRENT_ACTION);
        assertEquals(pointId, MapPadActivity.LAST_ADDED_FEATURE_ID);
    }

    @Test
    public void rememberedValuesOfALargerProjectAreMatchedByAttributeName() {
        // The remembered list has a Height entry this project lacks, with Species second, so
        // matching by position would pick the wrong entry; matching by name selects Pine.
        PreferencesUtils.setBoolean(RuntimeEnvironment.getApplication(), R.string.remember_previous_point_values, true);
        PreferencesUtils.setString(RuntimeEnvironment.getApplication(), R.string.remember_prev_point_values,
                MapPadFunctions.encodeParameter("[{\"name\":\"Height\",\"value\":\"10\"},{\"name\":\"Species\",\"value\":\"Pine\"}]"));
        AddPointActivity a = start();
        assertEquals("Pine", ((Spinner) a.findViewById(0)).getSelectedItem());
    }

    @Test
    public void cancelDeletesThePoint() {
        AddPointActivity a = start();
        a.findViewById(R.id.button_cancel_point).performClick();
        Cursor c = a.getContentResolver().query(DbProvider.WAYPOINTS_URI, new String[]{"_id"},
                "_id=?", new String[]{Integer.toString(pointId)}, null);
        // After cancel, the point's row no longer exists.
        assertFalse(c.moveToFirst());
        c.close();
        assertEquals(2, MapPadActivity.CURRENT_ACTION);
    }
}
