/*
 * Converts a WGS84 latitude and longitude into planar x and y in metres about an origin, in one
 * static call with no state. The ellipsoid is first replaced by the equal-area (authalic) sphere
 * through authalic latitudes computed with authalicQ. The point is then projected on that sphere,
 * and D restores true scale at the origin.
 */
package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Geometry.XYmeters;

import static java.lang.Math.*;

/**
 * Lambert Azimuthal Equal Area (EPSG method 9820, oblique aspect) on the WGS84 ellipsoid. It
 * gives planar metres about a chosen origin, for example the first vertex of a DXF export, with
 * distances and areas close to true around it.
 */
public class LatLonToLambert {

    /**
     * Projects (lat, lon) about the origin (lat0, lon0), all in WGS84 degrees. The origin maps to
     * x = 0, y = 0; x grows to the east and y to the north. The polar aspect (lat0 = ±90) is not
     * handled.
     */
    public static XYmeters getXY(double lat, double lon, double lat0, double lon0) {
        double a = Ellipsoides.WGS84.getA();
        double f = Ellipsoides.WGS84.getF();
        // Squared eccentricity from flattening: f of about 1/298.257 gives e² of about 0.00669438.
        double e2 = 2 * f - f * f;
        double phi = toRadians(lat);
        double phi0 = toRadians(lat0);
        double dLambda = toRadians(lon - lon0);

        // authalic latitudes of the point and of the origin, from q / qP
        double qP = authalicQ(PI / 2, e2);
        double beta = asin(authalicQ(phi, e2) / qP);
        double beta0 = asin(authalicQ(phi0, e2) / qP);
        // radius of the sphere with the same surface as the ellipsoid
        double Rq = a * sqrt(qP / 2);
        // D rescales x against y so the scale is true in every direction at the origin
        double D = a * cos(phi0) / sqrt(1 - e2 * sin(phi0) * sin(phi0)) / (Rq * cos(beta0));
        // At the origin itself dLambda = 0 and beta = beta0, so the root is sqrt(2 / 2) and B =
        // Rq. The bracket in y then cancels and sin(dLambda) is 0, so the origin maps to (0, 0).
        double B = Rq * sqrt(2 / (1 + sin(beta0) * sin(beta) + cos(beta0) * cos(beta) * cos(dLambda)));

        double x = B * D * cos(beta) * sin(dLambda);
        double y = B / D * (cos(beta0) * sin(beta) - sin(beta0) * cos(beta) * cos(dLambda));
        return new XYmeters(x, y);
    }

    /**
     * q(phi) = (1 - e²) [sin(phi) / (1 - e² sin²(phi)) - 1/(2e) ln((1 - e sin(phi)) / (1 + e sin(phi)))].
     */
    private static double authalicQ(double phi, double e2) {
        // e is about 0.0818 for WGS84, so the logarithm's argument stays positive for every
        // latitude.
        double e = sqrt(e2);
        double sinPhi = sin(phi);
        return (1 - e2) * (sinPhi / (1 - e2 * sinPhi * sinPhi)
                - 1 / (2 * e) * log((1 - e * sinPhi) / (1 + e * sinPhi)));
    }
}
