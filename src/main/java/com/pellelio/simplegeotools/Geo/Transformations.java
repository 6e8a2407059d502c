package com.pellelio.simplegeotools.Geo;

import com.pellelio.simplegeotools.Geometry.Geocentric;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Utils.Ellipsoid;
import com.pellelio.simplegeotools.Utils.Parameters;

/**
 * <pre>
 * List of formulas and algorithms for geographic transformations
 *
 * 1.  public final static LatLon geocentricShift(LatLon latlon, Ellipsoid ellipsoid, Parameters params)
 * 2.  public final static LatLon geocentric2geographic(Geocentric coords, Ellipsoid ellipsoid)
 * 3.  public final static Geocentric geographic2geocentric(LatLon latlon, Ellipsoid ellipsoid)
 * 4.  public static Geocentric transformGeocentricCoords(Geocentric geocentric, Parameters params)
 * 5.  public final static LatLon molodenskyDatumTransformation(LatLon latlon2
 *         , Ellipsoid ellipsoid1, Parameters parameters, Ellipsoid ellipsoid2)
 * 6.  public static LatLon helmertDatumTransformation(LatLon latlon1
 *         , Ellipsoid source, Parameters params, Ellipsoid target)
 *
 * </pre>
 */

public class Transformations {

    /**
     * <pre>Shift the {@link LatLon} coordinates by the translations of the given parameters.
     * <ol>
     * <li>Convert the input ellipsoidal coordinates (&phi;, &lambda;, h) to geocentric coordinates
     * (X Y Z) relative to the given ellipsoid.</li>
     * <li>Add the translations of the parameters to the X Y Z coordinates.</li>
     * <li>Convert X,Y,Z coordinates back to ellipsoidal {@link LatLon} coordinates on the same ellipsoid.</li></ol></pre>
     * */
    public final static LatLon geocentricShift(LatLon latlon, Ellipsoid ellipsoid, Parameters params) {
        // Only the translations are applied; rotations and scale in params are ignored here.
        Geocentric geocentric = geographic2geocentric(latlon, ellipsoid);
        double[] XYZ = new double[3];
        XYZ[0] = geocentric.getX() + params.getDeltaX();
        XYZ[1] = geocentric.getY() + params.getDeltaY();
        XYZ[2] = geocentric.getZ() + params.getDeltaZ();
        Geocentric geocentric_transformed = new Geocentric(XYZ[0], XYZ[1], XYZ[2]);
        return geocentric2geographic(geocentric_transformed, ellipsoid);
    }

    /**
     * <pre>Transform the geocentric coordinates (X, Y, Z) to ellipsoidal ({@link LatLon}) coordinates
     * (&phi;, &lambda;, h), defined by &phi; &nbsp; (the latitude), &lambda; &nbsp; (the longitude), and h (the height above the ellipsoid)
     * using the parameters of the given ellipsoid.</pre>
     * */
    public final static LatLon geocentric2geographic(Geocentric coords, Ellipsoid ellipsoid) {
        // First eccentricity squared, e² = (a² − b²) / a².
        double e2 = (Math.pow(ellipsoid.getA(), 2.) - Math.pow(ellipsoid.getB(), 2.0)) / Math.pow(ellipsoid.getA(), 2.);
        // This recomputes the polar radius from flattening, so getB and getF must describe the
        // same ellipsoid.
        double b = ellipsoid.getA() * (1 - ellipsoid.getF());
        double p = Math.sqrt(Math.pow(coords.getX(), 2.) + Math.pow(coords.getY(), 2.));
        // Parametric latitude used as the starting guess of the closed-form (Bowring) solution; no
        // iteration follows.
        double phi0 = java.lang.Math.atan(coords.getZ() * ellipsoid.getA() / (p * b));
        // p is zero on the polar axis, so the divisions here and in the height lose meaning at the
        // poles.
        double phi = Math.atan((coords.getZ() + (e2 / (1 - e2)) * b * Math.pow(Math.sin(phi0), 3)) / (p - ellipsoid.getA() * e2 * Math.pow(Math.cos(phi0), 3)));
        double lam = java.lang.Math.atan2(coords.getY(), coords.getX());
        double N = ellipsoid.getA() / Math.sqrt(1 - e2 * Math.pow(Math.sin(phi), 2));
        // Height is p / cos(phi) − N, which loses precision as phi nears ±90°.
        double h = p / Math.cos(phi) - N;
        double lat = Math.toDegrees(phi);
        double lon = Math.toDegrees(lam);
        return new LatLon(lat, lon, h);
    }

