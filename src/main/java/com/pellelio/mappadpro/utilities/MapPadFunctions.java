/*
 * Static helpers grouped by table: waypoints, categories, tracks and areas with their points and
 * statistics, online map services, WFS layers and offline map files. It also holds coordinate
 * formatting and a few UI helpers. Each read runs a ContentResolver query on a DbProvider URI,
 * copies one or every row into a model object, and closes the cursor before returning. Each write
 * builds ContentValues and inserts or updates; inserts that return an int parse the new _id from
 * the returned URI. Track statistics are computed from the stored vertices by
 * calculateTrackStatistics and saved separately through insertStats.
 */
package com.pellelio.mappadpro.utilities;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.Toast;

import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.graphview.GraphView.GraphViewData;
import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.AttCell;
import com.pellelio.mappadpro.geo.Field;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.geo.MeasurementType;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.TrackStatistics;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.geo.WaypointCategory;
import com.pellelio.mappadpro.geo.osmdroid.GeoConstants;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.mappadpro.views.MarkerBitmap;
import com.pellelio.appsutils.geo.tileproviders.ServiceDefinition;
import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;
import com.pellelio.mappadpro.googleoverlays.OfflineMap;
import com.pellelio.mappadpro.googleoverlays.OverlaysDBFunctions;
import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.geo.LocationDisplay;
import com.pellelio.simplegeotools.Conversions.GeoFunctions;
import com.pellelio.simplegeotools.Conversions.UTM_Functions;
import com.pellelio.simplegeotools.EPSG.EPSG_2100;
import com.pellelio.simplegeotools.EPSG.EPSG_2180;
import com.pellelio.simplegeotools.EPSG.EPSG_3844;
import com.pellelio.simplegeotools.EPSG.UTM_Indian1975_Thailand;
import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Geo.Transformations;
import com.pellelio.simplegeotools.Geometry.EastingNorthing;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Geometry.UTM;
import com.pellelio.simplegeotools.Utils.Parameters;
import com.pellelio.simplegeotools.Utils.Projection;
import com.pellelio.simplegeotools.Utils.Units;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers of the app: reads and writes of its tables through DbProvider, and small UI and
 * format helpers. Waypoint times are stored as "yyyy-MM-dd HH:mm:ss".
 */
public class MapPadFunctions {

