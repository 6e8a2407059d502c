/*
 * Mutable pair of DMS values filled through setters; both start null, so the getters return null
 * on a fresh instance.
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * Geographic point with latitude and longitude in degrees, minutes and seconds.
 */
public class LatLonDMS {

    private DMS latitude;
    private DMS longitude;

    public LatLonDMS() {
    }

    public DMS getLatitude() {
        return latitude;
    }

    /**
     * Stores the reference, not a copy, so later changes to that DMS show through this point.
     */
    public void setLatitude(DMS latitude) {
        this.latitude = latitude;
    }

    public DMS getLongitude() {
        return longitude;
    }

    public void setLongitude(DMS longitude) {
        this.longitude = longitude;
    }
}
