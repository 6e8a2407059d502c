/*
 * Keeps timing and distance totals for one recorded track, plus area, perimeter, unit, extent and
 * id values. Only six core values travel through a Parcel or the copy constructor: start, stop,
 * total and moving time, total distance and point count. writeToParcel and createFromParcel must
 * keep the same field order, and the other fields come back at their defaults. Average speeds are
 * computed on request from the stored totals.
 */
package com.pellelio.mappadpro.geo;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackStatistics implements Parcelable {

    /**
     * Reads fields in the exact order writeToParcel writes them (long, long, double, long, long,
     * int); changing the order on either side would misread every later value.
     */
    public static class Creator implements android.os.Parcelable.Creator<TrackStatistics> {

        @Override
        public TrackStatistics createFromParcel(Parcel source) {
            TrackStatistics r = new TrackStatistics();
            r.startTime = source.readLong();
            r.stopTime = source.readLong();
            r.totalDistance = source.readDouble();
            r.totalTime = source.readLong();
            r.movingTime = source.readLong();
            r.numberOfPoints = source.readInt();

            return r;
        }

        @Override
        public TrackStatistics[] newArray(int size) {
            return new TrackStatistics[size];
        }
    }

    /**
     * Android looks up this static CREATOR field when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator CREATOR = new Creator();

    long startTime = -1;
    long stopTime = -1;
    double totalDistance = 0;
    long totalTime = -1;

    long movingTime = -1;
    int numberOfPoints = 0;

    /**
     * These fields start empty or zero, change only through their setters, and are neither
     * parcelled nor copied.
     */
    private String geoExtent = "";
    private String lengthUnit = "";
    private String areaUnit = "";
    private double totalArea = 0;
    private String perimeterUnit = "";
    private double areaPerimeter = 0;

    private int trackId = -1;

    public TrackStatistics() {
    }

    /**
     * Copies only the six parcelled values; the extent, unit, area, perimeter and trackId fields
     * keep their defaults in the copy.
     */
    public TrackStatistics(TrackStatistics ts) {
        startTime = ts.startTime;
        stopTime = ts.stopTime;
        totalDistance = ts.totalDistance;
        totalTime = ts.totalTime;
        movingTime = ts.movingTime;
        numberOfPoints = ts.numberOfPoints;
    }

    /**
     * @return the start time in milliseconds
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * @return the stop time in milliseconds
     */
    public long getStopTime() {
        return stopTime;
    }

    /**
     * @return the total distance
     */
    public double getTotalDistance() {
        return totalDistance;
    }

    /**
     * @return the total time in milliseconds
     */
    public long getTotalTime() {
        return totalTime;
    }

    /**
     * @return the total moving time in milliseconds
     */
    public long getMovingTime() {
        return movingTime;
    }

    /**
     * Divides distance by total time converted from milliseconds to seconds, e.g. 500 over 100000
     * ms gives 5.0; a time of 0 returns 0 to avoid division by zero. With the initial -1 the guard
     * does not apply, and a distance of 100 gives -100000.0.
     */
    public double getAverageSpeed() {
        if (totalTime == 0) {
            return 0;
        }

        return totalDistance / (totalTime / 1000.0);
    }

    /**
     * Same calculation over movingTime, e.g. 500 over 50000 ms gives 10.0.
     */
    public double getAverageMovingSpeed() {
        if (movingTime == 0) {
            return 0;
        }

        return totalDistance / (movingTime / 1000.0);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Has package access and adds to the running distance, where setTotalDistance replaces it.
     */
    void addTotalDistance(double distance) {
        this.totalDistance += distance;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setMovingTime(long movingTime) {
        this.movingTime = movingTime;
    }

    /**
     * Adds to the running moving time; from the initial -1, adding 1000 gives 999.
     */
    void addMovingTime(long movingTime) {
        this.movingTime += movingTime;
    }

    public int getNumberOfPoints() {
        return numberOfPoints;
    }

    public void setNumberOfPoints(int numberOfPoints) {
        this.numberOfPoints = numberOfPoints;
    }

    @Override
    public String toString() {
        // Covers only the six core values; the area, unit, extent and id fields are left out.
        return ("TripStatistics { "
                + "Start Time: " + getStartTime() + "; "
                + "Stop Time: " + getStopTime() + "; "
                + "Total Time: " + getTotalTime() + "; "
                + "Total Distance: " + getTotalDistance() + "; "
                + "Total Time: " + getTotalTime() + "; "
                + "Moving Time: " + getMovingTime() + "; "
                + "Number of Points: " + getNumberOfPoints());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel exactly; the fields not written here come
        // back at their defaults on the receiving side.
        dest.writeLong(startTime);
        dest.writeLong(stopTime);
        dest.writeDouble(totalDistance);
        dest.writeLong(totalTime);
        dest.writeLong(movingTime);
        dest.writeInt(numberOfPoints);
    }

    public String getGeoExtent() {
        return geoExtent;
    }

    public void setGeoExtent(String geoExtent) {
        this.geoExtent = geoExtent;
    }

    public String getLengthUnit() {
        return lengthUnit;
    }

    public void setLengthUnit(String lengthUnit) {
        this.lengthUnit = lengthUnit;
    }

    public String getAreaUnit() {
        return areaUnit;
    }

    public void setAreaUnit(String areaUnit) {
        this.areaUnit = areaUnit;
    }

    public double getTotalArea() {
        return totalArea;
    }

    public void setTotalArea(double totalArea) {
        this.totalArea = totalArea;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int ptlocalId) {
        this.trackId = ptlocalId;
    }

    public String getPerimeterUnit() {
        return perimeterUnit;
    }

    public void setPerimeterUnit(String perimeterUnit) {
        this.perimeterUnit = perimeterUnit;
    }

    public double getAreaPerimeter() {
        return areaPerimeter;
    }

    public void setAreaPerimeter(double areaPerimeter) {
        this.areaPerimeter = areaPerimeter;
    }
}
