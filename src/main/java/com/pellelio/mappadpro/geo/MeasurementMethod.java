/*
 * Integer codes for how measurement points are taken; NONE is -1 and the rest count up from 0.
 */
package com.pellelio.mappadpro.geo;

public class MeasurementMethod {

	public static final int NONE=-1;
	public static final int TAP_ON_MAP=0;
	public static final int GPS_POINTS=1;
	public static final int MAP_CURSOR=2;
	public static final int IMPORT=3;
}