    /**
     * <pre>Convert input {@link LatLon} coordinates (Lat, Lon, height) into geocentric coordinates (X, Y, Z) to be used for transformation through the <i>x, y, z</i>
     * axes of the given ellipsoid.</pre>
     *
     * <pre>X = (N + H)&nbsp;&nbsp;*&nbsp;Cos(&phi;)&nbsp;&nbsp;*&nbsp;Cos(&lambda;)</pre>
     *
     * <pre>Y = (N + H)&nbsp;&nbsp;*&nbsp;Cos(&phi;)&nbsp;&nbsp;*&nbsp;Sin(&lambda;)</pre>
     *
     * <pre>Z = ((1-e<sup>2</sup>) N + H)&nbsp;&nbsp;*&nbsp;&nbsp;Sin(&phi;)</pre>
     * */
    public final static Geocentric geographic2geocentric( LatLon latlon, Ellipsoid ellipsoid) {
        double phi = Math.toRadians(latlon.get_lat());
        double lam = Math.toRadians(latlon.get_lon());
        double h = latlon.get_height();
        // Every input angle is taken in degrees and converted to radians; N is the prime vertical
        // radius at phi.
        double e2 = (Math.pow(ellipsoid.getA(), 2.0) - Math.pow(ellipsoid.getB(), 2.0)) / Math.pow(ellipsoid.getA(), 2.0);
        double N = ellipsoid.getA() / Math.sqrt(1 - Math.pow(Math.sin(phi), 2) * e2);
        double x = (N + h) * Math.cos(phi) * Math.cos(lam);
        double y = (N + h) * Math.cos(phi) * Math.sin(lam);
        // Z uses (1 − e²)N because the meridian section is an ellipse, not a circle.
        double z = ((1 - e2) * N + h) * Math.sin(phi);
        return new Geocentric(x, y, z);
    }

    /**
     * <pre>Transform geocentric cartesian coordinates in form XYZ<sub>source</sub> => XYZ<sub>target</sub>
     * by the seven parameter (Bursa Wolf) model.
     * The rotations of the parameters are taken in radians, the scale as the difference to 1.</pre>
     * */
    public static Geocentric transformGeocentricCoords(Geocentric geocentric, Parameters params) {

        double dx = params.getDeltaX();
        double dy = params.getDeltaY();
        double dz = params.getDeltaZ();
        double rx = params.getrX();
        double ry = params.getrY();
        double rz = params.getrZ();
        double ds = params.getScale();

        double[] XYZ = new double[3];
        // Small-angle rotation matrix in the coordinate frame convention: +rz on Y in the X row.
        // Inverting the transform means negating all seven parameters, as the JTSK constants do.
        XYZ[0] = dx + (1 + ds) * (1 * geocentric.getX() + rz        * geocentric.getY() - ry        * geocentric.getZ());
        XYZ[1] = dy + (1 + ds) * (-rz      * geocentric.getX() + 1 * geocentric.getY() +  rx        * geocentric.getZ());
        XYZ[2] = dz + (1 + ds) * (ry       * geocentric.getX() - rx * geocentric.getY() + 1         * geocentric.getZ());

        return new Geocentric(XYZ[0], XYZ[1], XYZ[2]);
    }

