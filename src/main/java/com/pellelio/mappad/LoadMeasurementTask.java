/*
 * Loads a stored measurement for MapPadActivity, which starts it from onActivityResult.
 * onPreExecute opens a cancelable progress dialog. doInBackground reads the points and the track
 * row into the activity's MapDescription and queues the drawing on the UI thread. onPostExecute
 * closes the dialog and fits the Google camera to the points. It then reads the status and id back
 * out of the result string, loads the track statistics and the save id, and puts the activity back
 * into measurement mode. All of these steps work on the activity's single mapDesc instead of
 * passing data between themselves.
 */
package com.pellelio.mappad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.pellelio.mappadpro.geo.MapDescription;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.Constants;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;

/**
 * Loads a saved measurement's points off the UI thread, then fits the camera to them. The caller
 * must set measurementId to the numeric id and applicationContext before execute.
 */
public class LoadMeasurementTask
        extends AsyncTask<String, String, String> {
    /**
     * Read only in onPreExecute, where it hosts the progress dialog; MapPadActivity sets it to
     * itself.
     */
    protected Context applicationContext;
    /**
     * Built with this task as its target, so cancelling the dialog cancels this very instance and
     * no other task.
     */
    DialogInterface.OnCancelListener cancelListener = new LoadMeasurementCancelListener(this);
    /**
     * Created in onPreExecute and closed in onPostExecute, so it is null only before execute.
     */
    private ProgressDialog dialog;
    final MapPadActivity activity;
    /**
     * Kept as text because it is copied into the result string. MapPadActivity fills it from a
     * long extra whose default is -1, so a missing extra arrives here as "-1".
     */
    String measurementId = "";

    public LoadMeasurementTask(MapPadActivity context) {
        super();
        this.activity = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        // Only this command does work; any other yields an empty result, and onPostExecute then
        // fails when it reads parts[1].
        if ("mappad:\\upload_measure".equals(params[0])) {
            // Throws NumberFormatException if measurementId is not an integer.
            this.activity.mapDesc.setLoadedFeaturePoints(MapPadFunctions.getGeoPoints(this.activity.context, Integer.parseInt(this.measurementId)));
            // Drawn as its Measurements row says: a line or an area, measured by its method.
            Track track = MapPadFunctions.getTrack(this.activity.context, Integer.parseInt(this.measurementId));
            this.activity.mapDesc.getMeasurement().setMeasurementType(track.getMeasurementType());
            // continueMeasurement, called from onPostExecute, reads this method to pick the map
            // tap handler and the ruler flag.
            this.activity.mapDesc.setMeasurementMethod(track.getMeasurement_method());
            // This method runs on the worker thread, so the drawing is queued. The runnable later
            // copies the list just stored in mapDesc into the measurement and redraws it.
            this.activity.runOnUiThread(new LoadMeasurementPointsRunnable(this));
            // Result format: "<status>#<measurement id>"
            result = "0#" + this.measurementId;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog closes first, even when the load returned no points.
        this.dialog.cancel();
        ArrayList<Waypoint> points = this.activity.mapDesc.getLoadedFeaturePoints();
        // With no points the camera is left unchanged, but the track stats and save id are still
        // set.
        if (points.size() > 0) {
            // Following is set off so the next GPS fix does not pull the camera away from the
            // loaded shape.
            this.activity.mapDesc.setCenterOnGPS(false);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                // Coordinates are stored as integer microdegrees, e.g. 51500000 gives 51.5.
                LatLng latLng = new LatLng(points.get(i).getLatitudeE6() / 1000000.0D, points.get(i).getLongitudeE6() / 1000000.0D);
                builder.include(latLng);
            }
            builder.build();
            LatLngBounds bounds = builder.build();
            if (this.activity.mapViewerType == Constants.MapViewerType.GOOGLE) {
                // The 50-pixel padding keeps edge points off the screen border. Only the Google
                // viewer has its camera fitted.
                this.activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                // The fitted camera is copied back into mapDesc. The zoom is cut to an int, so
                // 14.7 is stored as 14.
                this.activity.mapDesc.setMapCenterLatLng(this.activity.googleMap.getCameraPosition().target);
                this.activity.mapDesc.setZoomLevel((int) this.activity.googleMap.getCameraPosition().zoom);
            }
        }
        // Static flag shared by every MapDescription user: a measurement read unchanged from the
        // database counts as saved.
        MapDescription.isSaved = true;
        // The result string is split back into status and id, e.g. "0#12" gives status 0 and id
        // 12.
        String[] parts = result.split("#");
        this.activity.mapDesc.setTrackStats(MapPadFunctions.getTrackStats(this.activity.context, Integer.parseInt(parts[1])));
        // With the save id set, a later saveMeasurementSketch replaces this track's vertices
        // instead of inserting a new track.
        this.activity.mapDesc.getMeasurement().setSaveId(Integer.parseInt(parts[1]));
        // Shows the measurement toolbar, picks the tap handler for the loaded method and redraws.
        // Unlike enable_measure, it keeps the loaded measurement.
        this.activity.continueMeasurement();
        switch (Integer.parseInt(parts[0])) {
        }
    }

    @Override
    protected void onPreExecute() {
        // The last argument, true, makes the dialog indeterminate, with no progress numbers.
        this.dialog = ProgressDialog.show(this.applicationContext, this.activity.getResources().getText(R.string.txt_processing), this.activity.getResources().getText(R.string.txt_processing_sum), true);
        this.dialog.setCancelable(true);
        // The dialog can be dismissed with back, and the listener then stops this task.
        this.dialog.setOnCancelListener(this.cancelListener);
    }
}
