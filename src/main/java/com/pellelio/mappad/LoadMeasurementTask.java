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
import com.pellelio.mappadpro.utilities.Constants;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;

/**
 * Loads a saved measurement's points off the UI thread, then fits the camera to them. The caller
 * must set query to the numeric measurement id and applicationContext before execute.
 */
public class LoadMeasurementTask
        extends AsyncTask<String, String, String> {
    protected Context applicationContext;
    DialogInterface.OnCancelListener cancelListener = new LoadMeasurementCancelListener(this);
    private ProgressDialog dialog;
    final MapPadActivity this$0;
    String query = "";

    public LoadMeasurementTask(MapPadActivity context) {
        super();
        this.this$0 = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        // Only this command does work; any other yields an empty result, and onPostExecute then
        // fails when it reads parts[1].
        if ("mappad:\\upload_measure".equals(params[0])) {
            // Throws NumberFormatException if query is not an integer.
            this.this$0.mapDesc.setLoadedFeaturePoints(MapPadFunctions.getGeoPoints(this.this$0.context, Integer.parseInt(this.query)));
            // Drawn as its Measurements row says: a line or an area, measured by its method.
            Track track = MapPadFunctions.getTrack(this.this$0.context, Integer.parseInt(this.query));
            this.this$0.mapDesc.getMeasurement().setMeasurementType(track.getMeasurementType());
            this.this$0.mapDesc.setMeasurementMethod(track.getMeasurement_method());
            this.this$0.runOnUiThread(new LoadMeasurementPointsRunnable(this));
            // Result format: "<status>#<measurement id>"
            result = "0#" + this.query;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        this.dialog.cancel();
        ArrayList points = this.this$0.mapDesc.getLoadedFeaturePoints();
        // With no points the camera is left unchanged, but the track stats and save id are still
        // set.
        if (points.size() > 0) {
            this.this$0.mapDesc.setCenterOnGPS(false);
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                // Coordinates are stored as integer microdegrees, e.g. 51500000 gives 51.5.
                LatLng latLng = new LatLng(((Waypoint) points.get(i)).getLatitudeE6() / 1000000.0D, ((Waypoint) points.get(i)).getLongitudeE6() / 1000000.0D);
                builder.include(latLng);
            }
            builder.build();
            LatLngBounds bounds = builder.build();
            if (this.this$0.mapViewerType == Constants.MapViewerType.GOOGLE) {
                // The 50-pixel padding keeps edge points off the screen border. Only the Google
                // viewer has its camera fitted.
                this.this$0.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                this.this$0.mapDesc.setMapCenterLatLng(this.this$0.googleMap.getCameraPosition().target);
                this.this$0.mapDesc.setZoomLevel((int) this.this$0.googleMap.getCameraPosition().zoom);
            }
        }
        MapDescription.isSaved = true;
        // The result string is split back into status and id, e.g. "0#12" gives status 0 and id
        // 12.
        String[] parts = result.split("#");
        this.this$0.mapDesc.setTrackStats(MapPadFunctions.getTrackStats(this.this$0.context, Integer.parseInt(parts[1])));
        this.this$0.mapDesc.getMeasurement().setSaveId(Integer.parseInt(parts[1]));
        this.this$0.continueMeasurement();
        switch (Integer.parseInt(parts[0])) {
        }
    }

    @Override
    protected void onPreExecute() {
        this.dialog = ProgressDialog.show(this.applicationContext, this.this$0.getResources().getText(2131559551), this.this$0.getResources().getText(2131559552), true);
        this.dialog.setCancelable(true);
        this.dialog.setOnCancelListener(this.cancelListener);
    }
}
