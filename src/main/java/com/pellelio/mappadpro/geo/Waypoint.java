/*
 * Extends GeoPoint with the extra data a saved point carries: name, description, time stamp,
 * category, record id, accuracy, import and favourite flags, attribute text, project id and
 * bearing. The position itself lives in GeoPoint. Each constructor only forwards to the matching
 * GeoPoint constructor, so every extra field starts at its default, even when the source is a
 * Location or another Waypoint passed as a GeoPoint.
 */
package com.pellelio.mappadpro.geo;

import android.location.Location;

import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;

public class Waypoint extends GeoPoint {
    static final long serialVersionUID = 1L;
    private String TimeStamp = "";
    private String name = "";
    private String description = "";
    /**
     * category, oid and accuracy start at -1, while isImported, isFavourite, projectId and bearing
     * start at 0.
     */
    private int category = -1;
    private long oid = -1;
    private float accuracy = -1;
    private int isImported = 0;
    private int isFavourite = 0;
    private String attributes = "";
    private int projectId = 0;
    private float bearing = 0;

    public Waypoint(final double aLatitude, final double aLongitude) {
        super(aLatitude, aLongitude);
    }

    public Waypoint(final double aLatitude, final double aLongitude,
                    final double aAltitude) {
        super(aLatitude, aLongitude, aAltitude);
    }

    /**
     * Java picks this overload whenever both arguments are ints, so new Waypoint(45, 9) reaches
     * this E6 constructor, not the double one; write 45.0, 9.0 to reach the double form.
     */
    public Waypoint(final int aLatitudeE6, final int aLongitudeE6) {
        super(aLatitudeE6, aLongitudeE6);
    }

    public Waypoint(final int aLatitudeE6, final int aLongitudeE6,
                    final int aAltitude) {
        super(aLatitudeE6, aLongitudeE6, aAltitude);
    }

    /**
     * Only GeoPoint's handling of the Location applies here: accuracy and bearing in this class
     * stay -1 and 0 even if the Location carries them, until setAccuracy or setBearing is called.
     */
    public Waypoint(Location location) {
		super(location);
    }
    
	public Waypoint(GeoPoint geoPoint) {
		super(geoPoint);
	}
    
    public String getTimeStamp() {
        return TimeStamp;
    }


    public void setTimeStamp(String time) {
        TimeStamp = time;
    }

    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public int getCategory() {
        return category;
    }


    public void setCategory(int category) {
        this.category = category;
    }


    public long getOid() {
        return oid;
    }


    public void setOid(long oid) {
        this.oid = oid;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public int getIsImported() {
        return isImported;
    }

    public void setIsImported(int isImported) {
        this.isImported = isImported;
    }

    public int getIsFavourite() {
        return isFavourite;
    }

    public void setIsFavourite(int isFavourite) {
        this.isFavourite = isFavourite;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }
}