    /**
     * Private constructor: every member is static, so the class is never instantiated.
     */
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
            // Unreadable JSON becomes an empty array, so every field then gets "" instead of the
            // method failing.
            values = new JSONArray(json);
        } catch (JSONException e) {
            values = new JSONArray();
        }
        ArrayList<AttCell> cells = new ArrayList<AttCell>();
        for (Field field : fields) {
            String value = "";
            // Every entry is scanned without stopping, so if a name appears twice the last entry
            // wins. Example: field Soil with [{"name":"Soil","value":"Clay"}] gives the cell
            // Soil=Clay. A missing name, or an entry without a value key, gives Soil="".
            for (int i = 0; i < values.length(); i++) {
                JSONObject o = values.optJSONObject(i);
                if (o != null && field.getName().equals(o.optString("name"))) {
                    value = o.optString("value");
                }
            }
            // There is one cell per field, in the fields' order; names in the JSON that match no
            // field never produce a cell.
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
            // optString turns numeric values into text, so numbers and strings both become cells.
            cells.add(new AttCell(key, stats.optString(key)));
        }
        return cells;
    }

    /*
     * UI AND DEVICE
     */

    public static void noGPSPositionToast(Context context) {
        Toast toast = Toast.makeText(context, R.string.noGPSSignalText, Toast.LENGTH_SHORT);
        // Centred on the screen rather than shown at the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, so both checks are
        // needed; a network that is still connecting counts as unavailable.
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
        // The preference stores the category _id as text and is parsed here; "1" is used when it
        // is unset.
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
        // The point's category comes from its project row; after that the point follows the same
        // insert path as any other waypoint, with the project id set.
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
        // Shared by the three add methods. A new point gets the default name, the current time in
        // the app's format, and the given project id, which the GPS and cursor paths pass as 0.
        Waypoint waypoint = new Waypoint(lat, lon, altitude);
        waypoint.setName(context.getString(R.string.default_waypoint_name));
        waypoint.setCategory(category);
        // Locale.UK fixes the digits and separators regardless of the device language, so the
        // stored text always matches the pattern.
        waypoint.setTimeStamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()));
        waypoint.setProjectId(projectId);
        return insertWaypoint(context, waypoint);
    }

    /**
     * Stores a Waypoints row from the waypoint's fields (its category included).
     *
     * @return its _id
     */
    public static int insertWaypoint(Context context, Waypoint waypoint) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.COL_NAME, waypoint.getName());
        values.put(DbHelper.COL_COMMENT, waypoint.getDescription());
        values.put(DbHelper.COL_LAT, waypoint.getLatitude());
        values.put(DbHelper.COL_LON, waypoint.getLongitude());
        values.put(DbHelper.COL_ALT, waypoint.getAltitude());
        values.put(DbHelper.COL_CAT, waypoint.getCategory());
        values.put(DbHelper.COL_DATE, waypoint.getTimeStamp());
        values.put(DbHelper.COL_FAV, waypoint.getIsFavourite());
        values.put(DbHelper.COL_IS_IMPORTED, waypoint.getIsImported());
        values.put(DbHelper.WPT_ATTRIBUTES, waypoint.getAttributes());
        values.put(DbHelper.PM_ProjectId, waypoint.getProjectId());
        // parseId takes the last path segment of the new row's URI; the cast to int keeps only
        // values that fit an int.
        return (int) ContentUris.parseId(context.getContentResolver().insert(DbProvider.WAYPOINTS_URI, values));
    }

    /**
     * The Waypoints row of that _id, or null when there is none.
     */
    public static Waypoint getWaypointById(Context context, long oid) {
        // A null projection reads every column, and each column is then found by name, so column
        // order does not matter.
        Cursor c = context.getContentResolver().query(DbProvider.WAYPOINTS_URI, null,
                DbHelper.COL_OID + "=?", new String[]{Long.toString(oid)}, null);
        Waypoint waypoint = null;
        // moveToFirst is false when no row has that _id, which leaves the result null.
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

    /**
     * The waypoints of a category, in the given SQL order ("" keeps the stored order).
     */
    public static ArrayList<Waypoint> getGeoWayPointsByCatId(Context context, int catId, String sortOrder) {
        // sortOrder goes straight into ORDER BY, so it must be a valid SQL ordering or empty.
        return getWaypoints(context, DbHelper.COL_CAT + "=?", new String[]{Integer.toString(catId)}, sortOrder);
    }

    /**
     * The waypoints marked as favourite (Favourite=1), in the given SQL order.
     */
    public static ArrayList<Waypoint> getFavouritesWaypoints(Context context, String sortOrder) {
        return getWaypoints(context, DbHelper.COL_FAV + "=1", null, sortOrder);
    }

    /**
     * The waypoints whose name contains the query, in the given SQL order.
     */
    public static ArrayList<Waypoint> getGeoWayPointsByTitle(Context context, String sortOrder, String query) {
        // The query text is wrapped in % wildcards and bound as an argument; an empty query gives
        // "%%", which matches every name.
        return getWaypoints(context, DbHelper.COL_NAME + " LIKE ?", new String[]{"%" + query + "%"}, sortOrder);
    }

    private static ArrayList<Waypoint> getWaypoints(Context context, String selection, String[] args, String sortOrder) {
        ArrayList<Waypoint> waypoints = new ArrayList<Waypoint>();
        // Only _id is selected here. Each row is then read in full through getWaypointById, one
        // query per waypoint, and the list keeps the cursor's order.
        Cursor c = context.getContentResolver().query(DbProvider.WAYPOINTS_URI,
                new String[]{DbHelper.COL_OID}, selection, args, sortOrder);
        while (c.moveToNext()) {
            waypoints.add(getWaypointById(context, c.getLong(0)));
        }
        c.close();
        return waypoints;
    }

    /*
     * CATEGORIES
     */

    /**
     * All Waypoint_Categories rows (_id, Cat_Title, Cat_Desc, active) by _id. The caller closes it.
     */
    public static Cursor getCategoriesCursor(Context context) {
        return context.getContentResolver().query(DbProvider.CATEGORIES_URI,
                new String[]{DbHelper.CAT_OID, DbHelper.CAT_TITLE, DbHelper.CAT_DESC, DbHelper.CAT_ACTIVE}, null, null, DbHelper.CAT_OID);
    }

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
            // Columns 0 to 2 follow the projection: colour, size, shape. Color.parseColor throws
            // IllegalArgumentException on a colour string it cannot read.
            MarkerBitmap marker = new MarkerBitmap(Color.parseColor(c.getString(0)), c.getInt(1), c.getInt(2));
            category = new WaypointCategory(marker.getBitmap());
        }
        c.close();
        return category;
    }

    /**
     * Stores a Waypoint_Categories row with the marker colour ("#AARRGGBB") and the default marker
     * of a new category; visible (1/0) goes to its active column.
     *
     * @return its _id
     */
    public static int insertNewCategory(Context context, String title, String desc, String color, int visible) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.CAT_TITLE, title);
        values.put(DbHelper.CAT_DESC, desc);
        // Every new category gets the same fixed marker size and shape; only colour, title,
        // description and visibility come from the caller.
        values.put(DbHelper.M_SIZE, 20);
        values.put(DbHelper.M_SHAPE, 1);
        values.put(DbHelper.CAT_ACTIVE, visible);
        values.put(DbHelper.M_COLOR, color);
        return (int) ContentUris.parseId(context.getContentResolver().insert(DbProvider.CATEGORIES_URI, values));
    }

    /*
     * MEASUREMENTS (tracks and areas)
     */

    /**
     * Stores a Measurements row.
     *
     * @return its _id, or -1 when it was not stored
     */
    public static int insertTrack(Context context, Track track) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.MS_NAME, track.getName());
        values.put(DbHelper.MS_DESC, track.getDescription());
        values.put(DbHelper.MS_DATE, track.getTrackDate());
        values.put(DbHelper.MS_IS_IMPORTED, track.getIsImported());
        values.put(DbHelper.MS_TYPE, track.getMeasurementType());
        // Every new track or area is stored active.
        values.put(DbHelper.MS_ACTIVE, 1);
        values.put(DbHelper.MS_OSM_VISIBILITY, track.getOsm_visibility());
        values.put(DbHelper.MS_MEASUREMENT_METHOD, track.getMeasurement_method());
        Uri uri = context.getContentResolver().insert(DbProvider.MEASUREMENT_URI, values);
        // The provider returns null when the insert fails; that is reported as -1 instead of
        // passed to parseId.
        return uri == null ? -1 : (int) ContentUris.parseId(uri);
    }

    /**
     * Stores a vertex of a track or area; the waypoint's category holds the track id.
     */
    public static void insertMeasurePoint(Context context, Waypoint point) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.MSP_LAT, point.getLatitude());
        values.put(DbHelper.MSP_LON, point.getLongitude());
        values.put(DbHelper.MSP_ALT, point.getAltitude());
        values.put(DbHelper.MSP_MSID, point.getCategory());
        values.put(DbHelper.MSP_TIME, point.getTimeStamp());
        values.put(DbHelper.MSP_ACCURACY, point.getAccuracy());
        context.getContentResolver().insert(DbProvider.MEASUREMENT_POINTS_URI, values);
    }

    /**
     * The Measurements row of that _id; an empty Track when there is none.
     */
    public static Track getTrack(Context context, int shapeId) {
        // Fields not read here keep Track's defaults, and all of them do when no row matches.
        Track track = new Track();
        Cursor c = context.getContentResolver().query(DbProvider.MEASUREMENT_URI, null,
                DbHelper.MS_ID + "=?", new String[]{Integer.toString(shapeId)}, null);
        if (c.moveToFirst()) {
            track.setName(c.getString(c.getColumnIndex(DbHelper.MS_NAME)));
            track.setDescription(c.getString(c.getColumnIndex(DbHelper.MS_DESC)));
            track.setTrackDate(c.getString(c.getColumnIndex(DbHelper.MS_DATE)));
            track.setIsImported(c.getInt(c.getColumnIndex(DbHelper.MS_IS_IMPORTED)));
            track.setMeasurementType(c.getInt(c.getColumnIndex(DbHelper.MS_TYPE)));
            track.setOsm_visibility(c.getString(c.getColumnIndex(DbHelper.MS_OSM_VISIBILITY)));
            track.setMeasurement_method(c.getInt(c.getColumnIndex(DbHelper.MS_MEASUREMENT_METHOD)));
        }
        c.close();
        return track;
    }

    /**
     * Description of a track for the exported files: its stored description.
     */
    public static String buildTrackDescription(Context context, Track track) {
        return track.getDescription();
    }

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
            // The category carries the shape id again, matching how insertMeasurePoint stores the
            // link.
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

    /**
     * Statistics of a track or area computed from its points: length along the points, and for an
     * area (Type 1) its area and perimeter, in metres and square metres; start and end time from
     * the first and last point's time; number of points.
     */
    public static TrackStatistics calculateTrackStatistics(Context context, int shapeId) {
        ArrayList<Waypoint> points = getGeoPoints(context, shapeId);
        TrackStatistics stats = new TrackStatistics();
        stats.setTrackId(shapeId);
        stats.setNumberOfPoints(points.size());
        stats.setLengthUnit("m");
        stats.setAreaUnit(Units.AreaUnits.M2.getLabel());
        stats.setPerimeterUnit("m");
        // along has one entry per point, so its last entry is the whole length; no points give a
        // zero-length array and a distance of 0.
        double[] along = distancesAlong(points);
        stats.setTotalDistance(along.length == 0 ? 0 : along[along.length - 1]);
        // Area and perimeter need a polygon type and at least three vertices; otherwise both keep
        // their TrackStatistics defaults. The Measurements row is read once more here only for its
        // type.
        if (getTrack(context, shapeId).getMeasurementType() == MeasurementType.POLYGON && points.size() > 2) {
            // Example: a square of four points 100 m apart measures 300 along the points, and the
            // closing leg adds 100, for a perimeter of 400.
            stats.setAreaPerimeter(perimeter(points, stats.getTotalDistance()));
            List<LatLng> ring = new ArrayList<LatLng>();
            for (Waypoint point : points) {
                ring.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
            // The ring does not repeat the first point, because sphericalArea wraps from the last
            // vertex back to the first itself.
            stats.setTotalArea(sphericalArea(ring));
        }
        if (!points.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            try {
                stats.setStartTime(format.parse(points.get(0).getTimeStamp()).getTime());
                // If the first time parses but the last does not, the start time stays set while
                // stop and total time keep their defaults.
                stats.setStopTime(format.parse(points.get(points.size() - 1).getTimeStamp()).getTime());
                // Total time is the wall time in milliseconds from the first point to the last;
                // moving time is never set here and keeps its default.
                stats.setTotalTime(stats.getStopTime() - stats.getStartTime());
            } catch (Exception e) {
                // points without a time leave the times unset
            }
        }
        return stats;
    }

    /** Stores the statistics as the Measurements_Stats row of a track or area. */
    public static void insertStats(Context context, int shapeId, TrackStatistics stats) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.STATS_SHAPEID, shapeId);
        values.put(DbHelper.STATS_TOTAL_DISTANCE, stats.getTotalDistance());
        values.put(DbHelper.STATS_TOTAL_AREA, stats.getTotalArea());
        values.put(DbHelper.STATS_PERIMETER, stats.getAreaPerimeter());
        values.put(DbHelper.STATS_TOTAL_TIME, stats.getTotalTime());
        values.put(DbHelper.STATS_MOVING_TIME, stats.getMovingTime());
        values.put(DbHelper.STATS_START_TIME, stats.getStartTime());
        values.put(DbHelper.STATS_END_TIME, stats.getStopTime());
        values.put(DbHelper.STATS_POINTS_NUMBER, stats.getNumberOfPoints());
        values.put(DbHelper.STATS_LENGTH_UNIT, stats.getLengthUnit());
        values.put(DbHelper.STATS_AREA_UNIT, stats.getAreaUnit());
        values.put(DbHelper.STATS_PERIMETER_UNIT, stats.getPerimeterUnit());
        values.put(DbHelper.STATS_GEO_EXTENT, stats.getGeoExtent());
        // Each call inserts a row; nothing here removes an older statistics row for the same
        // shape.
        context.getContentResolver().insert(DbProvider.TRACK_STATS_URI, values);
    }

    /** One point per vertex: x = distance along the track in metres, y = altitude. */
    public static GraphViewData[] getElevationData(Context context, int shapeId) {
        ArrayList<Waypoint> points = getGeoPoints(context, shapeId);
        double[] along = distancesAlong(points);
        // along and data have the same length as points, so index i lines up with vertex i; an
        // empty track gives an empty array.
        GraphViewData[] data = new GraphViewData[points.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = new GraphViewData(along[i], points.get(i).getAltitude());
        }
        return data;
    }

    /** Area in square metres of a closed ring on a sphere of the WGS84 equatorial radius. */
    public static double sphericalArea(List<LatLng> ring) {
        double radius = GeoConstants.RADIUS_EARTH_METERS;
        double total = 0;
        // Each edge from vertex i to the next adds its longitude span in radians times (2 + sin
        // lat_a + sin lat_b); the modulo makes the last edge close back to vertex 0.
        for (int i = 0; i < ring.size(); i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get((i + 1) % ring.size());
            total += Math.toRadians(b.longitude - a.longitude)
                    * (2 + Math.sin(Math.toRadians(a.latitude)) + Math.sin(Math.toRadians(b.latitude)));
        }
        // The sum's sign follows the winding direction, so abs makes clockwise and anticlockwise
        // rings give the same area. With two points the two edges cancel, and with one point the
        // span is 0.
        return Math.abs(total * radius * radius / 2.0);
    }

    /** Distance in metres from the first point to each point, along the points. */
    public static double[] distancesAlong(ArrayList<Waypoint> points) {
        double[] along = new double[points.size()];
        float[] result = new float[1];
        // The loop starts at 1 so along[0] stays 0, and each entry adds the ellipsoidal length of
        // the leg from the previous point. Example: legs of 100 m and 50 m give [0, 100, 150].
        for (int i = 1; i < along.length; i++) {
            Location.distanceBetween(points.get(i - 1).getLatitude(), points.get(i - 1).getLongitude(),
                    points.get(i).getLatitude(), points.get(i).getLongitude(), result);
            along[i] = along[i - 1] + result[0];
        }
        return along;
    }

    /** Perimeter of an area: the length along its points plus the closing leg back to the first. */
    public static double perimeter(ArrayList<Waypoint> points, double length) {
        float[] closing = new float[1];
        // Needs at least one point; calculateTrackStatistics calls it only with more than two.
        Waypoint first = points.get(0);
        Waypoint last = points.get(points.size() - 1);
        Location.distanceBetween(last.getLatitude(), last.getLongitude(), first.getLatitude(), first.getLongitude(), closing);
        return length + closing[0];
    }

    public static double roundDouble(double value, int decimals) {
        return UtilsFunctions.roundDouble(value, decimals);
    }

    /** Milliseconds as "yyyy-MM-dd HH:mm:ss", the app's date-time form. */
    public static String convertLongTime(long time) {
        // Same pattern as the stored waypoint times, in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date(time));
    }

    /*
     * FILES
     */

    /**
     * The files in the export folder "Mappad/Export" on external storage, which is made when
     * missing.
     */
    public static File[] getExportedFiles() throws IOException {
        // listFiles returns null when the path cannot be listed, and that null is passed on to the
        // caller.
        return UtilsFunctions.createDirIfNotExists("Mappad/Export").listFiles();
    }

    public static boolean removeFile(File file) throws IOException {
        // Returns false, without throwing, when the file could not be deleted.
        return file.delete();
    }

    /**
     * The files in the import folder "Mappad/Import" on external storage, which is made when
     * missing.
     */
    public static File[] getFilesToImport() throws IOException {
        return UtilsFunctions.createDirIfNotExists("Mappad/Import").listFiles();
    }

    /**
     * The file of that name in the temporary folder "Mappad/Temp" on external storage, made empty
     * when missing (downloads to import go there).
     */
    public static File createTempFileIfNotExists(String name) throws IOException {
        File file = new File(UtilsFunctions.createDirIfNotExists("Mappad/Temp"), name);
        // createNewFile leaves an existing file untouched, so its content is kept.
        file.createNewFile();
        return file;
    }

    /**
     * The folder at a path relative to external storage (e.g. "/MapPad/Pictures/7"), made when
     * missing.
     */
    public static File createDirIfNotExists(String path) {
        return UtilsFunctions.createDirIfNotExists(path);
    }

    /*
     * ATTRIBUTE ENCODING (URL encoding, UTF-8)
     */

    public static String encodeParameter(String parameter) {
        try {
            // Form encoding turns spaces into + and other reserved characters into %XX; e.g.
            // {"a":"b c"} becomes %7B%22a%22%3A%22b+c%22%7D.
            return URLEncoder.encode(parameter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this unencoded fallback is not reached on a
            // conforming runtime.
            return parameter;
        }
    }

    public static String decodeParameter(String parameter) {
        return UtilsFunctions.decodeParameter(parameter);
    }

    /**
     * The string under key in o; "" when o is null or has no such key.
     */
    public static String parseStringItem(String key, JSONObject o) {
        if (o == null) {
            return "";
        }
        // optString with a fallback also turns non-string values into text; e.g. 5 becomes "5".
        return o.optString(key, "");
    }

    /*
     * ONLINE SERVICES (type codes of GeoTypes: 100 WMS, 101 ESRI, 102 MapBox, 103 XYZ) AND OFFLINE MAPS
     */

    public static Uri getServiceUri(int type) {
        // Any code other than the three named ones falls to the XYZ table, not only 103.
        switch (type) {
            case GeoTypes.WMS_SERVICE:
                return DbProvider.WMS_URI;
            case GeoTypes.ESRI_SERVICE:
                return DbProvider.ESRI_URI;
            case GeoTypes.MAPBOX_SERVICE:
                return DbProvider.MAPBOX_URI;
            default:
                return DbProvider.XYZ_URI;
        }
    }

    /**
     * The stored service of the type with the row id; for WMS the base url is MapId and the url
     * parameters are the query part of the GetMap request, for XYZ the base url is Url. Null when
     * there is no such row.
     */
    public static ServiceDefinition getServiceDefinition(Context context, int type, int id) {
        ServiceDefinition sd = null;
        // The provider may return null, which is checked here and gives a null definition.
        Cursor c = context.getContentResolver().query(getServiceUri(type), null, "_id=?",
                new String[]{String.valueOf(id)}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                String name = c.getString(c.getColumnIndex("Name"));
                int tr = c.getColumnIndex("Transparency");
                // Tables without a Transparency column, and rows where it is null, get 255.
                int transparency = tr >= 0 && !c.isNull(tr) ? c.getInt(tr) : 255;
                String url;
                String params = "";
                if (type == GeoTypes.XYZ_SERVICE) {
                    url = c.getString(c.getColumnIndex("Url"));
                } else {
                    // Every type other than XYZ, including WMS and MapBox, keeps its base address
                    // in MapId.
                    url = c.getString(c.getColumnIndex("MapId"));
                }
                if (type == GeoTypes.WMS_SERVICE) {
                    String request = c.getString(c.getColumnIndex("Request"));
                    // Only the part after the first ? is kept; e.g. "base?LAYERS=a&FORMAT=b" gives
                    // "LAYERS=a&FORMAT=b". A request without ? leaves params empty.
                    if (request != null && request.indexOf('?') >= 0) {
                        params = request.substring(request.indexOf('?') + 1);
                    }
                }
                sd = new ServiceDefinition(type, name, url, params, transparency);
            }
            c.close();
        }
        return sd;
    }

    /**
     * [Name, url] of the stored service (url: Url for XYZ, MapId otherwise); empty when there is no
     * such row.
     */
    public static ArrayList<String> getServiceNameAndURL(Context context, int type, int id) {
        ArrayList<String> result = new ArrayList<>();
        // A missing row gives an empty list rather than null, so callers can check its size.
        ServiceDefinition sd = getServiceDefinition(context, type, id);
        if (sd != null) {
            result.add(sd.getName());
            result.add(sd.getBaseUrl());
        }
        return result;
    }

    /**
     * Makes the row the one selected service: Selected is cleared in every service table, then set
     * to sel on the row.
     */
    public static void setServiceSelected(Context context, int type, int id, int sel) {
        // Clearing must come first, since clearing after the update would wipe the new selection
        // too; this keeps the selection exclusive across all four tables.
        clearServicesSelection(context);
        ContentValues cv = new ContentValues();
        cv.put("Selected", sel);
        context.getContentResolver().update(getServiceUri(type), cv, "_id=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Selected=0 on every row of the WMS, ESRI, MapBox and XYZ tables.
     */
    public static void clearServicesSelection(Context context) {
        ContentValues cv = new ContentValues();
        cv.put("Selected", 0);
        // Relies on the four type codes being consecutive, WMS first and XYZ last, so each table
        // is visited exactly once.
        for (int type = GeoTypes.WMS_SERVICE; type <= GeoTypes.XYZ_SERVICE; type++) {
            context.getContentResolver().update(getServiceUri(type), cv, null, null);
        }
    }

    /**
     * Selected=0 on the WMS row.
     */
    public static void clearServicesSelectionById(Context context, int id) {
        ContentValues cv = new ContentValues();
        cv.put("Selected", 0);
        context.getContentResolver().update(DbProvider.WMS_URI, cv, "_id=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Visible=1 on every row of the service table of the type (hidden services come back).
     */
    public static void resetServicesVisibility(Context context, int type) {
        ContentValues cv = new ContentValues();
        cv.put("Visible", 1);
        // With no selection, every row of the table is updated.
        context.getContentResolver().update(getServiceUri(type), cv, null, null);
    }

    /**
     * Visible=visible on the service row of the type.
     */
    public static void updateOverlayVisibility(Context context, int type, int id, int visible) {
        ContentValues cv = new ContentValues();
        cv.put("Visible", visible);
        context.getContentResolver().update(getServiceUri(type), cv, "_id=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Adds a user MapBox map (MapId is the MapBox map id), visible, not selected, dated now.
     */
    public static void addMapBoxMap(Context context, String mapboxId, String name) {
        ContentValues cv = new ContentValues();
        cv.put("MapId", mapboxId);
        cv.put("Name", name);
        cv.put("Predefined", 0);
        cv.put("Visible", 1);
        cv.put("Selected", 0);
        // DateAdded is stored in milliseconds since the epoch.
        cv.put("DateAdded", System.currentTimeMillis());
        context.getContentResolver().insert(DbProvider.MAPBOX_URI, cv);
    }

    /**
     * Adds a user service, visible and not selected: 103 XYZ (Name, Url), 101 ESRI and 100 WMS
     * (Name, MapId; request is the WMS GetMap template, null otherwise).
     */
    public static Uri addService(Context context, int type, String name, String url, String request) {
        ContentValues cv = new ContentValues();
        cv.put("Name", name);
        // The address goes to Url for XYZ and to MapId for every other type, matching how
        // getServiceDefinition reads it back.
        if (type == GeoTypes.XYZ_SERVICE) {
            cv.put("Url", url);
        } else {
            cv.put("MapId", url);
        }
        if (type == GeoTypes.WMS_SERVICE) {
            // request is stored only for WMS and is ignored for every other type.
            cv.put("Request", request);
        }
        cv.put("Predefined", 0);
        cv.put("Visible", 1);
        cv.put("Selected", 0);
        // Unlike the inserts that return an int, this one hands back the provider's result URI as
        // it is.
        return context.getContentResolver().insert(getServiceUri(type), cv);
    }

    /**
     * Shared by add and edit, so both write the same set of columns.
     */
    private static ContentValues getWFSLayerValues(WFSLayerInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("Name", info.getNameString());
        cv.put("Desc", info.getDescString());
        cv.put("ServiceUrl", info.getUrl());
        cv.put("Color", info.getColor());
        cv.put("FillColor", info.getFillColor());
        cv.put("LineWidth", info.getLineWidth());
        cv.put("MarkerShape", info.getMarkerShape());
        cv.put("MarkerSize", info.getMarkerSize());
        cv.put("LayerNames", info.getLayerName());
        cv.put("WFSVersion", info.getVersion());
        cv.put("Username", info.getUserName());
        cv.put("Password", info.getPassword());
        cv.put("MaxNumber", info.getMaxNumberOfFeatures());
        cv.put("MinZoomLevel", info.getMinZoomLevel());
        cv.put("Visible", info.isVisible());
        cv.put("Geom_Type", info.getGeometryType());
        cv.put("BBOX", info.getBBox());
        return cv;
    }

    /**
     * Inserts the layer into WFSLayers.
     */
    public static void addWFSLayer(Context context, WFSLayerInfo info) {
        // This only inserts; an existing layer is changed through editWFSLayer by its _id.
        context.getContentResolver().insert(DbProvider.WFS_URI, getWFSLayerValues(info));
    }

    /**
     * Writes the layer over the WFSLayers row oid.
     */
    public static void editWFSLayer(Context context, WFSLayerInfo info, int oid) {
        // Every column is overwritten, so values left empty in info also replace the stored ones.
        context.getContentResolver().update(DbProvider.WFS_URI, getWFSLayerValues(info), "_id=?",
                new String[]{String.valueOf(oid)});
    }

    /**
     * Writes the text to the file (replacing it); a failure is only printed.
     */
    public static void writeToFile(File file, String text) {
        try {
            // FileWriter truncates an existing file and writes with the platform's default
            // charset.
            java.io.FileWriter writer = new java.io.FileWriter(file);
            writer.write(text);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A plain dialog with the message and an OK button.
     */
    public static void alert(Context context, String message) {
        // The OK button has no listener, so it only dismisses the dialog.
        new android.support.v7.app.AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The offline map folder "Mappad/Maps" on external storage, made when missing.
     */
    private static File getOfflineMapsDir() {
        return UtilsFunctions.createDirIfNotExists("Mappad/Maps");
    }

    /**
     * Every file of the offline map folder.
     */
    public static ArrayList<File> getOfflineMaps() throws IOException {
        // Type 0 is not the ".mbtiles" type, so the filter below lets every file through.
        return getOfflineMaps(null, 0);
    }

    /**
     * The files of the offline map folder of the type (104: ".mbtiles"; any other: all files).
     */
    public static ArrayList<File> getOfflineMaps(Context context, int type) {
        ArrayList<File> maps = new ArrayList<>();
        File[] files = getOfflineMapsDir().listFiles();
        // listFiles gives null when the folder cannot be read, which is treated as no maps.
        if (files != null) {
            for (File f : files) {
                // Folders are skipped. The extension check ignores case, using Locale.US so
                // lowercasing behaves the same in every device language.
                if (f.isFile() && (type != GeoTypes.MBTILES || f.getName().toLowerCase(Locale.US).endsWith(".mbtiles"))) {
                    maps.add(f);
                }
            }
        }
        return maps;
    }

    /**
     * The rows of OfflineMaps.
     */
    public static ArrayList<OfflineMap> getSavedOfflineMaps(Context context) {
        ArrayList<OfflineMap> maps = new ArrayList<>();
        // Each record is read again by its _id through OverlaysDBFunctions, one query per row, in
        // the cursor's order.
        Cursor c = OverlaysDBFunctions.getAllOfflineMapRecords(context);
        if (c != null) {
            while (c.moveToNext()) {
                maps.add(OverlaysDBFunctions.getOfflineMapRecord(context, c.getLong(c.getColumnIndex("_id"))));
            }
            c.close();
        }
        return maps;
    }

    /*
     * COORDINATES
     */

    /**
     * A WGS84 point written in a spatial reference (Constants.SR_*). The one-line form is for the
     * screens; the map form holds the CSV columns: "lat,lon" for WGS84 (also for SR_WGS84_GEO and
     * SR_WGS84_GEO_DMm, whose one-line form is in degrees-minutes(-seconds)), the grid reference
     * for SR_MGRS, "x,y" otherwise (UTM without its zone, which the one-line form shows).
     */
    public static LocationDisplay convertCoordinates(LatLng latLng, int srId) {
        double lat = latLng.latitude, lon = latLng.longitude;
        LatLon wgs = new LatLon(lat, lon);
        LocationDisplay d = new LocationDisplay();
        EastingNorthing en = null;
        UTM utm = null;
        // Each case sets either en (easting/northing) or utm, and SR_MGRS returns at once.
        // Unlisted ids, including both WGS84 forms, fall through to the latitude/longitude output
        // below.
        switch (srId) {
            case Constants.SR_WEB_MERCATOR:
                en = GeoFunctions.LatLonWGS84_To_WebMercator(lat, lon);
                break;
            case Constants.SR_BRITISH_NATIONAL_GRID:
                LatLon osgb = GeoFunctions.convertWGS84toOSGB36(lat, lon);
                en = GeoFunctions.OSGB36LatLong_To_OSGrid(osgb.get_lat(), osgb.get_lon());
                break;
            case Constants.SR_NAD83:
            case Constants.SR_SIRGAS_2000:
                // Both reference systems go to UTM on GRS1980 with no datum shift applied.
                utm = UTM_Functions.Dec2Utm(wgs, Ellipsoides.GRS1980);
                break;
            case Constants.SR_MGRS:
                d.setOnlyOneLine(true);
                d.setOneLineDisplay(UTM_Functions.Dec2NatoUtm(wgs, Ellipsoides.WGS84));
                d.setMapDisplay(d.getOneLineDisplay());
                return d;
            case Constants.SR_SAD69_BRASIL:
                // Here the datum shift comes from the library's own SAD69 function instead of
                // fromWGS84; UTM then runs on that datum's ellipsoid.
                utm = UTM_Functions.Dec2Utm(GeoFunctions.convertWGS84toSAD69(lat, lon), Ellipsoides.GRS_1967_Modified);
                break;
            case Constants.SR_STEREO70_ROMANIA:
                Projection s70 = EPSG_3844.projection;
                // The datum shift into the local ellipsoid comes first, then the stereographic
                // projection with the EPSG:3844 parameters.
                en = GeoFunctions.LatLonToStereographic(fromWGS84(wgs, EPSG_3844.STEREO70_ROMANIA_TO_WGS84_7,
                        Ellipsoides.Krassowsky1940), Ellipsoides.Krassowsky1940, s70.getLat0(), s70.getLon0(),
                        s70.getFalseE(), s70.getFalseN(), s70.getScaleFactor());
                break;
            case Constants.SR_POLAND_1992:
                Projection pl = EPSG_2180.projection;
                // No datum shift: the point goes straight onto GRS1980 with the EPSG:2180
                // transverse Mercator parameters.
                en = GeoFunctions.LatLong_To_TM_EastingNorthing(wgs, Ellipsoides.GRS1980, pl.getLat0(),
                        pl.getLon0(), pl.getFalseE(), pl.getFalseN(), pl.getScaleFactor());
                break;
            case Constants.SR_GREEK_GRID_1987:
                Projection gr = EPSG_2100.projection;
                en = GeoFunctions.LatLong_To_TM_EastingNorthing(fromWGS84(wgs, EPSG_2100.GGRS87_TO_WGS84,
                        Ellipsoides.GRS1980), Ellipsoides.GRS1980, gr.getLat0(), gr.getLon0(), gr.getFalseE(),
                        gr.getFalseN(), gr.getScaleFactor());
                break;
            case Constants.SR_UTM_INDIAN1975_THAILAND:
                utm = UTM_Functions.Dec2Utm(fromWGS84(wgs, UTM_Indian1975_Thailand.INDIAN_TO_WGS84,
                        Ellipsoides.Everest1830_1937), Ellipsoides.Everest1830_1937);
                break;
            default:
                break;
        }
        if (utm != null) {
            // UTM results become plain easting/northing plus a zone label, so the formatting below
            // serves both kinds.
            d.setUtmZone(utm.getZone() + utm.getHemisphere());
            en = new EastingNorthing(utm.getEasting(), utm.getNorthing());
        }
        if (en != null) {
            // Grid values are printed to two decimals with Locale.US, so the separator is always a
            // dot; e.g. easting 530034.567 prints as 530034.57.
            d.setxLon(String.format(Locale.US, "%.2f", en.getEasting()));
            d.setyLat(String.format(Locale.US, "%.2f", en.getNorthing()));
            d.setMapDisplay(d.getxLon() + "," + d.getyLat());
            // When the zone label is empty the line starts at E, e.g. "E 530034.57 N 180381.23".
            d.setOneLineDisplay((d.getUtmZone().length() > 0 ? d.getUtmZone() + " " : "")
                    + "E " + d.getxLon() + " N " + d.getyLat());
            return d;
        }
        // Six decimals of a degree with a dot separator; the map form puts latitude first.
        d.setyLat(String.format(Locale.US, "%.6f", lat));
        d.setxLon(String.format(Locale.US, "%.6f", lon));
        d.setMapDisplay(d.getyLat() + "," + d.getxLon());
        // SR_WGS84_GEO includes seconds and SR_WGS84_GEO_DMm stops at minutes; any other unlisted
        // id shows decimal degrees.
        if (srId == Constants.SR_WGS84_GEO || srId == Constants.SR_WGS84_GEO_DMm) {
            boolean seconds = srId == Constants.SR_WGS84_GEO;
            d.setOneLineDisplay(degrees(lat, seconds, "N", "S") + " " + degrees(lon, seconds, "E", "W"));
        } else {
            d.setOneLineDisplay(d.getyLat() + ", " + d.getxLon());
        }
        return d;
    }

    /** WGS84 to a local datum, by the given local-to-WGS84 parameters reversed. */
    private static LatLon fromWGS84(LatLon wgs, Parameters toWGS84, com.pellelio.simplegeotools.Utils.Ellipsoid target) {
        // The inverse is taken by negating all seven Helmert parameters, so only parameters given
        // in the local-to-WGS84 direction should be passed.
        Parameters reverse = new Parameters(-toWGS84.getDeltaX(), -toWGS84.getDeltaY(), -toWGS84.getDeltaZ(),
                -toWGS84.getrX(), -toWGS84.getrY(), -toWGS84.getrZ(), -toWGS84.getScale());
        return Transformations.helmertDatumTransformation(wgs, Ellipsoides.WGS84, reverse, target);
    }

    /** e.g. 51.5 as 51°30'0.00"N, or 51°30.0000'N without seconds. */
    private static String degrees(double value, boolean seconds, String positive, String negative) {
        String text;
        if (seconds) {
            // Rounding the whole value once, in hundredths of a second, means a seconds field can
            // never print as 60.00. E.g. -0.1275 gives 45900, printed as 0°7'39.00"W.
            long hundredths = Math.round(Math.abs(value) * 360000); // of a second
            text = String.format(Locale.US, "%d°%d'%.2f\"", hundredths / 360000, hundredths % 360000 / 6000,
                    hundredths % 6000 / 100.0);
        } else {
            // Same idea in ten-thousandths of a minute: 51.5 gives 30900000, split into 51° and
            // 300000 / 10000.0 = 30.0000'.
            long tenThousandths = Math.round(Math.abs(value) * 600000); // of a minute
            text = String.format(Locale.US, "%d°%.4f'", tenThousandths / 600000, tenThousandths % 600000 / 10000.0);
        }
        // The sign moves into the hemisphere letter, so the digits always show the absolute value;
        // 0 counts as positive.
        return text + (value < 0 ? negative : positive);
    }

    /**
     * Finish (close) Activity
     */
    static final class FinishActivityListener implements DialogInterface.OnClickListener {
        /**
         * The activity closed by any click, fixed at construction.
         */
        final Activity activity;

        FinishActivityListener(final Activity activity) {
            this.activity = activity;
        }

        /**
         * Any button of the dialog closes the host activity; which button is ignored.
         */
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            this.activity.finish();
        }
    }
}
