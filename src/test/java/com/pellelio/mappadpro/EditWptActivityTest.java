/*
 * Opens EditWptActivity the way the map's info window does, with the waypoint row id in the
 * "wptoid" extra. It checks what the screen shows and what its save button writes back through
 * WAYPOINTS_URI. Plain waypoints come from setUp. Project points carry encoded attribute JSON,
 * whose values appear as spinners built from the project's attribute and value rows.
 */
package com.pellelio.mappadpro;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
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
import static org.junit.Assert.assertTrue;

/** The waypoint editor as the map's info-window tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditWptActivityTest {

    /**
     * Row id of the waypoint under edit; setUp fills it, and start(long) may replace it before the
     * intent is built.
     */
    private long oid;

    @Before
    public void insertWaypoint() {
        // Adds a point at the given position and returns its row id; the name is then set through
        // the provider so the editor has something to show.
        oid = MapPadFunctions.addCursorLocation(RuntimeEnvironment.getApplication(), new GeoPoint(50.08, 14.42));
        ContentValues cv = new ContentValues();
        cv.put("Name", "Summit");
        RuntimeEnvironment.getApplication().getContentResolver().update(DbProvider.WAYPOINTS_URI, cv,
                "_id=?", new String[]{Long.toString(oid)});
    }

    /**
     * Points oid at another row, then starts the editor on it.
     */
    private EditWptActivity start(long id) {
        oid = id;
        return start().get();
    }

    private ActivityController<EditWptActivity> start() {
        // as WaypointInfoWindowListener builds it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditWptActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("wptoid", oid);
        ActivityController<EditWptActivity> c = Robolectric.buildActivity(EditWptActivity.class, i);
        // The theme must be set before setup() runs onCreate and inflates the layout, which brings
        // its own toolbar.
        c.get().setTheme(R.style.AppTheme_NoActionBar);
        return c.setup();
    }

    @Test
    public void startsAndShowsTheWaypoint() {
        EditWptActivity a = start().get();
        // The toolbar subtitle carries the name at its end, after whatever prefix the activity
        // puts first.
        assertTrue(((Toolbar) a.findViewById(R.id.toolbar)).getSubtitle().toString().endsWith("Summit"));
        assertEquals("Summit", ((EditText) a.findViewById(R.id.name_edit)).getText().toString());
        assertEquals("Summit", a.getWptTitle());
    }

    @Test
    public void saveUpdatesTheRow() {
        EditWptActivity a = start().get();
        ((EditText) a.findViewById(R.id.name_edit)).setText("Ridge");
        ((EditText) a.findViewById(R.id.desc_edit)).setText("windy");
        // Save reads the edited fields, updates the row and finishes the activity.
        a.findViewById(R.id.save_wpt).performClick();

        Cursor c = a.getContentResolver().query(DbProvider.WAYPOINTS_URI, new String[]{"Name", "Comment", "Category"},
                "_id=?", new String[]{Long.toString(oid)}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Ridge", c.getString(0));
        assertEquals("windy", c.getString(1));
        assertEquals(2, c.getInt(2)); // the category it had (manual points)
        c.close();
        // Save also sets the static CURRENT_ACTION of MapPadActivity to 2.
        assertEquals(2, MapPadActivity.CURRENT_ACTION);
        assertTrue(a.isFinishing());
    }

    /**
     * Builds ContentValues from alternating column and value strings. It returns the new row id,
     * taken from the last segment of the inserted URI. An odd number of strings throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int insert(android.net.Uri uri, String... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) cv.put(pairs[i], pairs[i + 1]);
        return Integer.parseInt(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, cv).getLastPathSegment());
    }

    @Test
    public void projectPointTabShowsAndSavesItsAttributeValues() {
        int pid = insert(DbProvider.PM_PROJECTS_URI, "Name", "Survey", "Cat_Id", "2");
        // Species gets two values, Oak inserted before Pine, so Oak is position 0 in its spinner.
        String aid = "" + insert(DbProvider.PM_A_URI, "Name", "Species", "ProjectId", "" + pid);
        insert(DbProvider.PM_V_URI, "Value", "Oak", "AttributeId", aid, "ProjectId", "" + pid);
        insert(DbProvider.PM_V_URI, "Value", "Pine", "AttributeId", aid, "ProjectId", "" + pid);
        // A project point is stored with the default name that is checked below.
        oid = MapPadFunctions.addProjectLocation(RuntimeEnvironment.getApplication(), new GeoPoint(50.08, 14.42), pid);
        ContentValues cv = new ContentValues();  // as the add-point screen stored it
        cv.put("Attributes", MapPadFunctions.encodeParameter("[{\"name\":\"Species\",\"value\":\"Pine\"}]"));
        RuntimeEnvironment.getApplication().getContentResolver().update(DbProvider.WAYPOINTS_URI, cv, "_id=" + oid, null);

        EditWptActivity a = start(oid);
        assertEquals("Waypoint", ((EditText) a.findViewById(R.id.name_edit)).getText().toString());
        // Project points hide the category spinner.
        assertEquals(View.GONE, a.findViewById(R.id.cat_spinner).getVisibility());
        // Attribute spinners are found by a view id equal to their attribute's position in the
        // project, so Species, the first attribute, is id 0.
        Spinner species = (Spinner) a.findViewById(R.id.point_attributes).findViewById(0);
        assertEquals("Pine", species.getSelectedItem());
        // Choosing Oak and saving rewrites the stored JSON with that value.
        species.setSelection(0);
        a.findViewById(R.id.save_wpt).performClick();
        assertEquals("[{\"name\":\"Species\",\"value\":\"Oak\"}]",
                MapPadFunctions.decodeParameter(MapPadFunctions.getWaypointById(a, oid).getAttributes()));
    }

    @Test
    public void aValueAfterAnAttributeWithoutValuesIsShownAgain() {
        int pid = insert(DbProvider.PM_PROJECTS_URI, "Name", "Survey", "Cat_Id", "2");
        // Notes has no values, so it offers no choices, but it still takes position 0.
        insert(DbProvider.PM_A_URI, "Name", "Notes", "ProjectId", "" + pid);
        String aid = "" + insert(DbProvider.PM_A_URI, "Name", "Species", "ProjectId", "" + pid);
        insert(DbProvider.PM_V_URI, "Value", "Oak", "AttributeId", aid, "ProjectId", "" + pid);
        insert(DbProvider.PM_V_URI, "Value", "Pine", "AttributeId", aid, "ProjectId", "" + pid);
        oid = MapPadFunctions.addProjectLocation(RuntimeEnvironment.getApplication(), new GeoPoint(50.08, 14.42), pid);
        ContentValues cv = new ContentValues();  // as the add-point screen stores an attribute with no values
        cv.put("Attributes", MapPadFunctions.encodeParameter("[{\"name\":\"Notes\"},{\"name\":\"Species\",\"value\":\"Pine\"}]"));
        RuntimeEnvironment.getApplication().getContentResolver().update(DbProvider.WAYPOINTS_URI, cv, "_id=" + oid, null);

        EditWptActivity a = start(oid);
        // Species is view 1, and the stored Pine is still selected after an entry that has no
        // value.
        assertEquals("Pine", ((Spinner) a.findViewById(R.id.point_attributes).findViewById(1)).getSelectedItem());
    }
}
