/*
 * Pairs the parsed GeoJSON features of a layer with the layer info they were fetched for; both are
 * set once in the constructor and only read afterwards.
 */
package com.pellelio.appsutils.geo.wfs;

import org.json.JSONObject;

/**
 * The features of a WFS layer (a GeoJSON FeatureCollection) with the layer they belong to.
 */
public class WFSLayer {

    private JSONObject data;
    private WFSLayerInfo layerInfo;

    public WFSLayer(JSONObject data, WFSLayerInfo layerInfo) {
        this.data = data;
        this.layerInfo = layerInfo;
    }

    public JSONObject getData() {
        return data;
    }

    public WFSLayerInfo getLayerInfo() {
        return layerInfo;
    }
}
