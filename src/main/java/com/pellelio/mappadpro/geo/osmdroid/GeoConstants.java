package com.pellelio.mappadpro.geo.osmdroid;

/**
 * Unit and Earth-size constants for distance conversions.
 */
public interface GeoConstants {
	public static final double METERS_PER_STATUTE_MILE = 1609.344;
	public static final double METERS_PER_NAUTICAL_MILE = 1852;
	public static final double FEET_PER_METER = 3.2808399;

	/**
	 * Radius of the Earth in meters. Assumes spherical Earth.
	 */
	public static final int RADIUS_EARTH_METERS = 6378137;

	/**
	 * Equatorial circumference of the Earth in meters.
	 * Assumes spherical Earth.
	 */
	public static final int EQUATORCIRCUMFENCE = 40075016;
}
