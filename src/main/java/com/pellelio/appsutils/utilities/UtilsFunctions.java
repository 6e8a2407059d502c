/*
 * Static helpers for external-storage folders and files, time stamps for file names, URL-decoding,
 * attribute text, file extensions and decimal rounding. None keeps state, and the Context
 * overloads pass straight through to the plain versions.
 */
package com.pellelio.appsutils.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * File, format and unit helpers shared by the exporters.
 */
public class UtilsFunctions {

    private UtilsFunctions() {
    }

    /**
     * Density-independent pixels to screen pixels, e.g. 10 dp is 20 px at density 2.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The folder at a path relative to external storage (e.g. "Mappad/Export"), made with its
     * parents when missing.
     */
    public static File createDirIfNotExists(String path) {
        File dir = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs also makes missing parents; an existing folder is returned untouched.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Same folder as createDirIfNotExists(String).
     */
    public static File createDirIfNotExists(Context context, String path) {
        // The context is not used.
        return createDirIfNotExists(path);
    }

    /**
     * The file name.ext in dir, created empty when missing.
     */
    public static File createFile(String name, String ext, File dir) throws IOException {
        File file = new File(dir, name + "." + ext);
        // createNewFile leaves an existing file and its contents as they are.
        file.createNewFile();
        return file;
    }

    /**
     * Same file as createFile(String, String, File).
     */
    public static File createFile(Context context, String name, String ext, File dir) throws IOException {
        return createFile(name, ext, dir);
    }

    /**
     * Local time as "yyyyMMdd_HHmmss", for file names.
     */
    public static String dateFromMiliseconds(long milliseconds) {
        // Formats in the device's default time zone, so the same instant gives different names on
        // devices set to different zones.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(milliseconds));
    }

    /**
     * Undoes the URL encoding (UTF-8) in which attribute lists are stored.
     */
    public static String decodeParameter(String parameter) {
        try {
            // Plus signs become spaces and %XX sequences are decoded, so "a%20b+c" gives "a b c".
            return URLDecoder.decode(parameter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return parameter;
        }
    }

    /**
     * One "name:value" line per property, leaving out the feature's own name (the description is
     * one of the lines).
     */
    public static String getAttributesString(Map<String, Object> properties) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            // Lines follow the map's iteration order and each ends with a newline, including the
            // last; an empty map gives an empty string.
            if (!property.getKey().equals("name")) {
                sb.append(property.getKey()).append(":").append(property.getValue()).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * The text after the last dot of a file name ("track.gpx" gives "gpx"); "" when there is none.
     */
    public static String getExtension(String filename) {
        int dot = filename.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "gz" and ".hidden" gives "hidden".
        return dot < 0 ? "" : filename.substring(dot + 1);
    }

    /**
     * Rounds half up to the given number of decimals, e.g. 2.345 to 2 decimals gives 2.35.
     */
    public static double roundDouble(double value, int decimals) {
        // Going through Double.toString keeps the short decimal form. new BigDecimal(2.345) would
        // hold 2.34499999... and round to 2.34, while "2.345" rounds to 2.35. A negative decimals
        // value rounds to tens, hundreds and so on.
        return new BigDecimal(Double.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
