/*
 * Integer codes stored as measurementType by MapDescription and Measurement.
 */
package com.pellelio.mappadpro.geo;

public class MeasurementType {

	public static final int TRACK=0;
	public static final int POLYGON=1;
}
