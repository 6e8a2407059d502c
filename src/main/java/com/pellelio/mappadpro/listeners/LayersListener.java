/*
 * Forwards three kinds of map-layer events (a GeoJSON feature was added, a layer changed, zoom to
 * given bounds) from any caller to one registered handler per event kind, through a single shared
 * instance. Callers obtain that instance with getInstance, register handlers with the setters, and
 * fire events with the matching methods. Each event method assumes its handler has already been
 * set.
 */
package com.pellelio.mappadpro.listeners;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.geojson.GeoJsonFeature;

public class LayersListener {

    private OnFeatureAdded mOnFeatureAddedListener;
    private OnLayerChanged mOnLayerChangedListener;
    private OnZoomToLayerExtent mOnZoomToLayerExtentListener;

    /**
     * The single shared instance, created on the first getInstance call and returned on every
     * later call.
     */
    private static LayersListener mInstance = null;

    private LayersListener() {
    }

    public static LayersListener getInstance() {
        if (mInstance == null) {
            mInstance = new LayersListener();
        }
        return mInstance;
    }

    public void setOnFeatureAddedListener (OnFeatureAdded listener) {
        mOnFeatureAddedListener = listener;
    }

    public void setOnLayerChangedListener (OnLayerChanged listener) {
        mOnLayerChangedListener = listener;
    }

    public void setOnZoomToLayerExtent (OnZoomToLayerExtent listener) {
        mOnZoomToLayerExtentListener = listener;
    }

    public void featureAdded(GeoJsonFeature feature) {
        mOnFeatureAddedListener.featureAdded(feature);
    }

    public void layerChanged() {
        mOnLayerChangedListener.layerChanged();
    }

    public void zoomToLayerExtent(LatLngBounds bounds) {
        mOnZoomToLayerExtentListener.zoomToLayerExtent(bounds);
    }

    public interface OnFeatureAdded {
        void featureAdded(GeoJsonFeature feature);
    }

    public interface OnLayerChanged {
        void layerChanged();
    }

    public interface OnZoomToLayerExtent {
        void zoomToLayerExtent(LatLngBounds bounds);
    }
}
