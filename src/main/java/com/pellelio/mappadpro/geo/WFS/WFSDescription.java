/*
 * Holds what is known about one WFS service (version, service URL, title, description, fees,
 * access constraints, a list of layer records and debug text) as plain fields behind getters and
 * setters, next to string constants that name elements of a WFS GetCapabilities response. Every
 * String field starts as "" and the layer list starts empty, so a new instance can be read before
 * anything fills it. The class itself does no parsing or validation of what it stores.
 */
package com.pellelio.mappadpro.geo.WFS;

import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;

import java.util.ArrayList;

public class WFSDescription {
    public static final String ServiceTypeVersion = "ServiceTypeVersion";
    public static final String ServiceIdentification = "ServiceIdentification";
    public static final String Title = "Title";
    public static final String Abstract = "Abstract";
    public static final String FeatureTypeList = "FeatureTypeList";
    public static final String FeatureType = "FeatureType";
    /**
     * LAYER_TITLE and LAYER_ABSTRACT have the same values as Title and Abstract, so one element
     * name serves both the service and each FeatureType; only its place in the document tells them
     * apart.
     */
    public static final String LAYER_TITLE = "Title";
    public static final String LAYER_NAME = "Name";
    public static final String LAYER_ABSTRACT = "Abstract";
    public static final String LAYER_CRS = "DefaultCRS";
    public static final String LAYER_SRS = "DefaultSRS";
    public static final String LAYER_BBOX = "WGS84BoundingBox";
    /**
     * LowerCorner and UpperCorner are the two corners inside WGS84BoundingBox, named here as the
     * south-west and north-east corners.
     */
    public static final String BBOX_SW = "LowerCorner";
    public static final String BBOX_NE = "UpperCorner";
    public static final String Parameter = "Parameter";
    public static final String Value = "Value";
    public static final String allowedValues = "AllowedValues";
    public static final String outputFormat = "outputFormat";

    private String version = "";
    private String serviceURL = "";
    private String title = "";
    private String description = "";
    private String fees = "";
    private String accessConstraints = "";
    /**
     * getLayers hands out this same list, not a copy, so callers add layers to it in place;
     * setLayers swaps the reference and accepts null.
     */
    private ArrayList<WFSLayerInfo> layers = new ArrayList<WFSLayerInfo>();

    private String debugInfo = "";

    /**
     * Gets the service title
     *
     * @return the service title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the service title
     *
     * @param title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String getAccessConstraints() {
        return accessConstraints;
    }

    public void setAccessConstraints(String accessConstraints) {
        this.accessConstraints = accessConstraints;
    }

    public ArrayList<WFSLayerInfo> getLayers() {
        return layers;
    }

    public void setLayers(ArrayList<WFSLayerInfo> layers) {
        this.layers = layers;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getServiceURL() {
        return serviceURL;
    }

    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

}