    /**
     * <pre>Datum transformation
     * Abridged Molodensky transformation of {@link LatLon} coordinates from the first ellipsoid
     * to the second ellipsoid using the translations of the given parameters.</pre>
     * */
    public final static LatLon molodenskyDatumTransformation( LatLon latlon2
                                        , Ellipsoid ellipsoid1, Parameters parameters, Ellipsoid ellipsoid2) {
        LatLon latlon1 = new LatLon();
        // ABBREVIATIONS
        double flatening1 = ellipsoid1.getF();
        double axis1 = ellipsoid1.getA();
        double eccSquared1 = flatening1 * 2 - Math.pow(flatening1, 2.);
        double b_a1 = 1 - flatening1;
        // source latitude and longitude in radians
        double lat1 = Math.toRadians(latlon2.get_lat());
        double lon1 = Math.toRadians(latlon2.get_lon());
        double d_a = ellipsoid2.getA() - axis1;
        double d_f = ellipsoid2.getF() - flatening1;
        double sinlat1 = Math.sin(lat1);
        double coslat1 = Math.cos(lat1);
        double sinlon1 = Math.sin(lon1);
        double coslon1 = Math.cos(lon1);
        double RN = axis1 / Math.sqrt(1 - Math.pow(sinlat1, 2.) * eccSquared1);
        // RM is the meridian radius of curvature, a(1−e²)/(1−e²sin²φ)^1.5.
        double RM = ((1 - eccSquared1) / Math.pow((1. - Math.pow(sinlat1, 2.) * eccSquared1), 1.5)) * axis1;
        // The latitude shift in radians is divided by RM + h, so height changes the angular shift
        // slightly.
        double lat1a = (d_a * RN * eccSquared1 * sinlat1 * coslat1 / axis1 + (-parameters.getDeltaX() * sinlat1 * coslon1 - parameters.getDeltaY() * sinlat1 * sinlon1 + parameters.getDeltaZ() * coslat1) + (RM / b_a1 + RN * b_a1) * d_f * sinlat1 * coslat1) / (RM + latlon2.get_height());
        // Divides by cos(lat), so longitude shifts are undefined at the poles.
        double lon1a = (-parameters.getDeltaX() * sinlon1 + parameters.getDeltaY() * coslon1) / ((RN + latlon2.get_height()) * coslat1);
        // The height change includes the ellipsoid size and flattening differences, not just the
        // translation.
        double h_tarh = parameters.getDeltaX() * coslat1 * coslon1 + parameters.getDeltaY() * coslat1 * sinlon1 + parameters.getDeltaZ() * sinlat1 - d_a * (axis1 / RN) + d_f * b_a1 * RN * sinlat1 * sinlat1;
        // results
        latlon1.set_lat(Math.toDegrees(lat1 + lat1a));
        latlon1.set_lon(Math.toDegrees(lon1 + lon1a));
        latlon1.set_height(latlon2.get_height() + h_tarh);
        return latlon1;
    }

