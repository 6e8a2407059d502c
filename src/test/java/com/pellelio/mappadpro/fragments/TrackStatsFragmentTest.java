/*
 * Stores a track or an area with three vertices through MapPadFunctions, then opens
 * EditShapeActivity on it with the TRACKID extra. The statistics tab is checked against values
 * computed here with Location.distanceBetween. Statistics either come from a stored
 * TRACK_STATS_URI row or are computed and stored when refresh is pressed. The elevation series and
 * the area figures are checked directly on MapPadFunctions.
 */
package com.pellelio.mappadpro.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellelio.graphview.GraphView.GraphViewData;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.TrackStatistics;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.manage.EditShapeActivity;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The statistics tab of EditShapeActivity for a stored track or area. */
@RunWith(RobolectricTestRunner.class)
public class TrackStatsFragmentTest {

    private Context context;
    // three vertices heading north, with heights and times
    private static final double[][] VERTICES = {{45.0, 7.0, 100}, {45.01, 7.0, 150}, {45.02, 7.01, 120}};

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Inserts a track of the given measurement type (0 a line, 1 an area in these tests) and one
     * row per VERTICES entry of latitude, longitude and height. Each vertex's category holds the
     * track id, which ties it to the track. Timestamps run 10:00, 10:01 and 10:02; the "10:0" + i
     * pattern only holds for fewer than ten vertices.
     */
    private int storeShape(int type) {
        Track track = new Track();
        track.setName("Walk");
        track.setMeasurementType(type);
        int id = MapPadFunctions.insertTrack(context, track);
        for (int i = 0; i < VERTICES.length; i++) {
            Waypoint p = new Waypoint(VERTICES[i][0], VERTICES[i][1], VERTICES[i][2]);
            p.setCategory(id);
            p.setTimeStamp("2017-05-01 10:0" + i + ":00");
            MapPadFunctions.insertMeasurePoint(context, p);
        }
        return id;
    }

    /**
     * The same geodesic distance in metres that the expected values are built from, so each
     * assertion compares like with like.
     */
    private static float distance(int from, int to) {
        float[] r = new float[1];
        Location.distanceBetween(VERTICES[from][0], VERTICES[from][1], VERTICES[to][0], VERTICES[to][1], r);
        return r[0];
    }

    private EditShapeActivity start(int trackId) {
        Intent i = new Intent(context, EditShapeActivity.class);
        i.putExtra("TRACKID", trackId);
        ActivityController<EditShapeActivity> c = Robolectric.buildActivity(EditShapeActivity.class, i);
        c.get().setTheme(R.style.AppTheme);
        EditShapeActivity a = c.setup().get();
        // Runs the work the activity posted to the main looper during setup, so the tab is filled
        // before the checks.
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static String text(EditShapeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoredLengthAndPoints() {
        int id = storeShape(0);
        ContentValues cv = new ContentValues();
        cv.put("ShapeId", id);
        cv.put("TotalDistance", 2345.678);
        cv.put("PointsNumber", 3);
        cv.put("LengthUnit", "m");
        context.getContentResolver().insert(DbProvider.TRACK_STATS_URI, cv);

        EditShapeActivity a = start(id);
        // The stored 2345.678 is shown rounded to two decimals, 2345.68, followed by the stored
        // LengthUnit.
        assertEquals("2345.68 m", text(a, R.id.text_lengt_or_area_value));
        assertEquals("3", text(a, R.id.text_numberofpoints_value));
        // With three vertices, the elevation frame holds a single child.
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.ele_frame)).getChildCount()); // the chart
    }

    @Test
    public void refreshComputesAndStoresMissingStats() {
        // No stats row exists yet, so refresh must compute the values and insert them.
        int id = storeShape(0);
        EditShapeActivity a = start(id);
        a.findViewById(R.id.btn_refresstats).performClick();

        double expected = distance(0, 1) + distance(1, 2);
        Cursor c = context.getContentResolver().query(DbProvider.TRACK_STATS_URI, new String[]{"TotalDistance", "PointsNumber", "TrackEndTime"},
                "ShapeId=?", new String[]{Integer.toString(id)}, null);
        assertTrue(c.moveToFirst());
        assertEquals(expected, c.getDouble(0), 0.001);
        assertEquals(3, c.getInt(1));
        // The end time is the start time plus 120000 ms, the two minutes from 10:00 to 10:02.
        assertEquals(MapPadFunctions.getTrackStats(context, id).getStartTime() + 120000, c.getLong(2));
        c.close();
        assertEquals(MapPadFunctions.roundDouble(expected, 2) + " m", text(a, R.id.text_lengt_or_area_value));
    }

    @Test
    public void elevationHasOnePointPerVertexAtItsDistanceAlong() {
        // Each point's x is the distance along the track up to that vertex, so the first x is 0; y
        // is the vertex height.
        GraphViewData[] data = MapPadFunctions.getElevationData(context, storeShape(0));
        assertEquals(3, data.length);
        assertEquals(0, data[0].valueX, 0);
        assertEquals(distance(0, 1), data[1].valueX, 0.001);
        assertEquals(distance(0, 1) + distance(1, 2), data[2].valueX, 0.001);
        // 150 is the height of the second vertex.
        assertEquals(150, data[1].valueY, 0);
    }

    @Test
    public void areaGetsPerimeterAndArea() {
        TrackStatistics stats = MapPadFunctions.calculateTrackStatistics(context, storeShape(1));
        // The perimeter adds the closing leg from the last vertex back to the first.
        assertEquals(distance(0, 1) + distance(1, 2) + distance(2, 0), stats.getAreaPerimeter(), 0.001);
        // triangle: half its north leg times the third vertex's east offset (0.01 deg at 45 N)
        double expected = 0.5 * distance(0, 1) * 787.0;
        // 0.01 degree of longitude at 45 N is about 111.3 km × cos 45° × 0.01 ≈ 787 m, and the 1%
        // tolerance absorbs that approximation.
        assertEquals(expected, stats.getTotalArea(), expected * 0.01);
    }
}
