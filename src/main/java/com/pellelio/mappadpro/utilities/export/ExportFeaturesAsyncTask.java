/*
 * Builds a GeoJSON feature collection from stored waypoints or tracks on a background thread, then
 * hands it to a separate export task. The constructor takes the activity and an ExportBag, which
 * supplies the file name, geometry type, export type, format, shape ids and spatial reference.
 * onPreExecute shows a progress dialog, doInBackground fills an ExportObject with settings and
 * features, and onPostExecute closes the dialog. ExportAsyncTask is started only when at least one
 * feature was gathered without an exception. Geometry type 0 reads the waypoints of one category,
 * filtered by the saved search string, while any other type reads one track per shape id.
 */
package com.pellelio.mappadpro.utilities.export;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.appsutils.fileexport.ExportAsyncTask;
import com.pellelio.appsutils.fileexport.ExportObject;
import com.pellelio.appsutils.filetypes.geojson.FeatureCollection;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Feature;
import com.pellelio.mappadpro.geo.Field;
import com.pellelio.mappadpro.geo.Point;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.Constants;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExportFeaturesAsyncTask extends AsyncTask<Void, Integer, Boolean> {

    private ExportInfo exportInfo = new ExportInfo();
    private ProgressDialog progressDialog;
    /**
     * Holds the background result. It stays false unless features were collected with no
     * exception, and onPostExecute overwrites it with the delivered status.
     */
    private boolean success;
    private Activity activity;
    private ExportBag export_bag;
    /**
     * Built in doInBackground and read on the UI thread in onPostExecute, which checks it for null
     * before starting the export.
     */
    private ExportObject exportObject;

    public ExportFeaturesAsyncTask(Activity a, ExportBag bag) {
        this.activity = a;
        export_bag = bag;
        success = false;
        exportInfo.setMessage(activity.getResources().getString(R.string.error_while_exporting));

    }

    @Override
    protected void onPreExecute() {
        // The last argument makes the dialog indeterminate, since onProgressUpdate never reports
        // any progress.
        progressDialog = ProgressDialog.show(activity, activity.getResources().getText(R.string.wait),
                activity.getResources().getText(R.string.auto_export_progress), true);

        // The user cannot dismiss the dialog with back, but the listener below still fires on a
        // programmatic cancel, such as the one in onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                ExportFeaturesAsyncTask.this.cancel(true);
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected Boolean doInBackground(Void... arg0) {
        try {

            // Any exception thrown inside this try, including index or null errors from the bag,
            // turns into a failed export with nothing started.
            exportObject = new ExportObject();
            exportObject.setAppName("com.pellelio.mappad");
            exportObject.setName(export_bag.getFile_name());
            exportObject.setExportDate(System.currentTimeMillis());
            exportObject.setExportDirectory("Mappad/Export");
            // Characters that file systems reject are swapped for underscores, and apostrophes and
            // double quotes are dropped. For example, "a/b:c?'d" becomes "a_b_c_d". The display
            // name set above keeps the original text.
            String fname = exportObject.getName();
            fname = fname.replace("/", "_");
            fname = fname.replace("\\", "_");
            fname = fname.replace("'", "");
            fname = fname.replace(":", "_");
            fname = fname.replace("*", "_");
            fname = fname.replace("?", "_");
            fname = fname.replace("\"", "");
            fname = fname.replace("|", "_");
            fname = fname.replace("<", "_");
            fname = fname.replace(">", "_");
            exportObject.setFileName(fname);
            exportObject.setGeometryType(export_bag.getExport_geometry_type());
            exportObject.setExportType(export_bag.getExportType());
            exportObject.setFileType(export_bag.getExport_format());
            exportObject.setShapeIds(export_bag.getExport_shape_ids());
            exportObject.setExportSR(export_bag.getExportSR());
            // export type 2: upload to Dropbox
            if (export_bag.getExportType() == ExportBag.EXP_TYPE_DROPBOX) {
                exportObject.setDropboxAccessToken(export_bag.getDropboxToken());
            }
            FeatureCollection collection = new FeatureCollection();
            ArrayList<Feature> features = new ArrayList<Feature>();
            // geometry type 0: points
            if (exportObject.getGeometryType() == 0) {
                String search_string;
                search_string = PreferencesUtils.getString(activity, R.string.search_string, "");
                ArrayList<Waypoint> geoWayPointsByCatId = MapPadFunctions.getGeoWayPointsByCatId(activity, export_bag.getExport_shape_ids().get(0), search_string);
                Iterator<Waypoint> it = geoWayPointsByCatId.iterator();

                while (it.hasNext()) {
                    Waypoint wp = it.next();

                    final Feature fe = new Feature();
                    fe.setFeatureType(exportObject.getGeometryType());
                    // Each point feature takes the waypoint's oid as its id. The point added below
                    // gets the same oid, so its feature id matches its own id.
                    fe.setId((int) wp.getOid());
                    fe.setName(wp.getName());
                    // Only waypoints with a positive project id carry attributes. Their decoded
                    // JSON becomes both the feature's attribute string and extra "name:value"
                    // lines appended to the description.
                    if (wp.getProjectId() > 0) {
                        fe.setAttributes(MapPadFunctions.decodeParameter(wp.getAttributes()));
                        fe.setDesc(wp.getDescription() + "\n\nAttributes:\n" + getAttributes(MapPadFunctions.decodeParameter(wp.getAttributes())));
                    } else {
                        fe.setDesc(wp.getDescription());
                    }

                    // Coordinates are stored as integer microdegrees. For example, 45123456
                    // becomes 45.123456.
                    Point p1 = new Point(((double) wp.getLatitudeE6()) / 1E6, ((double) wp.getLongitudeE6()) / 1E6);
                    p1.setAccuracy(wp.getAccuracy());
                    p1.setTimeStamp(wp.getTimeStamp());
                    p1.setHeight(wp.getAltitude());
                    p1.setFeatureId(fe.getId());
                    p1.setImported(wp.getIsImported());
                    p1.setId((int) wp.getOid());

                    fe.setCreateTimestamp(wp.getTimeStamp());
                    fe.getPoints().add(p1);
                    // points also carry their coordinates in the chosen projected system
                    if (exportObject.getExportSR() != Constants.SR_WGS84) {
                        fe.setProjectedCoordinates(MapPadFunctions.convertCoordinates(new LatLng(p1.getLat(), p1.getLon()), exportObject.getExportSR()));
                    }
                    features.add(fe);
                }

            } else {
                // Each shape id becomes one track feature, with its waypoints as points in the
                // order getGeoPoints returns them.
                for (int i = 0; i < export_bag.getExport_shape_ids().size(); i++) {
                    int shape_id = export_bag.getExport_shape_ids().get(i);
                    Track track = MapPadFunctions.getTrack(activity, shape_id);
                    String description = MapPadFunctions.buildTrackDescription(activity, track);
                    Feature fe = new Feature();
                    fe.setName(track.getName());
                    fe.setDesc(description);
                    ArrayList<Point> pts = new ArrayList<Point>();
                    ArrayList<Waypoint> waypoints = MapPadFunctions.getGeoPoints(activity, shape_id);
                    Iterator<Waypoint> it = waypoints.iterator();
                    while (it.hasNext()) {
                        Waypoint waypoint = it.next(); 
                        Point p = new Point(((double) waypoint.getLatitudeE6()) / 1E6, ((double) waypoint.getLongitudeE6()) / 1E6);
                        p.setAccuracy(waypoint.getAccuracy());
                        p.setTimeStamp(waypoint.getTimeStamp());
                        p.setHeight(waypoint.getAltitude());
                        // In tracks, every point's feature id is the track's shape id rather than
                        // its own oid.
                        p.setFeatureId(shape_id);
                        p.setImported(waypoint.getIsImported());
                        p.setId((int) waypoint.getOid());
                        pts.add(p);
                    }

                    fe.setPoints(pts);
                    fe.setId(shape_id);
                    // Takes the creation time from the first waypoint of the track; a track with no
                    // points gets no creation time.
                    if (!waypoints.isEmpty()) {
                        fe.setCreateTimestamp(waypoints.get(0).getTimeStamp());
                    }
                    fe.setFeatureType(exportObject.getGeometryType());
                    features.add(fe);
                }
            }

     
            // With no features, success stays false, so onPostExecute starts nothing.
            if (features.size() > 0) {
                for (Feature feature : features) {
                    // convert each feature to a GeoJSON feature
                    com.pellelio.appsutils.filetypes.geojson.Feature ft = null;
                    // Attribute names are passed as fields only for point features. Track features
                    // convert with null fields.
                    if (feature.getFeatureType() != 0) {
                        ft = feature.getGeoJSONFeature(null);
                    } else {
                        ft = feature.getGeoJSONFeature(getFields(feature.getAttributes()));
                    }
                    // A feature whose conversion yields no geometry is skipped. A failure while
                    // adding one is logged and does not stop the remaining features.
                    if (ft.getGeometry() != null) {
                        try {
                            collection.add(ft);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                exportObject.setExportData(collection);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean status) {
        // This runs on the UI thread after doInBackground. The output itself is produced by
        // ExportAsyncTask once the dialog is closed.
        success = status;
        progressDialog.cancel();
        if (success) {
            if (exportObject != null) {
                new ExportAsyncTask(activity, exportObject).execute();
            }
        }
    }

    /**
     * Turns a JSON array of objects into one "name:value" line per element. For example,
     * [{"name":"h","value":"3"}] gives "h:3\n". Unparseable input gives an empty string, and an
     * element that is not an object reaches parseStringItem as null.
     */
    private static String getAttributes(String params) {
        StringBuilder sb = new StringBuilder();
        JSONArray params_array;
        try {
            params_array = new JSONArray(params);
        } catch (JSONException e1) {
            params_array = null;
            e1.printStackTrace();
        }
        JSONObject o;
        if (params_array != null) {
            for (int i = 0; i < params_array.length(); i++) {
                try {
                    o = params_array.getJSONObject(i);
                } catch (JSONException e) {
                    o = null;
                    e.printStackTrace();
                }
                String name = MapPadFunctions.parseStringItem("name", o);
                String value = MapPadFunctions.parseStringItem("value", o);
                sb.append(name + ":" + value + "\n");
            }
        }
        return sb.toString();
    }

    /**
     * Parses the same array format but keeps only each element's name, as a Field in array order.
     * Invalid JSON yields an empty list.
     */
    private static ArrayList<Field> getFields(String params) {
        ArrayList<Field> fields = new ArrayList<Field>();
        StringBuilder sb = new StringBuilder();
        JSONArray params_array;
        try {
            params_array = new JSONArray(params);
        } catch (JSONException e1) {
            params_array = null;
            e1.printStackTrace();
        }
        JSONObject o;
        if (params_array != null) {
            for (int i = 0; i < params_array.length(); i++) {
                try {
                    o = params_array.getJSONObject(i);
                } catch (JSONException e) {
                    o = null;
                    e.printStackTrace();
                }
                String name = MapPadFunctions.parseStringItem("name", o);
                Field f = new Field();
                f.setName(name);
                fields.add(f);
            }
        }
        return fields;
    }

}
