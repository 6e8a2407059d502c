package com.pellelio.mappad;

/**
 * Posted to the UI thread because adding map points must not run on the background thread.
 */
class MapPadActivity$BackgroundProcess$1
        implements Runnable {
    final MapPadActivity$BackgroundProcess this$1;

    MapPadActivity$BackgroundProcess$1(MapPadActivity$BackgroundProcess process) {
        this.this$1 = process;
    }

    @Override
    public void run() {
        this.this$1.this$0.addGeoPoints(this.this$1.this$0.mapDesc.getLoadedFeaturePoints());
    }
}
