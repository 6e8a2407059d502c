package com.pellelio.mappadpro.utilities;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.AttCell;
import com.pellelio.mappadpro.geo.Field;
import com.pellelio.mappadpro.geo.TrackStatistics;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.geo.WaypointCategory;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.mappadpro.views.MarkerBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Shared helpers of the app: reads and writes of its tables through DbProvider, and small UI and
 * format helpers. Waypoint times are stored as "yyyy-MM-dd HH:mm:ss".
 */
public class MapPadFunctions {

    private MapPadFunctions() {
    }

    /*
     * ATTRIBUTES AND STATISTICS
     */

    /**
     * One cell per field, holding the value stored under the field's name in the attribute list
     * [{"name":..,"value":..},..]; "" when the list has no such name or cannot be read.
     */
    public static ArrayList<AttCell> getAttributesFromJSON(String json, ArrayList<Field> fields) {
        JSONArray values;
        try {
            values = new JSONArray(json);
        } catch (JSONException e) {
            values = new JSONArray();
        }
        ArrayList<AttCell> cells = new ArrayList<AttCell>();
        for (Field field : fields) {
            String value = "";
            for (int i = 0; i < values.length(); i++) {
                JSONObject o = values.optJSONObject(i);
                if (o != null && field.getName().equals(o.optString("name"))) {
                    value = o.optString("value");
                }
            }
            cells.add(new AttCell(field.getName(), value));
        }
        return cells;
    }

