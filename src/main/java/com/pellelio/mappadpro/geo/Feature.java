/*
 * Holds a map feature with its points, style, attribute JSON and stored statistics string; the
 * type code is 0 for a point, 1 for a line and 2 for a polygon. getGeoJSONFeature builds a GeoJSON
 * feature from the name, description, attributes decoded against a field list, timestamps, a
 * geometry chosen by type and, for lines and polygons, the statistics entries. getPosition gives
 * the marker position used for clustering. writeToParcel and the private Parcel constructor copy
 * the scalar and string fields in one fixed order, while points, measurement and map objects are
 * not part of the parcel.
 */
package com.pellelio.mappadpro.geo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.ClusterItem;
import com.pellelio.appsutils.filetypes.geojson.LineString;
import com.pellelio.appsutils.filetypes.geojson.LngLatAlt;
import com.pellelio.appsutils.filetypes.geojson.Polygon;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.mappad.Mappad;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.simplegeotools.Conversions.GeoFunctions;

import java.util.ArrayList;

/**
 * Holding geo feature in a common format. Can be point, line, polygon
 */
public class Feature implements Parcelable, ClusterItem{

    int id; // Feature id
    String name = "";
    String desc = "";
    int layerId; // Layer id
    /**
     * Geometry code read by the switch in getGeoJSONFeature and by getPosition: 0 point, 1 line, 2
     * polygon; other values get no geometry and a null position.
     */
    int featureType; //Feature type
    long createDate;
    long changeDate;
    String attributes = ""; // JSON with parameters
    int favourite = 0; // Is favourite
    /**
     * Decoded with UtilsFunctions.decodeParameter before MapPadFunctions.getStatsFromJSON reads it
     * in getGeoJSONFeature.
     */
    String stats = ""; // Statistic information about the feature

    //Style definitions
    int color = Color.RED;//Red
    int fillColor = Color.BLUE;//Blue
    int pointMarkerSize = 12;
    int pointMarkerShape = 1;

    /**
     * Starts empty; getPosition and the point branch of getGeoJSONFeature read element 0, so those
     * need at least one point.
     */
    private ArrayList<Point> points = new ArrayList<Point>();

    private Measurement measurement= new Measurement();
    private MPolygon mapPolygon = null;
    private MPolyline mapPolyline = null;

    String pictures = ""; //List of picture names

    private boolean showLabel = false;
    String labelField="";

    // EXPORT / IMPORT
    private String geometry = ""; // geometry for exports

    /**
     * Read only in the point branch of getGeoJSONFeature; when null, no coordinate-system
     * properties are written.
     */
    private LocationDisplay projectedCoordinates; // For points only

    /**
     * An empty string means absent: getGeoJSONFeature writes "created" and "changed" only when
     * these are non-empty.
     */
    private String createTimestamp = "";
    private String changedTimestamp ="";

    public Feature(){}

