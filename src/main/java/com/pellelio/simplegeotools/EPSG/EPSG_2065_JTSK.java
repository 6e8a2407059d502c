/*
 * Converts WGS84 geographic coordinates to S-JTSK Krovak easting/northing and back. The forward
 * path goes WGS84 geographic → geocentric → seven-parameter shift → Bessel1841 geographic →
 * conformal sphere → oblique sphere → cone. The inverse runs the same chain backwards, iterating
 * for the ellipsoidal latitude, then shifts with the negated parameters. Both methods read only
 * the private static constants and keep no other state.
 */
package com.pellelio.simplegeotools.EPSG;

import com.pellelio.simplegeotools.Geo.Datums;
import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Geo.Transformations;
import com.pellelio.simplegeotools.Geometry.EastingNorthing;
import com.pellelio.simplegeotools.Geometry.Geocentric;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Utils.Datum;
import com.pellelio.simplegeotools.Utils.Parameters;
import com.pellelio.simplegeotools.Utils.Projection;

/**<p>
 * EPSG 2065 - S-JTSK Ferro Krovak<br><br>
 *
 * <p>CRS type: Projected</p>
 * <p>Datum: System of the Unified Trigonometrical Cadastral Network (Ferro Meridian)</p>
 *
 */
public final class EPSG_2065_JTSK {

    public static final int crsType = 1;

    public static final String name = "S-JTSK Krovak";

    public static final Datum datum = Datums.JTSK;

    /**The <b>{@code WGS84_TO_JTSK}</b> represents the Bursa Wolf datum transformation from <b>WGS84</b>
     * to <b>S-JTSK</b> CRS*/
    public static final Parameters WGS84_TO_JTSK = new Parameters(
            -485.014,
            -169.474,
            -483.843,
            Math.toRadians(0.0021628472222222223),
            Math.toRadians(0.0012215833333333334),
            Math.toRadians(0.0011395805555555556),
            0
    );
    /**The <b>{@code JTSK_TO_WGS84}</b> represents the Bursa Wolf datum transformation from <b>S-JTSK</b> CRS to
     * <b>WGS84</b>*/
    public static final Parameters JTSK_TO_WGS84 = new Parameters(
            485.014,
            169.474,
            483.843,
            Math.toRadians(-0.0021628472222222223),
            Math.toRadians(-0.0012215833333333334),
            Math.toRadians(-0.0011395805555555556),
            0
    );

    // Ellipsoid
    private static double semiMajorAxis = Ellipsoides.Bessel1841.getA();
    private static double eccentricity = 0.081696831;
    private static double eccentricitySquared = 0.006674372;

    // Sphere
    private static double sphereRadius = 6380703.611;

    // General
    private static double alpha = 1.000597498;
    private static double originLatitude = 0.863239103;
    private static double conformalScale = 1.003419164;
    private static double coneConstant = 0.979924705;
    private static double coneRadius = 1298039.005;
    private static double pseudoStandardParallel = 0.528627762;
    private static double poleAngle = 0.863937979;
    /**
     * 24.833333° is 24°50′, stored in radians for the v and lon2 formulas.
     */
    private static double longitudeOrigin = Math.toRadians(24.833333);
    private static double poleLatitude = 1.370083463;
    private static double scaleFactor = 0.99990000;


    // Coordinates
    /**False Easting*/
    private static double falseEasting = 0;
    /**False Northing*/
    private static double falseNorthing = 0;

    //--- Coordinates optional
    private static double ferroLongitude = 17.666667;


    public static final Projection projection = new Projection(
            "Projected CRS S-JTSK (Ferro) / Krovak",
            "Czech Republic; Slovakia",
            3,
            0
    );


    public final String authority = "EPSG:4156";

    public final String SOURCE = "";

