/*
 * Loads one WFS layer off the main thread: loadInBackground asks a WFSGeoJsonClient for the
 * GeoJSON features of the layer inside the bounding box and wraps them with their WFSLayerInfo in
 * a WFSLayer. The result is cached in the layer field, so onStartLoading can hand it back at once
 * and fetches again only when nothing is cached or content has changed. Reset and cancel both
 * clear the cache.
 */
package com.pellelio.appsutils.geo.wfs;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Loader for getting features from WFS server
 */

public class WFSGeoJsonFeatureLoader extends AsyncTaskLoader<WFSLayer> {
    private WFSLayer layer;
    WFSLayerInfo layerInfo;
    HashMap<String, String> parameters;
    private String userName, password;
    public LatLngBounds boundingBox;

    public WFSGeoJsonFeatureLoader(Context context, WFSLayerInfo layerInfo, HashMap<String, String> parameters, LatLngBounds boundingBox) {
        super(context);
        this.layerInfo = layerInfo;
        this.parameters = parameters;
        this.boundingBox = boundingBox;
    }

    @Override
    protected void onStartLoading() {
        if (layer != null) {
            deliverResult(layer);
        }

        // This runs after any cached delivery, so a caller sees the old layer first and then a
        // fresh one when the reload ends.
        if (takeContentChanged() || layer == null) {
            forceLoad();
        }
    }

    @Override
    public WFSLayer loadInBackground() {
        WFSGeoJsonClient wfsClient = new WFSGeoJsonClient();
        // With no layer name no request is made, and the cached field is returned as it is, which
        // may be null.
        if (layerInfo.getLayerName() != null) {

            JSONObject geoJson = wfsClient.getFeatures(layerInfo, this.parameters, this.boundingBox);

            layer = new WFSLayer(geoJson, layerInfo);
        }
        return layer;
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();
        if (layer != null) {
            releaseResources(layer);
            layer = null;
        }
    }

    @Override
    public void onCanceled(WFSLayer data) {
        super.onCanceled(data);
        releaseResources(data);
    }

    /**
     * Dropping the cached reference makes the next onStartLoading call forceLoad instead of
     * delivering a stale layer.
     */
    private void releaseResources(WFSLayer data) {
        layer = null;
    }
}
