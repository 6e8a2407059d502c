/*
 * Carries the map view state and user settings: the map center and zoom, the extent, GPS and
 * measurement options, drawing style, default units, location-update limits and the active
 * Measurement. The center is the one piece of linked state. It is stored both as a GeoPoint and as
 * a LatLng, and each center setter converts its argument and writes the other field so the two
 * stay in step. Several fields are static, so their values are shared by every instance. The other
 * members are plain getters and setters that store values without checks.
 */
package com.pellelio.mappadpro.geo;

import android.graphics.Color;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.geo.osmdroid.BoundingBoxE6;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.simplegeotools.Utils.Units.AreaUnits;
import com.pellelio.simplegeotools.Utils.Units.LinearUnits;

import java.util.ArrayList;

/**
 * Common map settings and parameters
 * 
 */
public class MapDescription  {
    /**
     * Both forms of the map center start at 0,0 and are kept in step by setMapCenterGeoPoint and
     * setMapCenterLatLng; writing one field directly would leave the other stale.
     */
    private GeoPoint mapCenterGeoPoint = new GeoPoint(0, 0);
    private LatLng mapCenterLatLng = new LatLng(0.0,0.0);
    private int zoomLevel = 10;
    /**
     * Stays null until setMapExtent is called; no constructor sets it.
     */
    private BoundingBoxE6 mapExtent = null;
    private boolean isCenterOnGPS = true;
    /**
     * Only the GeoPoint constructor fills this in; the other two constructors leave it null, so
     * callers of getCurrentLocation must handle null.
     */
    private Location currentLocation = null;
    
    /**
     * These static fields belong to the class, not an instance: a value set through any
     * MapDescription is seen by all of them, and nothing in this class reads or resets them.
     */
    public static LatLng pointToZoomTo=null;
    public static boolean zoomToPoint=false;

    public static boolean isSaved=false;
    public static int saveId=-1;

    /**
     * Public edge values that start at 0 and change only from outside code; nothing here derives
     * them from mapExtent or the center.
     */
    public double north = 0;
    public double south = 0;
    public double east = 0;
    public double west = 0;
    
    /**
     * Static, so getSpatialReference and setSpatialReference read and write one value shared by
     * all instances even though they are instance methods.
     */
    public static int spatialReference=0;
    
    private double currentAccuracy;
    private double currentAltitude;
    
    //GPS variables
    private TrackStatistics trackStats=null;
    private GeoPoint cursorPosition=null;//keeps track of the cursor position
    
    //Measurements
    private boolean measurementOperation=false;
    /**
     * Defaults to a track measured by tapping on the map, using the constants in MeasurementType
     * and MeasurementMethod.
     */
    private int measurementType=MeasurementType.TRACK;
    private int measurementMethod=MeasurementMethod.TAP_ON_MAP;
    private boolean isRecording = false;

    //Display
    private boolean isRememberMapType = false;
    private boolean isRulerOn = true;
    
    private boolean showZoomControls = false;
    private boolean keep_screen_on = false;
    private boolean altVissible=false;
    
    //Remote map sources
    private int predefinedWMSid=-1;
    /**
     * Like predefinedWMSid above and predefinedXYZid below, this starts at -1, and
     * overlayTransparency starts at 255; no setter checks a range, so any int is kept as given.
     */
    private int predefinedESRIid=-1;
    private int overlayTransparency=255;
    private int predefinedXYZid = -1;


    //Draw params
    private boolean gMapRotation=false;
    private boolean isDrawMarkers = true;
    private int drawing_line_color = Color.RED;
    private boolean showMidDistance=false;
    private boolean white=false;
    private int pointMarkerSize=10;
    private int lineWidth=2;
    
    //Units
    private AreaUnits default_area_unit = AreaUnits.M2;
    private LinearUnits default_length_unit = LinearUnits.M;
    
    //GPS and LOCATION related data

    private long minTime = 3000;
    /**
     * Paired with minTime; the defaults are 3000 and 300000, and minDistance is 3. They are stored
     * as given and applied by whatever code reads them.
     */
    private long maxTime = 300000; 
    private int minDistance = 3;
    
    //UI related data
    private boolean isMeasureInfoDisplayed = true;
    
    /**
     * Null until setMeasurement is called, as is loadedFeaturePoints; the getters return the same
     * object that was set, so changes made to it show through this class.
     */
    private Measurement measurement = null; 
    private ArrayList<Waypoint> loadedFeaturePoints=null;

