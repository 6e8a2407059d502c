package com.pellelio.mappad;

/**
 * Posted to the UI thread because adding map points must not run on the background thread.
 */
class LoadMeasurementPointsRunnable
        implements Runnable {
    final LoadMeasurementTask this$1;

    LoadMeasurementPointsRunnable(LoadMeasurementTask process) {
        this.this$1 = process;
    }

    @Override
    public void run() {
        this.this$1.this$0.addGeoPoints(this.this$1.this$0.mapDesc.getLoadedFeaturePoints());
    }
}