    public String getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(String createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getChangedTimestamp() {
        return changedTimestamp;
    }

    public void setChangedTimestamp(String changedTimestamp) {
        this.changedTimestamp = changedTimestamp;
    }

    public LocationDisplay getProjectedCoordinates() {
        return projectedCoordinates;
    }

    public void setProjectedCoordinates(LocationDisplay projectedCoordinates) {
        this.projectedCoordinates = projectedCoordinates;
    }

    /**
     * Convert feature to GeoJSON format
     */
    public com.pellelio.appsutils.filetypes.geojson.Feature getGeoJSONFeature(ArrayList<Field> fieldList){
        com.pellelio.appsutils.filetypes.geojson.Feature feature = new com.pellelio.appsutils.filetypes.geojson.Feature();
        //ATTRIBUTES
        //Conver attributes
        feature.setId(Integer.toString(getId()));
        feature.setProperty("name", getName());
        feature.setProperty("description", getDesc());

        //Retrieve attributes as JSON Objects
        if (fieldList != null) {
            // Attribute decoding runs only when a field list is given; with null, only the id,
            // name, description, timestamps, geometry and statistics are written.
            ArrayList<AttCell> attList = MapPadFunctions.getAttributesFromJSON(getAttributes(), fieldList);
            for (int i = 0; i < attList.size(); i++) {
                feature.setProperty(attList.get(i).getFieldName(), attList.get(i).getFieldValue());
            }
        }

        if (createTimestamp.length() > 0) {
            feature.setProperty("created", createTimestamp);
        }

        if (changedTimestamp.length() > 0) {
            feature.setProperty("changed", changedTimestamp);
        }
        //Add geometry
        switch (getFeatureType()) {
            case 0: //POINT
                if (getPoints()!= null){
                    // Only element 0 is used, passed to LngLatAlt as longitude, latitude, height
                    // in that order.
                    feature.setGeometry(new com.pellelio.appsutils.filetypes.geojson.Point(new LngLatAlt(getPoints().get(0).getLon(), getPoints().get(0).getLat(), getPoints().get(0).getHeight())));
                    //Add altitude and accuracy
                    try {
                        // If reading the height or the accuracy throws, that property is written
                        // as an empty string rather than left out.
                        feature.setProperty("altitude", getPoints().get(0).getHeight());
                    }catch (Exception e){
                        feature.setProperty("altitude", "");
                    }

                    try {
                        feature.setProperty("accuracy", getPoints().get(0).getAccuracy());
                    }catch (Exception e){
                        feature.setProperty("accuracy", "");
                    }

                    //Add projected coordinates if they are available
                    if (projectedCoordinates != null) {
                        feature.setProperty("csName", projectedCoordinates.getProjectionName());

                        // A one-line display is written as a single "projectedCoordinates" string;
                        // otherwise "x" and "y" are written separately, plus "utmZone" when that
                        // string is non-empty.
                        if (projectedCoordinates.isOnlyOneLine()){
                            feature.setProperty("projectedCoordinates", this.projectedCoordinates.getOneLineDisplay());
                        }else{
                            if (projectedCoordinates.getUtmZone().length() > 0 ){
                                feature.setProperty("utmZone",this.projectedCoordinates.getUtmZone());
                            }
                            feature.setProperty("x", this.projectedCoordinates.getxLon());
                            feature.setProperty("y", this.projectedCoordinates.getyLat());
                        }
                    }
                }
                break;
            case 1: //LINE STRING
                ArrayList<Point> linePoints = getPoints();
                if (linePoints != null){
                    // An empty point list leaves the feature without any geometry.
                    if (linePoints.size()>0){
                        feature.setGeometry(new LineString(getLngLatAltPoints(linePoints)));
                    }
                }
                break;
            case 2: //POLYGON
                ArrayList<Point> ringPoints = getPoints();
                if (ringPoints != null){
                    if (ringPoints.size()>0){
                        // Closes the ring by appending the first point, on a copy of the list.
                        ringPoints = new ArrayList<Point>(ringPoints);
                        ringPoints.add(getPoints().get(0));
                        feature.setGeometry(new Polygon(getLngLatAltPoints(ringPoints)));
                    }
                }
                break;
        }

        //USE STATISTICS FOR LINE AND POLYGON
        if (getFeatureType() == 2 || getFeatureType() ==1){
            // Each statistic becomes a property. "area" is parsed as a double and passed through
            // GeoFunctions.convertMeters2ToAreaUnit with Mappad.defaultAreaUnit, and "areaUNit" in
            // any case is replaced by that unit's label, so value and unit agree; a non-numeric
            // area string makes Double.parseDouble throw NumberFormatException out of this method.
            ArrayList<AttCell> attList = MapPadFunctions.getStatsFromJSON(UtilsFunctions.decodeParameter(getStats()));
            for (int j=0; j< attList.size();j++){
                Object fvalue =attList.get(j).getFieldValue();
                String fname = attList.get(j).getFieldName();
                //Convert area and get value and unit form the string
                if (fname.equalsIgnoreCase("area")){
                    double areaValue = Double.parseDouble(attList.get(j).getFieldValue());
                    fvalue = GeoFunctions.convertMeters2ToAreaUnit(areaValue, Mappad.defaultAreaUnit).getArea();
                }
                if (fname.equalsIgnoreCase("areaUNit")){
                    fvalue= Mappad.defaultAreaUnit.getLabel().toString();
                }
                feature.setProperty(fname,fvalue);
            }
        }
        return feature;
    }

    public String getGeometry() {
        return geometry;
    }

    public void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    /**
     * Builds one LngLatAlt per point, in list order; a null list gives an empty array rather than
     * null.
     */
    public LngLatAlt[] getLngLatAltPoints(ArrayList<Point> points){
        LngLatAlt[] locations;
        if (points != null) {
            locations = new LngLatAlt[points.size()];
            for (int i = 0; i < points.size(); i++) {
                locations[i] = new LngLatAlt(points.get(i).getLon(), points.get(i).getLat(), points.get(i).getHeight());
            }
        }else{
            locations = new LngLatAlt[0];
        }
        return locations;
    }

    //GETTERS AND SETTER
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getLayerId() {
        return layerId;
    }
    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }
    public int getFeatureType() {
        return featureType;
    }
    public void setFeatureType(int featureType) {
        this.featureType = featureType;
    }
    public long getCreateDate() {
        return createDate;
    }
    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
    public String getAttributes() {
        return attributes;
    }
    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }
    public int getFavourite() {
        return favourite;
    }
    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }
    public String getStats() {
        return stats;
    }
    public void setStats(String stats) {
        this.stats = stats;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    @Override
    public LatLng getPosition() {
        // Points and lines use their first point. Polygons use the centroid from
        // GeometryUtils.getCentroid unless PolyUtil.containsLocation, with the non-geodesic test
        // chosen by false, finds it outside, as with a U-shaped area; then the first vertex is
        // used. Other type codes return null.
        LatLng centroidPoint = null;
        if (getFeatureType() == 0){
            centroidPoint = new LatLng(points.get(0).getLat(), points.get(0).getLon());
        }
        if (getFeatureType() == 1){
            centroidPoint = new LatLng(points.get(0).getLat(), points.get(0).getLon());
        }
        if (getFeatureType() == 2){
            //Check if polygon centroid is inside polygon
            centroidPoint = GeometryUtils.getCentroid(getLatLngPoints());

            if (!PolyUtil.containsLocation(centroidPoint, getLatLngPoints(),false)){
                centroidPoint = new LatLng(points.get(0).getLat(), points.get(0).getLon());
            }
        }
        return centroidPoint;
    }

    /**
     * Builds a new list on each call; it is empty when points is null.
     */
    public ArrayList<LatLng> getLatLngPoints() {
        ArrayList<LatLng> latlngpoints= new ArrayList<LatLng>();
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                latlngpoints.add(new LatLng(points.get(i).getLat(), points.get(i).getLon()));
            }
        }
        return latlngpoints;
    }

    public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {
        public Feature createFromParcel(Parcel in) {
            return new Feature(in);
        }

        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one side
     * must be added at the same position in the other, or later values land in the wrong fields.
     * Fields not read keep their initialisers, so points is an empty list and measurement a new
     * Measurement.
     */
    private Feature(Parcel in){
        id= in.readInt();
        name = in.readString();
        desc= in.readString();
        layerId= in.readInt();
        featureType= in.readInt();
        createDate= in.readLong();
        changeDate = in.readLong();
        attributes= in.readString();
        favourite=in.readInt();
        stats = in.readString();
        color = in.readInt();
        fillColor = in.readInt();
        pointMarkerSize = in.readInt();
        pointMarkerShape = in.readInt();
        pictures = in.readString();
        labelField = in.readString();
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public void setMeasurement(Measurement measurement) {
        this.measurement = measurement;
    }

    public MPolygon getMapPolygon() {
        return mapPolygon;
    }

    public void setMapPolygon(MPolygon mapPolygon) {
        this.mapPolygon = mapPolygon;
    }

    public MPolyline getMapPolyline() {
        return mapPolyline;
    }

    public void setMapPolyline(MPolyline mapPolyline) {
        this.mapPolyline = mapPolyline;
    }

    public int getPointMarkerSize() {
        return pointMarkerSize;
    }

    public void setPointMarkerSize(int pointMarkerSize) {
        this.pointMarkerSize = pointMarkerSize;
    }

    public int getPointMarkerShape() {
        return pointMarkerShape;
    }

    public void setPointMarkerShape(int pointMarkerShape) {
        this.pointMarkerShape = pointMarkerShape;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public long getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(long changeDate) {
        this.changeDate = changeDate;
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public String getLabelField() {
        return labelField;
    }

    public void setLabelField(String labelField) {
        this.labelField = labelField;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeInt(layerId);
        dest.writeInt(featureType);
        dest.writeLong(createDate);
        dest.writeLong(changeDate);
        dest.writeString(attributes);
        dest.writeInt(favourite);
        dest.writeString(stats);
        dest.writeInt(color);
        dest.writeInt(fillColor);
        dest.writeInt(pointMarkerSize);
        dest.writeInt(pointMarkerShape);
        dest.writeString(pictures);
        dest.writeString(labelField);
    }
}
