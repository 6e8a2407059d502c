/*
 * A content provider that treats the path of each content URI as the name of a SQLite table and
 * runs query, insert, update and delete on it through a DbHelper created in onCreate. Every method
 * strips the leading slash from the URI path to get the table name, then works on the helper's
 * readable or writable database. Each write notifies the ContentResolver on the URI it was given,
 * so cursors that query registered on that same URI are told to refresh. The public URI constants
 * are the paths callers are meant to pass in.
 */
package com.pellelio.mappad.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The database provider manages all database interactions
 */
public class DbProvider extends ContentProvider {
    /**
     * MIME types are built on the framework's directory and single-item base types, so they take
     * the form "vnd.android.cursor.dir/mt-mappad" and "vnd.android.cursor.item/mt-mappad".
     */
    public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/mt-mappad";
    public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/mt-mappad";
    /**
     * The authority becomes the host part of every URI below and must equal the authority this
     * provider is registered under.
     */
    private static final String AUTHORITY = "com.pellelio.mappad.database.DbProvider";
    private static final String CAT_TABLE = "Waypoint_Categories";
    private static final String WPT_TABLE = "Waypoints";
    private static final String WMS_TABLE = "WMSOverlays";
    private static final String ESRI_TABLE = "ESRIOverlays";
    private static final String MS_TABLE = "Measurements";
    private static final String MSP_TABLE = "Measurements_Points";
    private static final String TRACK_STATS_TABLE = "Measurements_Stats";

    /**
     * The path after the authority is exactly the table name, because query, insert, update and
     * delete read the table from the path.
     */
    public static final Uri CATEGORIES_URI = Uri.parse("content://" + AUTHORITY + "/" + CAT_TABLE);
    public static final Uri WAYPOINTS_URI = Uri.parse("content://" + AUTHORITY + "/" + WPT_TABLE);
    public static final Uri MEASUREMENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MS_TABLE);
    public static final Uri MEASUREMENT_POINTS_URI = Uri.parse("content://" + AUTHORITY + "/" + MSP_TABLE);
    public static final Uri TRACK_STATS_URI = Uri.parse("content://" + AUTHORITY + "/" + TRACK_STATS_TABLE);
    public static final Uri WMS_URI = Uri.parse("content://" + AUTHORITY + "/" + WMS_TABLE);
    public static final Uri ESRI_URI = Uri.parse("content://" + AUTHORITY + "/" + ESRI_TABLE);

    /**
     * These tables are named by literals here rather than by table constants, but they resolve the
     * same way.
     */
    public static final Uri PM_PROJECTS_URI = Uri.parse("content://" + AUTHORITY + "/" + "PM_Projects");
    public static final Uri PM_A_URI = Uri.parse("content://" + AUTHORITY + "/" + "PM_Attributes");
    public static final Uri PM_V_URI = Uri.parse("content://" + AUTHORITY + "/" + "PM_Values");
    public static final Uri MAPBOX_URI = Uri.parse("content://" + AUTHORITY + "/" + "MapboxOverlays");
    public static final Uri OFFLINE_MAPS_URI = Uri.parse("content://" + AUTHORITY + "/" + "OfflineMaps");
    public static final Uri XYZ_URI = Uri.parse("content://" + AUTHORITY + "/" + "XYZOverlays");
    public static final Uri WFS_URI = Uri.parse("content://" + AUTHORITY + "/" + "WFSLayers");
    /**
     * The root code is NO_MATCH, the value match returns for any URI that has not been added to
     * the matcher.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Created in onCreate and shared by every operation below.
     */
    private DbHelper mDB;

    @Override
    public boolean onCreate() {
        // Returning true reports that the provider loaded.
        mDB = new DbHelper(getContext());
        return true;
    }

    @Override
    @SuppressWarnings("HardCodedStringLiteral")
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
         SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
         // substring(1, length) drops only the leading slash: path "/Waypoints" gives table
         // "Waypoints", while "/Waypoints/5" would give "Waypoints/5", so only single-segment URIs
         // name a table.
         qb.setTables(uri.getPath().substring(1,uri.getPath().length()));
         // No grouping or having clause is used; the selection, its arguments and the sort order
         // go straight to SQLite.
         Cursor c = qb.query(mDB.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
         // Registering the URI lets the notifyChange calls made by insert, update and delete on
         // the same URI reach observers of this cursor.
         c.setNotificationUri(getContext().getContentResolver(), uri);
         return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = uri.getPath().substring(1,uri.getPath().length());
        SQLiteDatabase db = mDB.getWritableDatabase();

        // A null selection makes SQLite delete every row, and the returned count is the number of
        // rows removed.
        int result = db.delete(table, selection, selectionArgs);
        // Notify the context's ContentResolver that it should
        // requery the cursor.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the matcher's integer code as a decimal string.
        return Integer.toString(sURIMatcher.match(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The table name is taken from the URI path
        String table = uri.getPath().substring(1,uri.getPath().length());
        SQLiteDatabase db = mDB.getWritableDatabase();
        // insertOrThrow throws SQLException instead of returning -1 when the insert fails.
        long id = 0;

        try {
            id = db.insertOrThrow(table, null, values);

            // An id of 0 or less is turned into an SQLException, which is not a constraint
            // exception, so it escapes the catch below and reaches the caller.
            if (id <= 0){
                throw new SQLException("Failed to insert row into " + uri);
            }
            //Create the new Uri (URI plus inserted row ID) and return it
            Uri newUri = ContentUris.withAppendedId(uri, id);
            getContext().getContentResolver().notifyChange(uri, null);
            return newUri;

        } catch (SQLiteConstraintException e) {
            // A constraint violation such as a duplicate unique value returns null, and no change
            // is notified.
            return null;
        }


    }

     @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = uri.getPath().substring(1,uri.getPath().length());
        SQLiteDatabase db = mDB.getWritableDatabase();
        // The row count is returned as is, and observers are notified even when no row matched.
        int rowsUpdated = db.update(table, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }
}
