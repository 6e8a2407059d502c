/*
 * Holds one category's name, description, point count and id as plain mutable fields, read and
 * written through getters and setters for a category list row.
 */
package com.pellelio.mappadpro.utilities;

/**
 * Class for carrying Category attributes to show in
 * the list of project categories
 *
 */
public class CategoryInfoBag {
	/**
	 * These initial values are overwritten by the constructor, the only one.
	 */
	private String mName = "";
	private int mNumberOfPoints = 0;
	private String mDescription = "";
	private int mCatId = 0;
	
	/**
	 * The argument order puts the description before the point count, unlike the field order.
	 */
	public CategoryInfoBag(String name, String description, int numberOfPoints, int catId){
		this.mName = name;
		this.mNumberOfPoints = numberOfPoints;
		this.mDescription = description;
		this.mCatId = catId;
	}
	
	public String getmName() {
		return mName;
	}
	public void setmName(String mName) {
		this.mName = mName;
	}
	public int getmNumberOfPoints() {
		return mNumberOfPoints;
	}
	public void setmNumberOfPoints(int mNumberOfPoints) {
		this.mNumberOfPoints = mNumberOfPoints;
	}
	public String getmDescription() {
		return mDescription;
	}
	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}
	public int getmCatId() {
		return mCatId;
	}
	public void setmCatId(int mCatId) {
		this.mCatId = mCatId;
	}
	
	
}
