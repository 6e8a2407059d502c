/*
 * Holds one measurement as an ordered list of Waypoints together with its type, area, length,
 * perimeter, bearing, save id and selected vertex. Vertices are added at the end or at an index
 * and removed by position. getLatLngPoints turns the stored integer E6 coordinates into a new list
 * of LatLng degree values in the same order. The area and distance objects are only stored here;
 * nothing in the class recomputes them when the points change.
 */
package com.pellelio.mappadpro.geo;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.simplegeotools.Utils.Area;
import com.pellelio.simplegeotools.Utils.Distance;

import java.util.ArrayList;
import java.util.List;

/**
 * A measurement made of waypoints, with its area, length, perimeter and bearing.
 */
public class Measurement{
	
	private int measurementType;
	private ArrayList<Waypoint> measurementPoints =new ArrayList<Waypoint>();
	private Area measurementArea=new Area();
	private Distance measurementLength=new Distance();
	private Distance measurementPerimeter=new Distance();
	/**
	 * Null until setBearing is called, a state a primitive double could not hold.
	 */
	private Double bearing=null;
    private int saveId=-1;//local save ID
    private int selectedVertexId=-1;
	
	
	public int getSelectedVertexId() {
		return selectedVertexId;
	}
	public void setSelectedVertexId(int selectedVertexId) {
		this.selectedVertexId = selectedVertexId;
	}
	public ArrayList<Waypoint> getMeasurementPoints() {
		return measurementPoints;
	}
	public void setMeasurementPoints(ArrayList<Waypoint> measurementPoints) {
		this.measurementPoints = measurementPoints;
	}
	public Area getMeasurementArea() {
		return measurementArea;
	}
	public void setMeasurementArea(Area measurementArea) {
		this.measurementArea = measurementArea;
	}
	public Distance getMeasurementLength() {
		return measurementLength;
	}
	public void setMeasurementLength(Distance measurementLength) {
		this.measurementLength = measurementLength;
	}
	public Distance getMeasurementPerimeter() {
		return measurementPerimeter;
	}
	public void setPerimeter(Distance perimeter) {
		this.measurementPerimeter = perimeter;
	}
	public void AddPoint(Waypoint w){
		measurementPoints.add(w);
	}
	public void AddPointAtIndex(Waypoint w,int index)
	{
		measurementPoints.add(index,w);
	}
	/**
	 * Throws if the list is empty, because remove(-1) is out of range.
	 */
	public void RemoveLastVertex(){
		measurementPoints.remove(measurementPoints.size()-1);
	}
	
	/**
	 * Negative positions are ignored, and the exception from an out-of-range position is caught
	 * and dropped, so in both cases the list stays unchanged.
	 */
	public void RemoveVertex(int position){
		try {
			if (position >= 0) {
				measurementPoints.remove(position);
			}
		}
		catch (Exception ignored)
		{}
	}
	public Double getBearing() {
		return this.bearing;
	}
	public void setBearing(Double bearing) {
		this.bearing = bearing;
	}

	public int getMeasurementType() {
		return measurementType;
	}
	public void setMeasurementType(int measurementType) {
		this.measurementType = measurementType;
	}
	/**
	 * Divides each E6 value by 1E6, e.g. 12345678 becomes 12.345678; an empty measurement gives an
	 * empty list.
	 */
	public List<LatLng> getLatLngPoints(){
		List<LatLng> latLngs = new ArrayList<LatLng>();
		for(int i=0; i<measurementPoints.size();i++)
		{
			double lat=measurementPoints.get(i).getLatitudeE6();
			lat=lat/1E6d;
			
			double lng=measurementPoints.get(i).getLongitudeE6();
			lng=lng/1E6d;
			
			latLngs.add(new LatLng(lat,lng));
		}
		
		return latLngs;
	}
    public int getSaveId() {
        return saveId;
    }
    public void setSaveId(int saveid) {
         this.saveId = saveid;
    }
}