    /**
     * <pre>Transform the {@link LatLon} ellipsoidal coordinates from the source ellipsoid to the target ellipsoid
     * by the Helmert (Bursa Wolf) seven parameter transformation.
     * <ol>
     * <li>Convert the geographic coordinates (&phi;, &lambda;, h) to geocentric coordinates on the source ellipsoid.</li>
     * <li>Apply the translations, the rotations (in seconds of arc) and the scale (in ppm) of the parameters.</li>
     * <li>Convert the geocentric coordinates to geographic coordinates on the target ellipsoid,
     * the latitude is found by iteration.</li></ol></pre>
     * */
     public static LatLon helmertDatumTransformation(LatLon latlon1, Ellipsoid source
            , Parameters params, Ellipsoid target) {

        LatLon output = new LatLon();
        LatLon wgspoint = new LatLon();

        // Angles are stored in radians inside a LatLon here, unlike the degrees used elsewhere;
        // this object must stay local.
        wgspoint.set_lat(Math.toRadians(latlon1.get_lat()));
        wgspoint.set_lon(Math.toRadians(latlon1.get_lon()));
        wgspoint.set_height(latlon1.get_height());

        // HELMERT TRANSFORMATION Variables
        double[] XYZ = new double[3];

        // Ellipsoid source parameters
        double a = source.getA(); // equatorial radius

        double b = source.getB(); // polar radius
        double N, h;

        // Ellipsoid target parameters
        double a1 = target.getA();

        double b1 = target.getB();

        double esp; // squared eccentricity of the target ellipsoid
        double phi; // latitude of the current iteration
        double lat;  // latitude of the previous iteration

        double sinlat = Math.sin(wgspoint.get_lat());
        double coslat = Math.cos(wgspoint.get_lat());
        double sinlon = Math.sin(wgspoint.get_lon());
        double coslon = Math.cos(wgspoint.get_lon());
        h = wgspoint.get_height();

        // Geographic to geocentric coordinates on the source ellipsoid
        double a2 = a * a;
        double es = (a2 - b * b) / a2; // squared eccentricity of the source ellipsoid
        N = a / Math.sqrt(1 - es * sinlat * sinlat);
        double rho = (N + h) * coslat;

        XYZ[0] = coslon * rho;
        XYZ[1] = rho * sinlon;
        XYZ[2] = ((1 - es) * N + h) * sinlat;

        // Translations, rotations in seconds of arc and scale in ppm
        double dx = params.getDeltaX();
        double dy = params.getDeltaY();
        double dz = params.getDeltaZ();

        // Here rotations are read in arc seconds: 1″ = 1/3600° ≈ 4.848e-6 rad.
        // transformGeocentricCoords instead expects radians, so the same Parameters object cannot
        // serve both methods.
        double rx = params.getrX() / 3600.0 * Math.PI / 180;
        double ry = params.getrY() / 3600.0 * Math.PI / 180;
        double rz = params.getrZ() / 3600.0 * Math.PI / 180;

        // Scale here is read in ppm. For example, 2.5 ppm gives 1.0000025.
        double sc = params.getScale() / 1000000.0 + 1;

        //the formulas of transformation
        double x = dx + XYZ[0] * sc - XYZ[1] * rz + XYZ[2] * ry;
        double y = dy + rz * XYZ[0] + XYZ[1] * sc - XYZ[2] * rx;
        double z = dz - XYZ[0] * ry + XYZ[1] * rx + XYZ[2] * sc;

        // TRANSFORMATION FROM GEOCENTRIC TO ELLIPSOIDAL (ellipsoid target geographic)
        double tolerance = 4.0 / a1;
        double a1sq = a1 * a1;
        esp = (a1sq - b1 * b1) / a1sq;

        double sinPhi;
        double p = Math.sqrt(x * x + y * y);
        // 2π cannot be a latitude, so the loop always runs at least once and N is assigned before
        // the height is computed.
        lat = 2 * Math.PI;
        // The initial guess is the geodetic latitude for zero height, atan(z / (p(1 − e²))).
        phi = (Math.atan2(z, (p * (1.0 - esp))));

        // iterate the latitude until its change is within the tolerance
        while (Math.abs(phi - lat) > tolerance) {
            lat = phi;
            N = a1 / Math.sqrt(1 - Math.sin(phi) * esp * Math.sin(phi));

            sinPhi = Math.sin(lat);
            phi = (Math.atan2((z + N * esp * sinPhi), p));
        }

        double longitude = Math.atan2(y, x);
        // N is from the last pass, at the latitude before the final update, and is accurate only
        // within the tolerance.
        double h_0 = (p / Math.cos(phi) - N);

        output.set_lat(Math.toDegrees(phi));
        output.set_lon(Math.toDegrees(longitude));
        output.set_height(h_0);
        return output;
    }

}
