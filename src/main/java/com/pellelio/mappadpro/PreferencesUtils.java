/*
 * Static helpers that read and write the app's default SharedPreferences. Each key is passed as a
 * string resource id and turned into its text by getKey; getBooleanStr takes the raw key string
 * instead. Every setter opens an editor, writes one value and commits synchronously. The constants
 * hold default values and default sort clauses for settings kept elsewhere.
 */
package com.pellelio.mappadpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Utility class for default shared preferences.
 */
@SuppressWarnings({"unused","WeakerAccess"})
public class PreferencesUtils {

    // An SQL ORDER BY clause that lists rows by _id, highest first.
    public static final String WAYPOINT_SORT_ORDER_DEFAULT = "_id DESC";
    
    public static final boolean DEFAULT_MAP_PUBLIC_DEFAULT = false;
    public static final boolean DEFAULT_TABLE_PUBLIC_DEFAULT = false;
    
    public static final String GOOGLE_ACCOUNT_DEFAULT = "";
    
    public static final boolean CONFIRM_SHARE_MAPS_DEFAULT = true;

    // LOCALIZED is Android SQLite's locale-aware collation, so the Date column is compared by the
    // device locale, in descending order.
    public static final String SORT_ORDER_DEFAULT = "Date"
            + " COLLATE LOCALIZED DESC";

    // The private constructor keeps the class from being instantiated, since all members are
    // static.
    private PreferencesUtils() {
    }
    
    // The resource id is resolved to its string, so the same resource always gives the same
    // preference key.
    public static String getKey(Context context, int key) {
        return context.getString(key);
    }

    public static boolean getBoolean(Context context, int key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default is returned when the key is absent; a value stored under that key with
        // another type makes getBoolean throw ClassCastException.
        return prefs.getBoolean(getKey(context, key), defaultValue);
    }
    public static boolean getBooleanStr(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, int key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(getKey(context, key), value);
        // commit writes to storage before returning, and its boolean success result is ignored.
        edit.commit();
    }
    
    public static int getInt(Context context, int key, int defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The same key-resolution and default rules as getBoolean apply to the int, float, long
        // and string getters.
        return prefs.getInt(getKey(context, key), defaultValue);
    }

    public static void setInt(Context context, int key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(getKey(context, key), value);
        edit.commit();
    }
    
    public static float getFloat(Context context, int key, float defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getFloat(getKey(context, key), defaultValue);
    }

    public static void setFloat(Context context, int key, float value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putFloat(getKey(context, key), value);
        edit.commit();
    }
    
    public static long getLong(Context context, int key, long defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong(getKey(context, key), defaultValue);
    }

    public static void setLong(Context context, int key, long value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putLong(getKey(context, key), value);
        edit.commit();
    }
    
    public static String getString(Context context, int key, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // When the key is absent the caller's default is returned, which may be null.
        return prefs.getString(getKey(context, key), defaultValue);
    }
    
    public static void setString(Context context, int key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(getKey(context, key), value);
        // As with the other setters, the write is synchronous and its outcome is not reported.
        edit.commit();
    }
}
