/*
 * Builds CSV text for the shapes listed in an ExportBag. getCSV walks the bag's shape ids.
 * Geometry type 0 loads a category's waypoints and formats them with getWaypoints, which writes a
 * header row first. Any other type loads a track's points and formats them with getPoints, which
 * writes rows with no header. The blocks are concatenated, so several waypoint categories give
 * several header rows. getAttributes decodes waypoint attributes from JSON into a header fragment
 * and a value fragment.
 */
package com.pellelio.mappadpro.utilities.export;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.Constants;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToCSV {

    public static String getCSV(Context context, ExportBag ebag) {
        StringBuilder result = new StringBuilder();
        int sr = ebag.getExportSR();

        for (int z = 0; z < ebag.getExport_shape_ids().size(); z++) {
            int id = ebag.getExport_shape_ids().get(z);
            ExportObject ex = new ExportObject();

            // geometry type 0: waypoints of a category
            if (ebag.getExport_geometry_type() == 0) {
                // The filter_date preference, empty by default, is passed through to the waypoint
                // query.
                ex.setGeoPoints(MapPadFunctions.getGeoWayPointsByCatId(context, id,
                        PreferencesUtils.getString(context,
                                R.string.filter_date, "")));
                result.append(getWaypoints(ex.getGeoPoints(), sr));
            } else {

                Track track = MapPadFunctions.getTrack(context, id);
                String trackDesc = MapPadFunctions.buildTrackDescription(context,
                        track);
                ex.setElement_description(trackDesc);
                ex.setElementName(track.getName());
                ex.setExport_format(ebag.getExport_format());
                ex.setDescription(trackDesc);
                ex.setExport_geometry_type(ebag.getExport_geometry_type());
                ex.setGeoPoints(MapPadFunctions.getGeoPoints(context, id));


                result.append(getPoints(ex.getGeoPoints(), sr));
            }
        }

        return result.toString();
    }

    /**
     * Writes one line per point: converted coordinates, altitude and an ISO-style time.
     * SR_WGS84_GEO and SR_WGS84_GEO_DMm are collapsed to SR_WGS84 before conversion, so all three
     * give the same output.
     */
    private static String getPoints(ArrayList<Waypoint> geoPoints, int sr) {
        StringBuilder result = new StringBuilder();

        if (sr == Constants.SR_WGS84_GEO || sr == Constants.SR_WGS84_GEO_DMm) sr = Constants.SR_WGS84;

        for (int i = 0; i < geoPoints.size(); i++) {
            String dt = geoPoints.get(i).getTimeStamp();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.UK);

            // Falls back to the current time when the stamp does not parse as yyyy-MM-dd HH:mm:ss.
            Date result2 = new Date();

            try {
                result2 = sdf.parse(dt);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Reformatting and then splitting on whitespace joins date and time with T and keeps
            // the literal Z, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-ddTHH:mm:ssZ.
            dt = sdf.format(result2) + "Z";

            String[] ds = dt.split("\\s+");
            String date = ds[0] + "T" + ds[1];

            // The E6 fields are integer micro-degrees: 45123456 / 1e6 gives 45.123456.
            result.append(MapPadFunctions.convertCoordinates(new LatLng(geoPoints.get(i).getLatitudeE6() / 1e6, geoPoints.get(i).getLongitudeE6() / 1e6), sr).getMapDisplay() + "," + Integer.toString(geoPoints.get(i).getAltitude()) + "," + date + "\n");

        }

        return result.toString();
    }

    /**
     * The header is chosen from the first point, so an empty list yields an empty string and all
     * points are assumed to share the first point's project and attribute names.
     */
    public static String getWaypoints(ArrayList<Waypoint> list, int sr) {
        StringBuilder result = new StringBuilder();
        if (list.isEmpty()) return "";

        // Header columns follow the coordinate system: two geographic columns for the WGS84
        // variants, a single Coordinates column for MGRS, and X and Y for any other system.
        switch (sr) {
            case Constants.SR_WGS84:
            case Constants.SR_WGS84_GEO:
            case Constants.SR_WGS84_GEO_DMm:
                // Attribute column names come from the first point only.
                if (list.get(0).getProjectId() > 0) {
                    result.append("Latitude,Longitude,Alt,Time,Name,Desc," + getAttributes(MapPadFunctions.decodeParameter(list.get(0).getAttributes())).get(0) + "\n");
                } else {
                    result.append("Latitude,Longitude,Alt,Time,Name,Desc\n");
                }
                // The geographic variants are converted as SR_WGS84 for the rows, as in getPoints.
                sr = Constants.SR_WGS84;
                break;
            case Constants.SR_MGRS:
                if (list.get(0).getProjectId() > 0) {
                    result.append("Coordinates,Alt,Time,Name,Desc," + getAttributes(MapPadFunctions.decodeParameter(list.get(0).getAttributes())).get(0) + "\n");
                } else {
                    result.append("Coordinates,Alt,Time,Name,Desc\n");
                }

                break;
            default:
                if (list.get(0).getProjectId() > 0) {
                    result.append("X,Y,Alt,Time,Name,Desc," + getAttributes(MapPadFunctions.decodeParameter(list.get(0).getAttributes())).get(0) + "\n");
                } else {
                    result.append("X,Y,Alt,Time,Name,Desc\n");
                }

                break;
        }

        for (int i = 0; i < list.size(); i++) {
            String dt = list.get(i).getTimeStamp();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.UK);

            Date result2 = new Date();

            try {
                result2 = sdf.parse(dt);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            dt = sdf.format(result2) + "Z";
            String[] ds = dt.split("\\s+");
            String date = ds[0] + "T" + ds[1];

            String coords = MapPadFunctions.convertCoordinates(new LatLng(list.get(i).getLatitudeE6() / 1e6, list.get(i).getLongitudeE6() / 1e6), sr).getMapDisplay();

            // Points with a project id above zero add their attribute values after the quoted name
            // and description. Rows from points without one have fewer columns than an attribute
            // header.
            if (list.get(i).getProjectId() > 0) {
                String separated = getAttributes(MapPadFunctions.decodeParameter(list.get(i).getAttributes())).get(1);
                result.append(coords + "," + Integer.toString(list.get(i).getAltitude()) + "," + date + ",\"" + list.get(i).getName() + "\",\"" + list.get(i).getDescription() + "\"," + separated + "\n");
            } else {
                result.append(coords + "," + Integer.toString(list.get(i).getAltitude()) + "," + date + ",\"" + list.get(i).getName() + "\",\"" + list.get(i).getDescription() + "\"\n");
            }
        }

        return result.toString();
    }

    /**
     * Parses a JSON array of objects with name and value keys into two entries: index 0 holds the
     * quoted names and index 1 the quoted values, comma separated. For
     * [{"name":"a","value":"1"},{"name":"b","value":"2"}] it returns "a","b" and "1","2". Invalid
     * JSON leaves both entries empty, but both are always present, so get(0) and get(1) succeed.
     */
    private static ArrayList<String> getAttributes(String s) {
        ArrayList<String> attributes = new ArrayList<>();

        StringBuilder header = new StringBuilder();
        StringBuilder value = new StringBuilder();

        String name = "";
        String val = "";


        JSONArray jsonarray = null;
        try {
            jsonarray = new JSONArray(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if ((jsonarray != null)) {

            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject obj = null;

                try {
                    obj = jsonarray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                val = MapPadFunctions.parseStringItem("value", obj);
                name = MapPadFunctions.parseStringItem("name", obj);

                header.append("\"" + name + "\"");
                value.append("\"" + val + "\"");

                // Puts no comma after the last item.
                if (i < jsonarray.length() - 1) {
                    header.append(",");
                    value.append(",");
                }
            }
        }

        attributes.add(header.toString());
        attributes.add(value.toString());


        return attributes;

    }

}