    public int getPredefinedXYZid() {
        return predefinedXYZid;
    }

    public void setPredefinedXYZid(int predefinedXYZid) {
        this.predefinedXYZid = predefinedXYZid;
    }

    /**
     * Sets the center through setMapCenterLatLng so the GeoPoint form is filled too;
     * currentLocation stays null here.
     */
    public MapDescription(LatLng mapcenter, int zoomlevel) {
        this.setMapCenterLatLng(mapcenter);
        this.setZoomLevel(zoomlevel);
       
    }
    
    /**
     * Leaves every field at its default: center 0,0, zoom 10 and currentLocation null.
     */
    public MapDescription(){
    	
    }
    /**
     * Turns the integer E6 values into degrees by dividing by 1E6, e.g. a latitudeE6 of 45500000
     * gives 45.5; a null argument throws NullPointerException.
     */
    LatLng GeoPointToLatLng(GeoPoint gp){
    	double lat=gp.getLatitudeE6();
    	lat=lat/1E6d;
    	
    	double lng=gp.getLongitudeE6();
    	lng=lng/1E6d;
    	
    	return new LatLng(lat,lng);
    }
    /**
     * Builds the GeoPoint from the degree values; a null argument throws NullPointerException when
     * latitude is read.
     */
    GeoPoint LatLngToGeoPoint(LatLng latLng){
    	return new GeoPoint(latLng.latitude,latLng.longitude);
    }
    
    /**
     * Unlike the LatLng constructor, this one also creates a currentLocation at latitude 0 and
     * longitude 0, so getCurrentLocation returns non-null until a later set.
     */
    public MapDescription(GeoPoint mapcenter, int zoomlevel) {
        this.setMapCenterGeoPoint(mapcenter);
        this.setZoomLevel(zoomlevel);
        
        currentLocation = new Location("dummy");
        currentLocation.setLatitude(0);
        currentLocation.setLongitude(0);
    }

    public GeoPoint getMapCenterGeoPoint() {
        return mapCenterGeoPoint;
    }

    /**
     * Stores the given GeoPoint and derives the LatLng from its E6 values, so the LatLng is only
     * as fine as a millionth of a degree; a null argument throws in the conversion.
     */
    public void setMapCenterGeoPoint(GeoPoint mapcenter) {
        this.mapCenterGeoPoint = mapcenter;
        this.mapCenterLatLng = GeoPointToLatLng(mapcenter);
    }

    public LatLng getMapCenterLatLng() {
        return mapCenterLatLng;
    }

