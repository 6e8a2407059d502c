/*
 * Holds float constants for pi, its half and quarter, and factors for converting between degrees
 * and radians.
 */
package com.pellelio.mappadpro.geo.osmdroid;

public interface MathConstants {
	public static final float PI = 3.1415927f;
	public static final float PI_2 = PI / 2.0f;
	public static final float PI_4 = PI / 4.0f;

	public static final float DEG2RAD = PI / 180f;
	public static final float RAD2DEG = 180f / PI;
}