    /**
     * One cell per key of the statistics object {"area":"1520.5","areaUNit":"m2",..}, in stored
     * order; none when it cannot be read.
     */
    public static ArrayList<AttCell> getStatsFromJSON(String json) {
        ArrayList<AttCell> cells = new ArrayList<AttCell>();
        JSONObject stats;
        try {
            stats = new JSONObject(json);
        } catch (JSONException e) {
            return cells;
        }
        Iterator<String> keys = stats.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            cells.add(new AttCell(key, stats.optString(key)));
        }
        return cells;
    }

    /*
     * UI AND DEVICE
     */

    public static void noGPSPositionToast(Context context) {
        Toast toast = Toast.makeText(context, R.string.noGPSSignalText, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Height above the geoid from a GPS (ellipsoid) altitude. No geoid model is loaded
     * (Constants.egm96 stays null), so the altitude comes back unchanged.
     */
    public static double getGeoidHeight(double altitude, double latitude, double longitude) {
        return altitude;
    }

    /*
     * WAYPOINTS
     */

    /**
     * Stores a waypoint at the GPS fix, in the category chosen for GPS waypoints (by default the
     * bundled "GPS points", _id 1).
     *
     * @return its _id
     */
    public static int addGPSLocation(Context context, Location location) {
        int category = Integer.parseInt(PreferencesUtils.getString(context, R.string.pref_default_gps_cat, "1"));
        return insertLocation(context, location.getLatitude(), location.getLongitude(),
                location.hasAltitude() ? location.getAltitude() : 0, category, 0);
    }

    /**
     * Stores a waypoint at the map cursor, in the category chosen for manual waypoints (by default
     * the bundled "Map points", _id 2).
     *
     * @return its _id
     */
    public static int addCursorLocation(Context context, GeoPoint point) {
        int category = Integer.parseInt(PreferencesUtils.getString(context, R.string.pref_default_manual_cat, "2"));
        return insertLocation(context, point.getLatitude(), point.getLongitude(),
                point.getAltitude(), category, 0);
    }

    /**
     * Stores a point of a project, in the project's category.
     *
     * @return its _id
     */
    public static int addProjectLocation(Context context, GeoPoint point, int projectId) {
        Cursor c = context.getContentResolver().query(DbProvider.PM_PROJECTS_URI,
                new String[]{DbHelper.PM_CATEGORY_ID}, DbHelper.PM_ID + "=?",
                new String[]{Integer.toString(projectId)}, null);
        c.moveToFirst();
        int category = c.getInt(0);
        c.close();
        return insertLocation(context, point.getLatitude(), point.getLongitude(),
                point.getAltitude(), category, projectId);
    }

    private static int insertLocation(Context context, double lat, double lon, double altitude,
                                      int category, int projectId) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.COL_NAME, context.getString(R.string.default_waypoint_name));
        values.put(DbHelper.COL_COMMENT, "");
        values.put(DbHelper.COL_LAT, lat);
        values.put(DbHelper.COL_LON, lon);
        values.put(DbHelper.COL_ALT, altitude);
        values.put(DbHelper.COL_CAT, category);
        values.put(DbHelper.COL_DATE, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()));
        values.put(DbHelper.COL_FAV, 0);
        values.put(DbHelper.COL_IS_IMPORTED, 0);
        values.put(DbHelper.WPT_ATTRIBUTES, "");
        values.put(DbHelper.PM_ProjectId, projectId);
        return (int) ContentUris.parseId(context.getContentResolver().insert(DbProvider.WAYPOINTS_URI, values));
    }

    /**
     * The Waypoints row of that _id, or null when there is none.
     */
    public static Waypoint getWaypointById(Context context, long oid) {
        Cursor c = context.getContentResolver().query(DbProvider.WAYPOINTS_URI, null,
                DbHelper.COL_OID + "=?", new String[]{Long.toString(oid)}, null);
        Waypoint waypoint = null;
        if (c.moveToFirst()) {
            waypoint = new Waypoint(c.getDouble(c.getColumnIndex(DbHelper.COL_LAT)),
                    c.getDouble(c.getColumnIndex(DbHelper.COL_LON)),
                    c.getDouble(c.getColumnIndex(DbHelper.COL_ALT)));
            waypoint.setOid(c.getLong(c.getColumnIndex(DbHelper.COL_OID)));
            waypoint.setName(c.getString(c.getColumnIndex(DbHelper.COL_NAME)));
            waypoint.setDescription(c.getString(c.getColumnIndex(DbHelper.COL_COMMENT)));
            waypoint.setCategory(c.getInt(c.getColumnIndex(DbHelper.COL_CAT)));
            waypoint.setTimeStamp(c.getString(c.getColumnIndex(DbHelper.COL_DATE)));
            waypoint.setIsFavourite(c.getInt(c.getColumnIndex(DbHelper.COL_FAV)));
            waypoint.setIsImported(c.getInt(c.getColumnIndex(DbHelper.COL_IS_IMPORTED)));
            waypoint.setAttributes(c.getString(c.getColumnIndex(DbHelper.WPT_ATTRIBUTES)));
            waypoint.setProjectId(c.getInt(c.getColumnIndex(DbHelper.PM_ProjectId)));
        }
        c.close();
        return waypoint;
    }

    /*
     * CATEGORIES
     */

    /**
     * The Waypoint_Categories row of that _id with its marker (colour "#AARRGGBB", size in
     * pixels), or null when there is none. The marker is the same for either map.
     */
    public static WaypointCategory getCategoryById(Context context, int catId, boolean isGoogleMap) {
        Cursor c = context.getContentResolver().query(DbProvider.CATEGORIES_URI,
                new String[]{DbHelper.M_COLOR, DbHelper.M_SIZE, DbHelper.M_SHAPE},
                DbHelper.CAT_OID + "=?", new String[]{Integer.toString(catId)}, null);
        WaypointCategory category = null;
        if (c.moveToFirst()) {
            MarkerBitmap marker = new MarkerBitmap(Color.parseColor(c.getString(0)), c.getInt(1), c.getInt(2));
            category = new WaypointCategory(marker.getBitmap());
        }
        c.close();
        return category;
    }

    /*
     * MEASUREMENTS (tracks and areas)
     */

    /**
     * The Measurements_Points of a track or area, in stored order. Each point's category holds the
     * track id.
     */
    public static ArrayList<Waypoint> getGeoPoints(Context context, int shapeId) {
        ArrayList<Waypoint> points = new ArrayList<Waypoint>();
        Cursor c = context.getContentResolver().query(DbProvider.MEASUREMENT_POINTS_URI, null,
                DbHelper.MSP_MSID + "=?", new String[]{Integer.toString(shapeId)}, DbHelper.MSP_ID);
        while (c.moveToNext()) {
            Waypoint point = new Waypoint(c.getDouble(c.getColumnIndex(DbHelper.MSP_LAT)),
                    c.getDouble(c.getColumnIndex(DbHelper.MSP_LON)),
                    c.getDouble(c.getColumnIndex(DbHelper.MSP_ALT)));
            point.setOid(c.getLong(c.getColumnIndex(DbHelper.MSP_ID)));
            point.setCategory(shapeId);
            point.setTimeStamp(c.getString(c.getColumnIndex(DbHelper.MSP_TIME)));
            point.setAccuracy(c.getFloat(c.getColumnIndex(DbHelper.MSP_ACCURACY)));
            points.add(point);
        }
        c.close();
        return points;
    }

    /**
     * The Measurements_Stats row of a track or area; its trackId stays -1 when none is stored.
     */
    public static TrackStatistics getTrackStats(Context context, int shapeId) {
        TrackStatistics stats = new TrackStatistics();
        Cursor c = context.getContentResolver().query(DbProvider.TRACK_STATS_URI, null,
                DbHelper.STATS_SHAPEID + "=?", new String[]{Integer.toString(shapeId)}, null);
        if (c.moveToFirst()) {
            stats.setTrackId(c.getInt(c.getColumnIndex(DbHelper.STATS_SHAPEID)));
            stats.setTotalDistance(c.getDouble(c.getColumnIndex(DbHelper.STATS_TOTAL_DISTANCE)));
            stats.setTotalArea(c.getDouble(c.getColumnIndex(DbHelper.STATS_TOTAL_AREA)));
            stats.setAreaPerimeter(c.getDouble(c.getColumnIndex(DbHelper.STATS_PERIMETER)));
            stats.setTotalTime(c.getLong(c.getColumnIndex(DbHelper.STATS_TOTAL_TIME)));
            stats.setMovingTime(c.getLong(c.getColumnIndex(DbHelper.STATS_MOVING_TIME)));
            stats.setStartTime(c.getLong(c.getColumnIndex(DbHelper.STATS_START_TIME)));
            stats.setStopTime(c.getLong(c.getColumnIndex(DbHelper.STATS_END_TIME)));
            stats.setNumberOfPoints(c.getInt(c.getColumnIndex(DbHelper.STATS_POINTS_NUMBER)));
            stats.setLengthUnit(c.getString(c.getColumnIndex(DbHelper.STATS_LENGTH_UNIT)));
            stats.setAreaUnit(c.getString(c.getColumnIndex(DbHelper.STATS_AREA_UNIT)));
            stats.setPerimeterUnit(c.getString(c.getColumnIndex(DbHelper.STATS_PERIMETER_UNIT)));
            stats.setGeoExtent(c.getString(c.getColumnIndex(DbHelper.STATS_GEO_EXTENT)));
        }
        c.close();
        return stats;
    }
}
