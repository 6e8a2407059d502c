/*
 * An immutable position whose constructors all end in the three-int constructor, so all state is
 * kept as ints. Double degrees and a Location pass through the rounding constructor, while the
 * copy constructor takes the ints as they are. getLatitude and getLongitude divide back by 1E6.
 */
package com.pellelio.mappadpro.geo.osmdroid;

import android.location.Location;

import java.io.Serializable;

/**
 * A position kept as whole microdegrees (degrees times one million, e.g. 51.5 is 51500000) with a
 * whole-metre altitude. Degree values are rounded to the nearest microdegree; the altitude is
 * truncated towards zero.
 */
public class GeoPoint implements IGeoPoint, Serializable {
	static final long serialVersionUID = 1L;

	private final int mLatitudeE6;
	private final int mLongitudeE6;
	private final int mAltitude;

	public GeoPoint(final int aLatitudeE6, final int aLongitudeE6) {
		this(aLatitudeE6, aLongitudeE6, 0);
	}

	public GeoPoint(final int aLatitudeE6, final int aLongitudeE6, final int aAltitude) {
		this.mLatitudeE6 = aLatitudeE6;
		this.mLongitudeE6 = aLongitudeE6;
		this.mAltitude = aAltitude;
	}

	public GeoPoint(final double aLatitude, final double aLongitude) {
		this(aLatitude, aLongitude, 0);
	}

	public GeoPoint(final double aLatitude, final double aLongitude, final double aAltitude) {
		// For example, 51.5000007 degrees times 1E6 rounds to 51500001, where a bare int cast
		// would give 51500000. An altitude of -2.7 becomes -2.
		this((int) Math.round(aLatitude * 1E6), (int) Math.round(aLongitude * 1E6), (int) aAltitude);
	}

	public GeoPoint(final Location aLocation) {
		this(aLocation.getLatitude(), aLocation.getLongitude(), aLocation.getAltitude());
	}

	public GeoPoint(final GeoPoint aGeopoint) {
		this(aGeopoint.mLatitudeE6, aGeopoint.mLongitudeE6, aGeopoint.mAltitude);
	}

	@Override
	public int getLatitudeE6() {
		return this.mLatitudeE6;
	}

	@Override
	public int getLongitudeE6() {
		return this.mLongitudeE6;
	}

	public int getAltitude() {
		return this.mAltitude;
	}

	@Override
	public double getLatitude() {
		return this.mLatitudeE6 / 1E6;
	}

	@Override
	public double getLongitude() {
		return this.mLongitudeE6 / 1E6;
	}
}
