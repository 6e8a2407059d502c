/*
 * Mutable pair of DMm values filled through setters; both start null, so the getters return null
 * on a fresh instance.
 */
package com.pellelio.simplegeotools.Geometry;

/**
 * Geographic point with latitude and longitude in degrees and decimal minutes.
 */
public class LatLonDMm {

    private DMm latitude;
    private DMm longitude;

    public LatLonDMm() {
    }

    public DMm getLatitude() {
        return latitude;
    }

    /**
     * Stores the reference, not a copy, so later changes to that DMm show through this point.
     */
    public void setLatitude(DMm latitude) {
        this.latitude = latitude;
    }

    public DMm getLongitude() {
        return longitude;
    }

    public void setLongitude(DMm longitude) {
        this.longitude = longitude;
    }
}