    /**
     * Keeps the given LatLng object itself and builds the GeoPoint from its latitude and
     * longitude, so getMapCenterLatLng returns exactly what was passed.
     */
    public void setMapCenterLatLng(LatLng mapcenter) {
        this.mapCenterLatLng = mapcenter;
        this.mapCenterGeoPoint = LatLngToGeoPoint(mapcenter);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public BoundingBoxE6 getMapExtent() {
        return mapExtent;
    }

    public void setMapExtent(BoundingBoxE6 mapExtent) {
        this.mapExtent = mapExtent;
    }

    public boolean isCenterOnGPS() {
        return isCenterOnGPS;
    }

    public void setCenterOnGPS(boolean isCenterOnGPS) {
        this.isCenterOnGPS = isCenterOnGPS;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public int getSpatialReference() {
        return spatialReference;
    }
    public void setSpatialReference(int spatialReference) {
        MapDescription.spatialReference = spatialReference;
    }
    public GeoPoint getCursorPosition() {
        return cursorPosition;
    }
    public void setCursorPosition(GeoPoint cursorPosition) {
        this.cursorPosition = cursorPosition;
    }
    public boolean isMeasurementOperation() {
        return measurementOperation;
    }
    public void setMeasurementOperation(boolean measurementOperation) {
        this.measurementOperation = measurementOperation;
    }
    public int getMeasurementType() {
        return measurementType;
    }
    public void setMeasurementType(int measurementType) {
        this.measurementType = measurementType;
    }
    public int getMeasurementMethod() {
        return measurementMethod;
    }
    public void setMeasurementMethod(int measurementMethod) {
        this.measurementMethod = measurementMethod;
    }
    public boolean isRecording() {
        return isRecording;
    }
    public void setRecording(boolean isRecording) {
        this.isRecording = isRecording;
    }

    public AreaUnits getDefault_area_unit() {
        return default_area_unit;
    }

    public void setDefault_area_unit(AreaUnits default_area_unit) {
        this.default_area_unit = default_area_unit;
    }

    public LinearUnits getDefault_length_unit() {
        return default_length_unit;
    }

    public void setDefault_length_unit(LinearUnits default_length_unit) {
        this.default_length_unit = default_length_unit;
    }

    public TrackStatistics getTrackStats() {
        return trackStats;
    }

    public void setTrackStats(TrackStatistics trackStats)
    {
        this.trackStats=trackStats;
    }

    public boolean isShowZoomControls() {
        return showZoomControls;
    }

    public void setShowZoomControls(boolean showZoomControls) {
        this.showZoomControls = showZoomControls;
    }

    public boolean isKeep_screen_on() {
        return keep_screen_on;
    }

    public void setKeep_screen_on(boolean keep_screen_on) {
        this.keep_screen_on = keep_screen_on;
    }

    public boolean isDrawMarkers() {
        return isDrawMarkers;
    }

    public void setDrawMarkers(boolean isDrawMarkers) {
        this.isDrawMarkers = isDrawMarkers;
    }

    public int getDrawing_line_color() {
        return drawing_line_color;
    }

    public void setDrawing_line_color(int drawing_line_color) {
        this.drawing_line_color = drawing_line_color;
    }

    

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public int getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    public boolean isMeasureInfoDisplayed() {
        return isMeasureInfoDisplayed;
    }

    public void setMeasureInfoDisplayed(boolean isMeasureInfoDisplayed) {
        this.isMeasureInfoDisplayed = isMeasureInfoDisplayed;
    }

    public Measurement getMeasurement() {
        return measurement;
    }

    public void setMeasurement(Measurement measurement) {
        this.measurement = measurement;
    }

    public ArrayList<Waypoint> getLoadedFeaturePoints() {
        return loadedFeaturePoints;
    }

    public void setLoadedFeaturePoints(ArrayList<Waypoint> loadedFeaturePoints) {
        this.loadedFeaturePoints = loadedFeaturePoints;
    }

    public boolean isRememberMapType() {
        return isRememberMapType;
    }

    public void setRememberMapType(boolean isRememberMapType) {
        this.isRememberMapType = isRememberMapType;
    }

    public boolean isRulerOn() {
        return isRulerOn;
    }

    public void setRulerOn(boolean isRulerOn) {
        this.isRulerOn = isRulerOn;
    }

    public int getPredefinedWMSid() {
        return predefinedWMSid;
    }

    public void setPredefinedWMSid(int predefinedWMSid) {
        this.predefinedWMSid = predefinedWMSid;
    }

    public int getPredefinedESRIid() {
        return predefinedESRIid;
    }

    public void setPredefinedESRIid(int predefinedESRIid) {
        this.predefinedESRIid = predefinedESRIid;
    }

    public int getOverlayTransparency() {
        return overlayTransparency;
    }

    public void setOverlayTransparency(int overlayTransparency) {
        this.overlayTransparency = overlayTransparency;
    }

    public boolean isgMapRotation() {
        return gMapRotation;
    }

    public void setgMapRotation(boolean gMapRotation) {
        this.gMapRotation = gMapRotation;
    }

    public double getCurrentAccuracy() {
        return currentAccuracy;
    }

    public void setCurrentAccuracy(double currentAccuracy) {
        this.currentAccuracy = currentAccuracy;
    }

    public double getCurrentAltitude() {
        return currentAltitude;
    }

    public void setCurrentAltitude(double currentAltitude) {
        this.currentAltitude = currentAltitude;
    }



    public boolean isAltVissible() {
        return altVissible;
    }

    public void setAltVissible(boolean altVissible) {
        this.altVissible = altVissible;
    }

  

    public int getDefaultProjectId() {
        return defaultProjectId;
    }

    public void setDefaultProjectId(int defaultProjectId) {
        this.defaultProjectId = defaultProjectId;
    }

    /**
     * Declared after its accessors, which Java allows; it starts at 0 whichever constructor runs.
     */
    private int defaultProjectId = 0;

    public boolean isShowMidDistance() {
        return showMidDistance;
    }

    public void setShowMidDistance(boolean showMidDistance) {
        this.showMidDistance = showMidDistance;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    public int getPointMarkerSize() {
        return pointMarkerSize;
    }

    public void setPointMarkerSize(int pointMarkerSize) {
        this.pointMarkerSize = pointMarkerSize;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }
}
