/*
 * Checks the readers and parsers of MapPadFunctions against a fresh copy of the bundled database,
 * set up before each test. Rows are written straight through the content provider and read back
 * through the functions under test. The JSON parsers and the network check need no rows at all.
 * The tests fix empty results for unknown ids, the stored order of track points, and what
 * unreadable JSON yields.
 */
package com.pellelio.mappadpro.utilities;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.geo.AttCell;
import com.pellelio.mappadpro.geo.Field;
import com.pellelio.mappadpro.geo.Waypoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reads and writes of waypoints, categories and tracks, on the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class MapPadFunctionsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before every test, so each test starts from the bundled database and not from rows
        // an earlier test left.
        new DbHelper(context).createDataBase();
    }

    /**
     * Arguments alternate column name and value, so an odd count reads past the end of the array;
     * every value is stored in its string form.
     */
    private int insert(android.net.Uri uri, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        // The provider's result URI ends in the new row's _id.
        return (int) ContentUris.parseId(context.getContentResolver().insert(uri, values));
    }

    private static ArrayList<Field> fields(String... names) {
        ArrayList<Field> fields = new ArrayList<Field>();
        for (String name : names) {
            Field f = new Field();
            f.setName(name);
            fields.add(f);
        }
        return fields;
    }

    @Test
    public void unknownIdsGiveNoWaypointOrCategory() {
        assertNull(MapPadFunctions.getWaypointById(context, 999));
        assertNull(MapPadFunctions.getCategoryById(context, 999, true));
    }

    @Test
    public void trackPointsComeInStoredOrderAndOnlyFromTheirTrack() {
        insert(DbProvider.MEASUREMENT_POINTS_URI, "Lat", 45.1, "Lon", 7.1, "Alt", 210.6, "MsId", 7, "Time", "2017-05-01 10:00:00", "Accuracy", 4.5);
        // This row belongs to track 8 and must not appear in track 7's list.
        insert(DbProvider.MEASUREMENT_POINTS_URI, "Lat", 10.0, "Lon", 10.0, "Alt", 0, "MsId", 8, "Time", "", "Accuracy", 0);
        insert(DbProvider.MEASUREMENT_POINTS_URI, "Lat", 45.2, "Lon", 7.2, "Alt", 220, "MsId", 7, "Time", "2017-05-01 10:05:00", "Accuracy", 3);
        ArrayList<Waypoint> points = MapPadFunctions.getGeoPoints(context, 7);
        assertEquals(2, points.size());
        // Latitude 45.1 comes back in millionths of a degree, as 45100000.
        assertEquals(45100000, points.get(0).getLatitudeE6());
        // The stored 210.6 comes back as 210, with the fraction dropped.
        assertEquals(210, points.get(0).getAltitude());
        assertEquals(4.5f, points.get(0).getAccuracy(), 0);
        // A track point's category is the MsId it was stored under.
        assertEquals(7, points.get(0).getCategory());
        assertEquals("2017-05-01 10:05:00", points.get(1).getTimeStamp());
        assertEquals(7200000, points.get(1).getLongitudeE6());
        assertTrue(MapPadFunctions.getGeoPoints(context, 9).isEmpty());
    }

    @Test
    public void attributesAreTakenByFieldNameAndMissingOnesAreEmpty() {
        String json = "[{\"name\":\"Height\",\"value\":\"12\"},{\"name\":\"Type\",\"value\":\"Oak\"}]";
        // The cells follow the field list, not the JSON order: Type, then Height, then Age, which
        // the JSON lacks and which therefore gets an empty value.
        ArrayList<AttCell> cells = MapPadFunctions.getAttributesFromJSON(json, fields("Type", "Height", "Age"));
        assertEquals(3, cells.size());
        assertEquals("Type", cells.get(0).getFieldName());
        assertEquals("Oak", cells.get(0).getFieldValue());
        assertEquals("12", cells.get(1).getFieldValue());
        assertEquals("", cells.get(2).getFieldValue());

        // Even with unreadable JSON, every field still gets a cell with an empty value.
        ArrayList<AttCell> unreadable = MapPadFunctions.getAttributesFromJSON("", fields("Type"));
        assertEquals(Arrays.asList("Type", ""), Arrays.asList(unreadable.get(0).getFieldName(), unreadable.get(0).getFieldValue()));
    }

    @Test
    public void statsKeepTheirStoredOrderAndUnreadableStatsGiveNone() {
        // The cells come in the order the keys appear in the JSON, so "area" is second.
        ArrayList<AttCell> cells = MapPadFunctions.getStatsFromJSON("{\"length\":\"402.1\",\"area\":\"1520.5\",\"areaUNit\":\"m2\"}");
        assertEquals(3, cells.size());
        assertEquals("area", cells.get(1).getFieldName());
        assertEquals("1520.5", cells.get(1).getFieldValue());
        assertTrue(MapPadFunctions.getStatsFromJSON("").isEmpty());
    }

    @Test
    public void noActiveNetworkMeansNoNetwork() {
        // Robolectric's default context reports an active network; setting it to null must flip
        // the result.
        assertTrue(MapPadFunctions.isNetworkAvailable(context));
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MapPadFunctions.isNetworkAvailable(context));
    }
}