    /**Transform {@link LatLon} coordinates {@code (lat, lon, height)} to <b>S-JTSK</b> projection to coordinates {@code (e, n)}.<br>
     * <b>dependencies</b>: {@link Transformations#transformGeocentricCoords(Geocentric, Parameters)}*/
    public static EastingNorthing WGS84toJTSK(LatLon input) {
        /** transformation from WGS84 to Bessel1841*/
        Geocentric geocentric = Transformations.geographic2geocentric(input, Ellipsoides.WGS84);
        // The rotations were converted to radians where the parameters are defined, because
        // transformGeocentricCoords uses them directly; scale 0 keeps lengths unchanged.
        geocentric = Transformations.transformGeocentricCoords(geocentric, WGS84_TO_JTSK);
        // Only lat and lon of this result are used below; its height does not reach the
        // projection.
        LatLon output = Transformations.geocentric2geographic(geocentric, Ellipsoides.Bessel1841);

        // transformation from Bessel1841 to Krovak
        double phi = Math.toRadians(output.get_lat());
        double lambda = Math.toRadians(output.get_lon());

        double h = eccentricity * Math.sin(phi);
        // Maps the Bessel latitude to the Gaussian conformal sphere: the isometric tangent is
        // divided by the eccentricity term built from h, raised to alpha and scaled by
        // conformalScale.
        double u = 2 * (Math.atan(conformalScale * Math.pow(Math.tan((phi + Math.PI / 2) / 2) / Math.pow((1 + h) / (1 - h), eccentricity / 2), alpha)) - Math.PI / 4);

        // Positive west of the origin meridian; for example, λ = 14.42° gives v ≈ 1.0006 × 0.18175
        // ≈ 0.18186 rad.
        double v = alpha * (longitudeOrigin - lambda);

        // t is the latitude on the oblique sphere, whose pole is tilted by pseudoStandardParallel
        // from the geographic pole.
        double t = Math.asin(Math.sin(u) * Math.cos(pseudoStandardParallel) + Math.cos(u) * Math.sin(pseudoStandardParallel) * Math.cos(v));
        // atan2 keeps the correct quadrant for the oblique longitude o.
        double o = Math.atan2(Math.cos(u) * Math.sin(v) / Math.cos(t), (Math.cos(pseudoStandardParallel) * Math.sin(t) - Math.sin(u)) / Math.sin(pseudoStandardParallel) / Math.cos(t));

        double a = coneConstant * o;

        // r equals coneRadius when t equals poleLatitude and shrinks as t grows.
        double r = coneRadius * Math.pow(Math.tan((poleLatitude + Math.PI / 2) / 2) / Math.tan((t + Math.PI / 2) / 2), coneConstant);

        double X = falseEasting - Math.sin(a) * r;
        // Both coordinates are negated, so the inverse must flip the signs back.
        double Y = falseNorthing - Math.cos(a) * r;

        return new EastingNorthing(X, Y);
    }

    /**Transform <b>S-JTSK</b> coordinates {@code (e, n)} to {@link LatLon} coordinates {@code (lat, lon, height)}.<br>
     * <b>dependencies</b>: {@link Transformations#transformGeocentricCoords(Geocentric, Parameters)}*/
    public static LatLon JTSKtoWGS84(double e, double n) {

        // transformation from JTSK to Krovak Bessel1841
        double X = -n + falseEasting;
        double Y = -e + falseNorthing;
        double r = Math.sqrt(X * X + Y * Y);
        double a = Math.atan(Y / X);
        // coneConstant equals sin(poleLatitude) (sin 78.5° ≈ 0.979925), so this undoes a =
        // coneConstant·o.
        double t = a / Math.sin(poleLatitude);
        // Inverts the r formula; here u holds the oblique latitude that the forward method calls
        // t.
        double u = 2 * (Math.atan(Math.pow(coneRadius / r, 1.0 / coneConstant) * Math.tan((poleLatitude + Math.PI / 2) / 2)) - Math.PI / 4);
        // Rotates back to the conformal sphere: o is the sphere latitude and d the scaled
        // longitude difference.
        double o = Math.asin(Math.cos(pseudoStandardParallel) * Math.sin(u) - Math.sin(pseudoStandardParallel) * Math.cos(u) * Math.cos(t));
        double d = Math.asin(Math.cos(u) * Math.sin(t) / Math.cos(o));

        double lat2 = o;
        // 1E30 guarantees that the loop body runs at least once.
        double last_lat = 1E30;
        int counter = 0;

        // Fixed-point iteration on the ellipsoidal latitude, starting from the sphere latitude o.
        while ((++counter < 10) && (Math.abs(lat2 - last_lat) > 1e-15)) {
            last_lat = lat2;
            lat2 = 2 * (Math.atan(Math.pow(Math.tan((o + Math.PI / 2) / 2) / conformalScale, 1 / alpha)
                    * Math.pow((1 + eccentricity * Math.sin(lat2)) / (1 - eccentricity * Math.sin(lat2)), eccentricity / 2)
            ) - Math.PI / 4);
        }
        // Throws unless the change after one of the first eight updates fell to 1e-15; the
        // short-circuit skips the tolerance test once counter reaches 10.
        if (counter == 10) {
            throw new ArithmeticException("The inverse method diverges");
        }

        // Inverts v = alpha·(longitudeOrigin − λ).
        double lon2 = longitudeOrigin - (d / alpha);

        LatLon result = new LatLon(
                Math.toDegrees(lat2),
                Math.toDegrees(lon2)
        );

        Geocentric geocentric = Transformations.geographic2geocentric(result, Ellipsoides.Bessel1841);
        // The negated parameters undo the forward shift to first order in the small rotations.
        geocentric = Transformations.transformGeocentricCoords(geocentric, JTSK_TO_WGS84);
        result = Transformations.geocentric2geographic(geocentric, Ellipsoides.WGS84);

        return result;
    }

}
