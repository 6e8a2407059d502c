/*
 * Holds one attribute as a name and value pair of strings; both stay null when the no-argument
 * constructor is used and no setter is called.
 */
package com.pellelio.mappadpro.geo;

/* 
 * Simple class to hold Attribute name and value.
 */
public class AttCell {

	private String fName;
	private String fValue;
	
	public AttCell(){}

	public AttCell(String fName, String fValue){
		this.fName = fName;
		this.fValue = fValue;
	}

	public String getFieldName() {
		return fName;
	}

	public void setFieldName(String fName) {
		this.fName = fName;
	}

	public String getFieldValue() {
		return fValue;
	}

	public void setFieldValue(String fValue) {
		this.fValue = fValue;
	}

}
