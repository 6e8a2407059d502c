/*
 * Holds the connection and drawing settings of one WFS layer: server address, layer name, protocol
 * version, feature limit, credentials, colours, line width, marker shape and size, minimum zoom,
 * draw order, bounding-box text and visibility. Instances travel between components as
 * Parcelables, so writeToParcel and CREATOR must write and read the same fields in the same order.
 * The public constructor starts every other field at a default, which any setter can later
 * override.
 */
package com.pellelio.appsutils.geo.wfs;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class Container for WFS properties
 */

public class WFSLayerInfo implements Parcelable {
    /**
     * Neither constructor sets this, so it stays 0 until setOid or unparcelling through CREATOR
     * supplies a value.
     */
    private int oid;
    private String url;
    private String lName;

    private int color, fillColor;
    private float lineWidth;

    private int maxNumberOfFeatures;
    private String version;
    private String userName, password;
    private String descString;
    private String nameString;
    /**
     * A value of -1 means no geometry type has been given yet.
     */
    private int geometryType;

    /**
     * The layers loader passes both values to MarkerBitmap, and it converts the size from dp to
     * pixels there.
     */
    private int markerShape, markerSize;
    /**
     * The draw order is passed to addLayerToMap when the layer is put on the map.
     */
    private int minZoomLevel, order;
    /**
     * The bounding box is kept as text here, unlike the LatLngBounds that the loaders use for
     * requests.
     */
    private String bbox;
    /**
     * This is an int, not a boolean; isVisible returns it unchanged, and the default is 0.
     */
    private int visible;

    public WFSLayerInfo(String url, String lName) {

        // Defaults are set first, and url and lName receive their arguments only at the end, so
        // the placeholders set for those two here are always replaced.
        this.url = "";
        this.lName = "";
        this.fillColor = Color.BLUE;
        this.color = Color.RED;
        this.lineWidth = 3;
        // The feature limit of 250 and the version "2.0.0" apply until setters change them.
        this.maxNumberOfFeatures = 250;
        this.version = "2.0.0";
        this.userName = "";
        this.password = "";
        this.descString = "";
        this.nameString = "";
        this.markerShape = 1;
        this.markerSize = 10;
        this.minZoomLevel = 16;
        this.order = 0;
        this.bbox = "";
        this.visible = 0;
        this.geometryType = -1;

        this.url = url;
        this.lName = lName;
    }

    /**
     * Rebuilds an instance by reading values from the Parcel in sequence over the same defaults as
     * the public constructor.
     */
    protected WFSLayerInfo(Parcel in) {

        this.url = "";
        this.lName = "";
        this.fillColor = Color.BLUE;
        this.color = Color.RED;
        this.lineWidth = 3;
        this.maxNumberOfFeatures = 250;
        this.version = "2.0.0";
        this.userName = "";
        this.password = "";
        this.descString = "";
        this.nameString = "";
        this.markerShape = 1;
        this.markerSize = 10;
        this.minZoomLevel = 16;
        this.order = 0;
        this.bbox = "";
        this.visible = 0;
        this.geometryType = -1;

        url = in.readString();
        lName = in.readString();
        fillColor = in.readInt();
        color = in.readInt();
        lineWidth = in.readFloat();
        maxNumberOfFeatures = in.readInt();
        userName = in.readString();
        password = in.readString();
        version = in.readString();
        nameString = in.readString();
        markerShape = in.readInt();
        markerSize = in.readInt();
        minZoomLevel = in.readInt();
        order = in.readInt();
        bbox = in.readString();
        visible = in.readInt();
        descString = in.readString();
        geometryType = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(lName);
        dest.writeInt(color);
        dest.writeInt(fillColor);
        dest.writeFloat(lineWidth);
        dest.writeInt(maxNumberOfFeatures);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeString(version);
        dest.writeString(nameString);
        dest.writeInt(markerShape);
        dest.writeInt(markerSize);
        dest.writeInt(minZoomLevel);
        dest.writeInt(order);
        dest.writeString(bbox);
        dest.writeInt(visible);
        dest.writeString(descString);
        dest.writeInt(geometryType);
        dest.writeInt(oid);
    }

    public static final Parcelable.Creator<WFSLayerInfo> CREATOR = new Parcelable.Creator<WFSLayerInfo>() {
        @Override
        public WFSLayerInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read is the url and the
            // second is the layer name, matching the first two writes.
            WFSLayerInfo wfs = new WFSLayerInfo(in.readString(), in.readString());
            // Each setter takes the next value in the order that writeToParcel wrote it: color
            // before fillColor, and so on down to oid.
            wfs.setColor(in.readInt());
            wfs.setFillColor(in.readInt());
            wfs.setLineWidth(in.readFloat());
            wfs.setMaxNumberOfFeatures(in.readInt());
            wfs.setUserName(in.readString());
            wfs.setPassword(in.readString());
            wfs.setVersion(in.readString());
            wfs.setNameString(in.readString());
            wfs.setMarkerShape(in.readInt());
            wfs.setMarkerSize(in.readInt());
            wfs.setMinZoomLevel(in.readInt());
            wfs.setOrder(in.readInt());
            wfs.setBBox(in.readString());
            wfs.setVisible(in.readInt());
            wfs.setDescString(in.readString());
            wfs.setGeometryType(in.readInt());
            // The oid is read last because writeToParcel writes it last.
            wfs.setOid(in.readInt());
            return wfs;
        }

        @Override
        public WFSLayerInfo[] newArray(int size) {
            // Parcelable.Creator requires this for arrays of the type; the slots start out null.
            return new WFSLayerInfo[size];
        }
    };

    /**
     * Returns the stored int rather than a boolean, so callers decide which values mean visible.
     */
    public int isVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }


    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getMarkerShape() {
        return markerShape;
    }

    public void setMarkerShape(int markerShape) {
        this.markerShape = markerShape;
    }

    public int getMarkerSize() {
        return markerSize;
    }

    public void setMarkerSize(int markerSize) {
        this.markerSize = markerSize;
    }

    public int getMinZoomLevel() {
        return minZoomLevel;
    }

    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getBBox() {
        return bbox;
    }

    public void setBBox(String bbox) {
        this.bbox = bbox;
    }

    public String getNameString() {
        return nameString;
    }

    public void setNameString(String nameString) {
        this.nameString = nameString;
    }

    /**
     * applyLayerStyle uses this colour for point markers, line strokes and polygon outlines.
     */
    public int getColor() {
        return color;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * applyLayerStyle uses this both as the line width and as the polygon stroke width.
     */
    public float getLineWidth() {
        return lineWidth;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same value as getlName. The feature loader makes no request when this is null.
     */
    public String getLayerName() {
        return lName;
    }

    /**
     * In the shown code this is used only for polygon interiors in applyLayerStyle.
     */
    public int getFillColor() {
        return fillColor;
    }

    public int getMaxNumberOfFeatures() {
        return maxNumberOfFeatures;
    }


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public void setMaxNumberOfFeatures(int maxNumberOfFeatures) {
        this.maxNumberOfFeatures = maxNumberOfFeatures;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getGeometryType() {
        return geometryType;
    }

    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
    }

    public String getDescString() {
        return descString;
    }

    public void setDescString(String descString) {
        this.descString = descString;
    }
}
