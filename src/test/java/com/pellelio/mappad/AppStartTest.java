/*
 * Starts the app under Robolectric, which gives every test a fresh application and database.
 * Checks what start-up sets up: the bundled database copied and upgraded, the launcher bringing up
 * the map with a stored waypoint, and a row round-tripping through the content provider.
 */
package com.pellelio.mappad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startCopiesAndUpgradesTheBundledDatabase() {
        Mappad app = (Mappad) RuntimeEnvironment.getApplication();
        // The application publishes itself as the static context when it is created.
        assertEquals(app, Mappad.getContext());
        // the default categories come from the asset, the PM and overlay tables from the upgrades
        Cursor c = app.getContentResolver().query(DbProvider.CATEGORIES_URI,
                new String[]{"_id", "IsProject"}, null, null, "_id");
        // A fresh database holds exactly the two bundled categories.
        assertEquals(2, c.getCount());
        c.close();
        c = app.getContentResolver().query(DbProvider.WFS_URI, null, null, null, null);
        assertTrue(c.getCount() > 0);
        c.close();
    }

    @Test
    public void launcherBringsUpTheMapScreenWithItsMapAndWaypoints() {
        Mappad app = (Mappad) RuntimeEnvironment.getApplication();
        // Storing a cursor location before launch gives the map one waypoint, which must show as
        // exactly one marker.
        MapPadFunctions.addCursorLocation(app, new GeoPoint(50.08, 14.42));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MapPadActivity activity = Robolectric.buildActivity(MapPadActivity.class, launch).setup().get();
        assertTrue(activity.googleMap != null);
        assertEquals(1, activity.googleMap.getMarkers().size());
    }

    @Test
    public void waypointInsertedThroughProviderIsReadBack() {
        Mappad app = (Mappad) RuntimeEnvironment.getApplication();
        ContentValues row = new ContentValues();
        row.put("Name", "Summit");
        row.put("Lat", 50.08);
        row.put("Lon", 14.42);
        row.put("Category", 1);
        // The inserted row's id is the last segment of the returned URI, used below as the "_id=?"
        // argument to read the same row back.
        Uri uri = app.getContentResolver().insert(DbProvider.WAYPOINTS_URI, row);
        Cursor c = app.getContentResolver().query(DbProvider.WAYPOINTS_URI,
                new String[]{"Name", "Lat", "Category"}, "_id=?",
                new String[]{uri.getLastPathSegment()}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Summit", c.getString(0));
        assertEquals(50.08, c.getDouble(1), 1e-9);
        c.close();
    }
}
