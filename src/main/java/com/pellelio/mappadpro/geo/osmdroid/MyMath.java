package com.pellelio.mappadpro.geo.osmdroid;

public class MyMath implements MathConstants {

	// ===========================================================
	// Constructors
	// ===========================================================

	private MyMath() {

	}

	// ===========================================================
	// Methods
	// ===========================================================

	/** Converts latitude to gudermann. */
	public static double gudermannInverse(final double aLatitude) {
		// Takes a latitude in degrees and returns the Mercator y value in radians, log(tan(pi/4 +
		// lat/2)). For latitude 0 the result is log(tan(PI_4)), about 0.
		return Math.log(Math.tan(PI_4 + DEG2RAD * aLatitude / 2));
	}

	/** Converts gudermann to latitude. */
	public static double gudermann(final double aMercatorY) {
		// Inverse of gudermannInverse: takes a Mercator y in radians and returns degrees. sinh
		// feeding atan gives the Gudermannian function.
		return RAD2DEG * Math.atan(Math.sinh(aMercatorY));
	}

	/** Returns a modulo b, shifted into the non-negative range for negative a. */
	public static int mod(int a, final int b) {
		// Positive a uses the plain remainder. Zero falls through and is returned as 0.
		if (a > 0)
			return a % b;

		// Negative a is shifted up by b until it is non-negative, e.g. mod(-7, 5) gives -7, then
		// -2, then 3.
		while (a < 0)
			a += b;

		return a;
	}

}
