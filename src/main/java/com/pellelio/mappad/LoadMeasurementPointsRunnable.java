/*
 * Runs the UI-thread step of a measurement load. It takes the point list that doInBackground
 * stored in the shared MapDescription and hands it to addGeoPoints, which makes it the
 * measurement's points and redraws.
 */
package com.pellelio.mappad;

/**
 * Posted to the UI thread because adding map points must not run on the background thread.
 */
class LoadMeasurementPointsRunnable
        implements Runnable {
    final LoadMeasurementTask task;

    LoadMeasurementPointsRunnable(LoadMeasurementTask process) {
        this.task = process;
    }

    @Override
    public void run() {
        this.task.activity.addGeoPoints(this.task.activity.mapDesc.getLoadedFeaturePoints());
    }
}
