/*
 * Static helpers for coordinate work: datum shifts between OSGB36, SAD69 and WGS84 that hand off
 * to Transformations, forward and inverse Transverse Mercator, Lambert conformal conic, oblique
 * stereographic and Web Mercator projections, degree-minute parsing, and linear and area unit
 * conversion. No static fields exist, so the methods share no state and can be called in any
 * order. Each call builds its result from its arguments alone. Angles are passed in and returned
 * in degrees and turned into radians inside each method. projectPointBearingDistance routes its
 * Distance through UnitToMeters so any supported unit reaches the spherical formula in meters.
 */
package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.EPSG.EPSG_27700;
import com.pellelio.simplegeotools.EPSG.UTM_SAD69_Brazil;
import com.pellelio.simplegeotools.Geo.Ellipsoides;
import com.pellelio.simplegeotools.Geo.Transformations;
import com.pellelio.simplegeotools.Geometry.EastingNorthing;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Geometry.LatLonDMS;
import com.pellelio.simplegeotools.Geometry.LatLonDMm;
import com.pellelio.simplegeotools.Utils.Area;
import com.pellelio.simplegeotools.Utils.ConversionConstants;
import com.pellelio.simplegeotools.Utils.Distance;
import com.pellelio.simplegeotools.Utils.Ellipsoid;
import com.pellelio.simplegeotools.Utils.Units;
import com.pellelio.simplegeotools.Utils.Units.AreaUnits;
import com.pellelio.simplegeotools.Utils.Units.LinearUnits;

import java.math.BigDecimal;

import static java.lang.Math.*;

public class GeoFunctions {

    /**
     * Wraps the pair in a LatLon and passes source ellipsoid, parameter set and target ellipsoid
     * to the Helmert routine in that order. Airy 1830 as source with OSGB36_TO_WGS84 is what sets
     * the direction.
     */
    public static LatLon convertOSGB36toWGS84(double latitude, double longitude) {
        LatLon point = new LatLon(latitude, longitude);
        return Transformations.helmertDatumTransformation(point, Ellipsoides.Airy1830,
                EPSG_27700.OSGB36_TO_WGS84, Ellipsoides.WGS84);
    }

    /**
     * The two ellipsoids swap places and the reverse parameter set is passed. Keeping the three
     * arguments consistent is what makes the direction right.
     */
    public static LatLon convertWGS84toOSGB36(double latitude, double longitude) {
        LatLon point = new LatLon(latitude, longitude);
        return Transformations.helmertDatumTransformation(point, Ellipsoides.WGS84,
                EPSG_27700.WGS84_TO_OSGB36, Ellipsoides.Airy1830);
    }

    /**
     * Same shape as the Helmert wrappers, but it calls the Molodensky routine with
     * GRS_1967_Modified as the source ellipsoid.
     */
    public static LatLon convertSAD69toWGS84(double latitude, double longitude) {
        LatLon point = new LatLon(latitude, longitude);
        return Transformations.molodenskyDatumTransformation(point, Ellipsoides.GRS_1967_Modified,
                UTM_SAD69_Brazil.SAD69_BRASIL_TO_WGS84, Ellipsoides.WGS84);
    }

    /**
     * Reverse of convertSAD69toWGS84: WGS84 becomes the source, GRS_1967_Modified the target, and
     * the WGS84_TO_SAD69_BRASIL parameters are used.
     */
    public static LatLon convertWGS84toSAD69(double latitude, double longitude) {
        LatLon point = new LatLon(latitude, longitude);
        return Transformations.molodenskyDatumTransformation(point, Ellipsoides.WGS84,
                UTM_SAD69_Brazil.WGS84_TO_SAD69_BRASIL, Ellipsoides.GRS_1967_Modified);
    }

    /**
     * Inverse British grid projection on Airy 1830. It first finds the footpoint latitude whose
     * meridional arc matches the northing offset, then applies series corrections in powers of the
     * easting offset from 400000.
     */
    public static LatLon OSGridToLatLong(double easting, double northing) {
        double N = -100000.0; //Northing of true origin

        double a = Ellipsoides.Airy1830.getA();
        double b = Ellipsoides.Airy1830.getB();
        double e2 = 1 - (b * b) / (a * a);

        double F = 0.9996012717; //scale factor on central meridian

        double latTrue = 0.8552113334772214; //latitude of true origin (49 degrees) in radians
        double lonTrue = -0.03490658503988659; //longitude of true origin (-2 degrees) in radians

        // Mlat starts at 0, so the first pass adds the whole northing offset divided by a*F to the
        // origin latitude. Each later pass adds only the remaining residual, using the arc
        // recomputed for the new latitude.
        double Mlat = 0; //meridional arc
        double latPrev = latTrue;
        do {
            latPrev += (northing - N - Mlat) / (a * F);

            double n = (a - b) / (a + b);
            double n2 = n * n;
            double n3 = n * n * n;

            double latMinusLatTrue = latPrev - latTrue;
            double latPlusLatTrue = latPrev + latTrue;

            // Meridional arc from latTrue to latPrev. It is a series in n whose terms use the
            // difference and the sum of the two latitudes, scaled by b*F so it is in grid meters.
            Mlat = b * F * ((1 + n + 5.0 / 4 * n2 + 5.0 / 4 * n3) * latMinusLatTrue
                    - (3 * n + 3 * n * n + 21.0 / 8 * n3)
                    * Math.sin(latMinusLatTrue) * Math.cos(latPlusLatTrue)
                    + 15.0 / 8 * (n2 + n3)
                    * Math.sin(2 * latMinusLatTrue) * Math.cos(2 * latPlusLatTrue)
                    - 35.0 / 24 * n3
                    * Math.sin(3 * latMinusLatTrue) * Math.cos(3 * latPlusLatTrue));
        }
        while (northing - N - Mlat >= 0.00001); // ie until < 0.01mm

        // Radii of curvature at the footpoint latitude, both carrying the scale factor F: v across
        // the meridian, rho along it. eta2 = v/rho - 1 measures how far the ellipsoid departs from
        // a sphere at that latitude.
        double sinLat = Math.sin(latPrev);
        double sin2Term = 1 - e2 * sinLat * sinLat;
        double v = a * F / Math.sqrt(sin2Term); //nu
        double rho = a * F * (1 - e2) / Math.pow(sin2Term, 1.5);
        double eta2 = (v / rho) - 1;
        double tan2Lat = Math.tan(latPrev) * Math.tan(latPrev); //tan squared latPrev
        double tan4Lat = tan2Lat * tan2Lat; //tan4
        double secLat = 1 / Math.cos(latPrev);
        double v3 = v * v * v;
        double v5 = v3 * v * v;
        double v7 = v5 * v * v;
        // vii, viii and ix multiply even powers of the easting offset and pull latitude back from
        // the footpoint. x, xi, xii and xiia multiply odd powers and give the longitude offset
        // from the central meridian.
        double vii = (Math.tan(latPrev)) / (2 * rho * v);
        double viii = (Math.tan(latPrev)) / (24 * rho * v3) * (5 + 3 * tan2Lat + eta2 - 9 * tan2Lat * eta2);
        double ix = (Math.tan(latPrev)) / (720 * rho * v5) * (61 + 90 * tan2Lat + 45 * tan4Lat);
        // At easting 400000, E is 0, so every correction term vanishes. The result is then the
        // footpoint latitude on the -2 degree meridian.
        double E = easting - 400000.0; //E - E0
        double E2 = E * E; //E2
        double E3 = E2 * E; //E3
        double E4 = E2 * E2; //E4
        double E5 = E3 * E2; //E5
        double E7 = E5 * E2; //E7
        double x = secLat / v;
        double xi = secLat / (6 * v3) * (v / rho + 2 * tan2Lat);
        double xii = secLat / (120 * v5) * (5 + 28 * tan2Lat + 24 * tan4Lat);
        double xiia = secLat / (5040 * v7)
                * (61
                + 662.0 * tan2Lat
                + 1320.0 * tan4Lat
                + 720.0 * (tan4Lat * tan2Lat));

        // Both series work in radians on the footpoint latitude and lonTrue. They are converted to
        // degrees only after the sums are complete.
        double lat2 = latPrev - vii * E2 + viii * E4 - ix * (E4 * E2); //all in rads
        double lon2 = lonTrue + x * E - xi * E3 + xii * E5 - xiia * E7;
        lat2 = Math.toDegrees(lat2);
        lon2 = Math.toDegrees(lon2);

        return new LatLon(lat2, lon2);
    }

    /**
     * Forward British grid projection. It reads no Ellipsoid object: every ellipsoid-dependent
     * value, including both radius numerators and the arc coefficients, is a literal in the body.
     * Changing Ellipsoides.Airy1830 therefore does not affect this method.
     */
    public static EastingNorthing OSGB36LatLong_To_OSGrid(double lat, double lon) {
        double originN = -100000.0;
        double originE = 400000.0;    // N/E at true origin
        double e2 = 0.006670539761597372;   // eccentricity squared

        double phi = Math.toRadians(lat);
        double lam = Math.toRadians(lon);
        double phi0 = Math.toRadians(49.0);
        double lam0 = Math.toRadians(-2.0);

        double cosPhi = Math.cos(phi); //cosPhi
        double sinPhi = Math.sin(phi); //sinPhi

        double sinTerm = 1 - e2 * sinPhi * sinPhi;
        double v = 6.375020480988971E06 / Math.sqrt(sinTerm);            // nu = transverse radius of curvature
        double rho = 6.332495653389537E06 / Math.pow(sinTerm, 1.5); // rho = meridional radius of curvature
        double vOverRho = v / rho;
        double eta2 = vOverRho - 1;                        // eta squared

        // M is the meridional arc from 49 degrees north to phi. At latitude 49, dPhi is 0, so the
        // linear term and every sine term are 0 and M is 0.
        double dPhi = phi - phi0;
        double sumPhi = phi0 + phi;
        double Mb = 0.005028072045695325 * Math.sin(dPhi);

        double M = 6.353722490487913E06 * (1.001676725688405 * dPhi - Mb * Math.cos(sumPhi)
                + 5.258157119912595e-06 * Math.sin(dPhi * 2) * Math.cos(sumPhi * 2)
                - 6.831501039343109e-09 * Math.sin(dPhi * 3) * Math.cos(sumPhi * 3));               // meridional arc

        double cos3Lat = cosPhi * cosPhi * cosPhi; //cos3Phi
        double cos5Phi = cos3Lat * cosPhi * cosPhi; //cos5phi
        double tan2Phi = Math.tan(phi) * Math.tan(phi); //tan2Lat
        double tan4Phi = tan2Phi * tan2Phi; //tan4Phi
        double tan2Phi58 = 58 * tan2Phi;

        // Northing sums even powers of dLam and easting sums odd powers. Points the same distance
        // east and west of -2 degrees therefore get equal northings and eastings mirrored about
        // 400000.
        double I = M + originN;
        double II = (v / 2) * sinPhi * cosPhi;
        double III = (v / 24) * sinPhi * cos3Lat * (5 - tan2Phi + 9 * eta2);
        double IIIA = (v / 720) * sinPhi * cos5Phi * (61 - tan2Phi58 + tan4Phi);
        double IV = v * cosPhi;
        double V = (v / 6) * cos3Lat * (vOverRho - tan2Phi);
        double VI = (v / 120) * cos5Phi * (5 - 18 * tan2Phi + tan4Phi + 14 * eta2 - tan2Phi58 * eta2);

        // dLam is measured from the -2 degree central meridian in radians; its powers up to the
        // sixth feed the series below.
        double dLam = lam - lam0;   // d(lambda)
        double dLam2 = dLam * dLam;
        double dLam3 = dLam2 * dLam;
        double dLam4 = dLam3 * dLam;
        double dLam5 = dLam4 * dLam;
        double dLam6 = dLam5 * dLam;

        //north
        double northing = new BigDecimal(
                I + II * dLam2 + III * dLam4 + IIIA * dLam6)
                .setScale(2,
                        BigDecimal.ROUND_HALF_UP)
                                        .doubleValue();

        //east
        double easting = new BigDecimal(IV * dLam + originE + V * dLam3 + VI * dLam5)
                .setScale(2,
                        BigDecimal.ROUND_HALF_UP)
                                        .doubleValue();

        // Both values were rounded half up to two decimals through BigDecimal's exact binary value
        // of the double. For example, 0.125 becomes 0.13.
        return new EastingNorthing(easting, northing);
    }

    /**
     * Returns null when longitude is beyond ±180 or latitude beyond ±90; values exactly on those
     * bounds pass the check.
     */
    public static EastingNorthing LatLonWGS84_To_WebMercator(double lat, double lon) {
        if (abs(lon) > 180 || abs(lat) > 90) {
            return null;
        }

        // x is arc length along the equator: longitude in radians times the WGS84 semimajor axis.
        // For example, longitude 180 gives a*PI.
        double num = lon * (PI / 180);
        double a = Ellipsoides.WGS84.getA();
        double x = a * num;

        double y;
        double latRad = lat * (PI / 180);
        // ln((1+sin)/(1-sin)) is twice atanh(sin lat), so halving the axis here yields a*atanh(sin
        // lat). Latitude 0 gives a ratio of 1 and y 0.
        y = log((1 + sin(latRad)) / (1 - sin(latRad))) * 3189068.5; // half the WGS84 semimajor axis

        // Rounded half up to two decimals, the same way as the grid outputs.
        BigDecimal xn = new BigDecimal(x).setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal yn = new BigDecimal(y).setScale(2, BigDecimal.ROUND_HALF_UP);

        return new EastingNorthing(xn.doubleValue(), yn.doubleValue());
    }

    /**
     * Left-pads the text form of the double with zeros up to length characters. For example, 5.0
     * with length 5 becomes "005.0". If the text already has length characters or more, nothing is
     * added.
     */
    public String padLZ(double number, int length)
    {
        String num = ""+number;
        String lzone = "";
        int length1 = num.length();
        for (int i=0; i<length-length1; i++) lzone += "0";
        lzone = lzone + num;
        return lzone;
    }

	//converts distance in meters to distance in other units:
	public static Distance convertMetersToUnit(double meters, Units.LinearUnits toUnit) {

        // Each branch multiplies by a ConversionConstants factor and tags the target unit. If
        // toUnit matches no branch, including null, the Distance comes back as freshly constructed
        // with nothing set.
        Distance d = new Distance();

        if (toUnit == LinearUnits.M) {
            d.setDistance(meters);
            d.setUnit(LinearUnits.M);
        }
        if (toUnit == LinearUnits.YARD) {
            d.setDistance(ConversionConstants.metersToYards * meters);
            d.setUnit(LinearUnits.YARD);
        }
        if (toUnit == LinearUnits.KM) {
            d.setDistance(ConversionConstants.metersToKm * meters);
            d.setUnit(LinearUnits.KM);
        }
        if (toUnit == LinearUnits.MILE) {
            d.setDistance(ConversionConstants.metersToMile * meters);
            d.setUnit(LinearUnits.MILE);
        }
        if (toUnit == LinearUnits.FEET) {
            d.setDistance(ConversionConstants.metersToFeet * meters);
            d.setUnit(LinearUnits.FEET);
        }
        if (toUnit == LinearUnits.NMILE) {
            d.setDistance(ConversionConstants.metersToNauticalMile * meters);
            d.setUnit(LinearUnits.NMILE);
        }
        if (toUnit == LinearUnits.SAZ) {
            d.setDistance(meters * ConversionConstants.metersToSazhen);
            d.setUnit(LinearUnits.SAZ);
        }
        return d;
    }
	
	/**
	 * Same pattern as convertMetersToUnit for areas. An unmatched or null unit leaves the new Area
	 * unset.
	 */
	public static Area convertMeters2ToAreaUnit(double meters2, Units.AreaUnits toUnit) {

        Area d = new Area();

        if (toUnit == AreaUnits.M2) {
            d.setArea(meters2);
            d.setUnit(AreaUnits.M2);
        }

        if (toUnit == AreaUnits.A) {
            d.setArea(ConversionConstants.m2ToAre * meters2);
            d.setUnit(AreaUnits.A);
        }

        if (toUnit == AreaUnits.HA) {
            d.setArea(ConversionConstants.m2ToHa * meters2);
            d.setUnit(AreaUnits.HA);
        }

        if (toUnit == AreaUnits.KM2) {
            d.setArea(ConversionConstants.m2ToKm2 * meters2);
            d.setUnit(AreaUnits.KM2);
        }

        if (toUnit == AreaUnits.MI2) {
            d.setArea(ConversionConstants.m2ToMi2 * meters2);
            d.setUnit(AreaUnits.MI2);
        }

        if (toUnit == AreaUnits.AC) {
            d.setArea(ConversionConstants.m2ToAcre * meters2);
            d.setUnit(AreaUnits.AC);
        }

        if (toUnit == AreaUnits.FT2) {
            d.setArea(ConversionConstants.m2ToFt2 * meters2);
            d.setUnit(AreaUnits.FT2);
        }

        if (toUnit == AreaUnits.NMI2) {
            d.setArea(ConversionConstants.m2ToNMi2 * meters2);
            d.setUnit(AreaUnits.NMI2);
        }

        if (toUnit == AreaUnits.SAZ2) {
            d.setArea(meters2 * ConversionConstants.m2ToSAZ2);
            d.setUnit(AreaUnits.SAZ2);
        }
        
        return d;
    }	

	/**
	 * Unlike convertMetersToUnit, every matched branch tags the result as M. For example, 2 KM
	 * gives KmToMeters * 2 in meters. An unmatched unit leaves the Distance unset.
	 */
	public static Distance UnitToMeters(double dist, Units.LinearUnits unit) {
        Distance d = new Distance();

        if (unit == LinearUnits.M) {
            d.setDistance(dist);
            d.setUnit(LinearUnits.M);
        }
        if (unit == LinearUnits.YARD) {
            d.setDistance(ConversionConstants.YardsToMeters * dist);
            d.setUnit(LinearUnits.M);
        }
        if (unit == LinearUnits.KM) {
            d.setDistance(ConversionConstants.KmToMeters * dist);
            d.setUnit(LinearUnits.M);
        }
        if (unit == LinearUnits.MILE) {
            d.setDistance(ConversionConstants.MileToMeters * dist);
            d.setUnit(LinearUnits.M);
        }
        if (unit == LinearUnits.FEET) {
            d.setDistance(ConversionConstants.FeetToMeters * dist);
            d.setUnit(LinearUnits.M);
        }
        if (unit == LinearUnits.NMILE) {
            d.setDistance(ConversionConstants.NauticalMileToMeters * dist);
            d.setUnit(LinearUnits.M);
        }
        if (unit == LinearUnits.SAZ) {
            d.setDistance(dist * ConversionConstants.SazhenToMeters);
            d.setUnit(LinearUnits.M);
        }
        return d;
    }

	
	/**
	 * Each matched branch scales the area into square meters and tags it M2. An unmatched unit
	 * returns the Area with nothing set.
	 */
	public static Area AreaUnitToMeters2(double area, Units.AreaUnits unit) {
        Area d = new Area();

        if (unit == AreaUnits.M2) {
            d.setArea(area);
            d.setUnit(AreaUnits.M2);
        }

        if (unit == AreaUnits.A) {
            d.setArea(ConversionConstants.AreToM2 * area);
            d.setUnit(AreaUnits.M2);
        }

        if (unit == AreaUnits.HA) {
            d.setArea(ConversionConstants.HaToM2 * area);
            d.setUnit(AreaUnits.M2);
        }

        if (unit == AreaUnits.KM2) {
            d.setArea(ConversionConstants.Km2ToM2 * area);
            d.setUnit(AreaUnits.M2);
        }

        if (unit == AreaUnits.MI2) {
            d.setArea(ConversionConstants.Mi2ToM2 * area);
            d.setUnit(AreaUnits.M2);
        }

        if (unit == AreaUnits.AC) {
            d.setArea(ConversionConstants.AcreToM2 * area);
            d.setUnit(AreaUnits.M2);
        }

        if (unit == AreaUnits.FT2) {
            d.setArea(ConversionConstants.Ft2ToM2 * area);
            d.setUnit(AreaUnits.M2);
        }

        if (unit == AreaUnits.NMI2) {
            d.setArea(ConversionConstants.NMi2ToM2 * area);
            d.setUnit(AreaUnits.M2);
        }

        if (unit == AreaUnits.NMI2) {
            d.setArea(ConversionConstants.NMi2ToM2 * area);
            d.setUnit(AreaUnits.M2);
        }
        
        if (unit == AreaUnits.SAZ2) {
            d.setArea(area * ConversionConstants.SAZ2ToM2);
            d.setUnit(AreaUnits.M2);        	
        }
        
        return d;
    }
	
    /**
     * Destination point on a sphere whose radius is the WGS84 semimajor axis. b goes straight into
     * sin and cos, so it is in radians, clockwise from north: 0 moves north and PI/2 moves east.
     * The result longitude is not wrapped into ±180.
     */
    public static LatLon projectPointBearingDistance(
            LatLon p,
            double b,
            Distance d) {

        double R = Ellipsoides.WGS84.getA();
        // Converts the distance to meters first, so a Distance in any supported unit works.
        // Dividing by R gives the central angle in radians.
        double angularDist = ((UnitToMeters(d.getDistance(), d.getUnit()).getDistance()) / R);
        double lat1 = toRadians(p.get_lat());
        double lon1 = toRadians(p.get_lon());
        // Example: starting at latitude 0 with bearing 0 and distance a*PI/180, angularDist is one
        // degree in radians. lat2 becomes that angle and the atan2 numerator is 0, so the
        // longitude stays unchanged.
        double lat2 = asin(sin(lat1) * cos(angularDist) + cos(lat1) * sin(angularDist) * cos(b));
        double lon2 = lon1 + atan2(sin(b) * sin(angularDist) * cos(lat1), cos(angularDist) - sin(lat1) * sin(lat2));

        return new LatLon(toDegrees(lat2), toDegrees(lon2));
    }

    public static double degreesToRadians(double deg) {
        return deg * (PI / 180);
    }

    /**
     * Dividing by PI/180 is the same as multiplying by 180/PI, so PI gives 180.
     */
    public static double radiansToDegrees(double rad) {
        return rad / (PI / 180);
    }	
	
    /**
     * Reverse of LatLonWGS84_To_WebMercator, with no bounds check and no rounding. The result is
     * filled through setters on an empty LatLon.
     */
    public static LatLon WebMercatorToLatLonWGS84(double x, double y)
    {
        LatLon p = new LatLon();
        double a = Ellipsoides.WGS84.getA();
        /*
	     * lambda -> (180 x)/(a PI),
	     * phi -> (180 (-PI/2 + 2 ArcTan[E^(PI y/(
	     * a PI))]))/PI
	     */
        double lambda = (x / (a * PI))*180;
        // y / (a*PI) * 180 * PI / 180 reduces to y / a. For example, y 0 gives 2*atan(1) - PI/2 =
        // 0, the equator.
        double phi = (2*atan(exp(y / (a * PI) * 180 * PI / 180)) - PI / 2)*(180/PI);
        p.set_lat(phi);
        p.set_lon(lambda);
        return p;
    }

	
    /**
     * Only the sign of degrees is looked at. Minutes and seconds are taken as magnitudes and added
     * away from zero, so -10° 30' gives -10.5. Double.compare tells -0 from 0, so -0° 30' gives
     * -0.5.
     */
    public static LatLon WGS84_DMS_to_DD(LatLonDMS p)  {
        LatLon q= new LatLon();
        double lat, lon;

        // Minutes and seconds are not range-checked. For example, 10° 30' 36" gives 10 + 0.5 +
        // 0.01 = 10.51, and 90 minutes would simply add 1.5 degrees.
        if (Double.compare(p.getLatitude().getDegrees(), 0.0) >= 0)
        {
            lat=p.getLatitude().getDegrees()+p.getLatitude().getMinutes()/60.0+p.getLatitude().getSeconds()/3600.0;
        }
        else
        {
            lat=p.getLatitude().getDegrees()-p.getLatitude().getMinutes()/60.0-p.getLatitude().getSeconds()/3600.0;
        }

        // Longitude follows the same sign test and sums as latitude, independently of it.
        if (Double.compare(p.getLongitude().getDegrees(), 0.0) >= 0)
        {
            lon=p.getLongitude().getDegrees()+p.getLongitude().getMinutes()/60.0+p.getLongitude().getSeconds()/3600.0;
        }
        else
        {
            lon=p.getLongitude().getDegrees()-p.getLongitude().getMinutes()/60.0-p.getLongitude().getSeconds()/3600.0;
        }

        q.set_lat(lat); q.set_lon(lon);

        return q;
    }

    /**
     * Degrees plus decimal minutes, with the same sign rule as the DMS version: -0 degrees counts
     * as negative.
     */
    public static LatLon WGS84_DMm_to_DD(LatLonDMm p) {
		LatLon q= new LatLon();
		double lat, lon;
		
		// For example, -3° 15.5' takes the negative branch and gives -3 - 0.258333 = -3.258333.
		if (Double.compare(p.getLatitude().getDegrees(), 0.0) >= 0)
		{	
			lat=p.getLatitude().getDegrees()+p.getLatitude().getMinutes()/60.0;
		}
		else
		{
			lat=p.getLatitude().getDegrees()-p.getLatitude().getMinutes()/60.0;
		}

		if (Double.compare(p.getLongitude().getDegrees(), 0.0) >= 0)
		{	
			lon=p.getLongitude().getDegrees()+p.getLongitude().getMinutes()/60.0;
		}
		else
		{
			lon=p.getLongitude().getDegrees()-p.getLongitude().getMinutes()/60.0;
		}
		
		q.set_lat(lat); q.set_lon(lon);
		return q;
    }
	
    /**
     * Lambert conformal conic on GRS1980 with standard parallels 44 and 49, origin 46.5 N 3 E, and
     * false origin 700000, 6600000. No datum shift is called, so the latitude and longitude are
     * projected as passed in.
     */
    public static EastingNorthing WGS84toLambert93(LatLon latlon) //french grid
    {
        Ellipsoid ellps = Ellipsoides.GRS1980;
        double a=ellps.getA(); //semimajor axis
        double f=ellps.getF(); //flattening
        double phi0 = toRadians(46.5);
        double lambda0 = toRadians(3);
        double phi1 = toRadians(44);
        double phi2 = toRadians(49);
        double phi = toRadians(latlon.get_lat());
        double lambda = toRadians(latlon.get_lon());
        double x0 = 700000;
        double y0 = 6600000;
        //compute intermediates
        double e2=f*2-pow(f,2);
        double e=sqrt(e2);
        // m1 and m2 are cos(phi)/sqrt(1 - e²sin²phi) at the two standard parallels. The t values
        // are the conformal-latitude terms at phi1, phi2, the origin and the input point.
        double m1 = cos(phi1) / sqrt(1-pow(sin(phi1),2)*e2);
        double m2 = cos(phi2) / sqrt(1-e2*pow(sin(phi2),2));
        double t1 = tan(PI/4-phi1/2) /
                pow(((1-e*sin(phi1))/(1+e*sin(phi1))),(e/2));
        double t2 = tan(PI/4-phi2/2) /
                pow(((1-e*sin(phi2))/(1+e*sin(phi2))),(e/2));
        double t0 = tan(PI/4 - phi0/2) /
                pow(((1-e*sin(phi0))/(1+e*sin(phi0))),(e/2));
        double t = 	tan(PI/4 - phi/2) /
                pow(((1-e*sin(phi))/(1+e*sin(phi))),(e/2));
        // n is the cone constant taken from the logs of m and t at the two standard parallels. F
        // scales the cone so its radius fits at phi1, and r0 is the radius at the origin latitude.
        double n = (log(m1) - log(m2)) / (log(t1) - log(t2));
        double F = m1 / (n * pow(t1, n));
        double r = a * F * pow(t,n);
        double r0 = a * F * pow(t0, n);
        double theta = n * (lambda - lambda0);
        // At the origin, t equals t0 so r equals r0, and theta is 0. x is then 700000 and y is
        // 6600000 + r0 - r0 = 6600000.
        double x = x0 + r*sin(theta);
        double y = y0 + r0 - r*cos(theta);
        return  new EastingNorthing(x,y);
    }

	
    //Stereographic to latlon corresponding methods

    public static EastingNorthing LatLonToStereographic(LatLon p,Ellipsoid ellipsoid,double lat0,double lon0,
                                                        double eastingOrigin,double northingOrigin,double k)
    {
        // Oblique stereographic projection through a conformal sphere. Geodetic latitude is mapped
        // to conformal latitude chi using n, c and w, then projected on a sphere of radius R
        // scaled by k around the origin chi0, lon0.
        double phi1 = toRadians(lat0);
        double lambda0 = toRadians(lon0);

        double f = ellipsoid.getF();
        double a =  ellipsoid.getA(); //semimajor axis
        double e = sqrt(f * 2 - pow(f, 2));

        // n depends only on the eccentricity and the origin latitude. It raises the w ratios and
        // scales the longitude difference.
        double n = sqrt(pow(e, 2) * pow(cos(phi1), 4) / (1 - pow(e, 2)) + 1);

        double w1 = pow((1 + sin(phi1)) / (1 - sin(phi1)) * pow(((1 - e * sin(phi1)) / (1 + e * sin(phi1))), e), n);
        double sinChi1 = (w1 - 1) / (w1 + 1);

        // c is built from n and sinChi1 so that the origin's geodetic latitude maps to a conformal
        // latitude chi0 through w2 = c*w1.
        double c = (n + sin(phi1)) * (1 - sinChi1) / ((n - sin(phi1)) * (1 + sinChi1));

        double rho = (1 - pow(e, 2)) * a / pow(1 - pow(e, 2) * pow(sin(phi1), 2), 1.5);
        // radius of the conformal sphere, sqrt(nu * rho)
        double R = pow(a / pow(1 - pow(e, 2) * pow(sin(phi1), 2), 0.5) * rho, 0.5);

        double w2 = c * w1;
        double chi0 = asin(((w2 - 1) / (w2 + 1)));
        double phi = toRadians(p.get_lat());
        double lambda = toRadians(p.get_lon());

        double w = c * pow(pow(((1 - e * sin(phi)) / (1 + e * sin(phi))), e) *
                ((1 + sin(phi)) / (1 - sin(phi))), n);
        double chi = asin((w - 1) / (w + 1));

        double dLambda = n * (lambda - lambda0) + lambda0 - lambda0;
        double d1 =  (1 + sin(chi) * sin(chi0) + cos(chi) * cos(chi0) * cos(dLambda));
        // At lat0, lon0, w equals c*w1 = w2, so chi equals chi0 and dLambda is 0. d1 becomes 1 +
        // sin²chi0 + cos²chi0 = 2, the easting sine is 0 and the northing bracket cancels, so the
        // result is exactly the easting and northing origin.
        double bs = 2 * R * k;
        double E = eastingOrigin + (bs * cos(chi) * sin(dLambda) / d1);
        double N = northingOrigin + (bs * (sin(chi) * cos(chi0) - cos(chi) * sin(chi0) * cos(dLambda)) / d1);

        return new EastingNorthing(E,N);
    }

	
	
	/**
	 * Reverse of LatLonToStereographic; pass the same ellipsoid, origin and k. It rebuilds n, c, R
	 * and chi0 the same way, recovers chi and lambda from the plane offsets, then solves geodetic
	 * latitude by iteration.
	 */
	public static LatLon Stereographic_to_LatLon(EastingNorthing eastingNorthing,Ellipsoid ellips,
                                          double lat0,double lon0,double eastingOrigin,double northingOrigin,double k)
	{
		double easting = eastingNorthing.getEasting();
		double northing = eastingNorthing.getNorthing();
		
		double phi1 = toRadians(lat0);
		double lambda0 = toRadians(lon0);
		
		double f = ellips.getF();
		double a = ellips.getA(); // semimajor axis
		double e = sqrt(f * 2 - pow(f, 2));

		double n = sqrt(pow(e, 2) * pow(cos(phi1), 4) / (1 - pow(e, 2)) + 1);
		double w1 = pow(pow((1 - e * sin(phi1)) / (1 + e * sin(phi1)), e) * ((1 + sin(phi1)) / (1 - sin(phi1))), n);
		double sinChi1 = (w1 - 1) / (w1 + 1);
		double c = (n + sin(phi1)) * (1 - sinChi1) / ((n - sin(phi1)) * (1 + sinChi1));
		double rho = (1 - pow(e, 2)) * a / pow(1 - pow(e, 2) * pow(sin(phi1), 2), 1.5);
		double R = pow(a / pow(1 - pow(e, 2) * pow(sin(phi1), 2), 0.5) * rho, 0.5);
		double w2 = c * w1;
		double chi0 = asin(((w2 - 1) / (w2 + 1)));
		
		double b = 2 * R * k;			
		double d = PI / 4;
		double aprime = easting - eastingOrigin;
		double bprime = northing - northingOrigin;		
		// At the origin, aprime and bprime are 0, so h and i are 0, chi equals chi0 and lambda
		// equals lambda0.
		double e1 = b * tan(d - chi0 / 2);
		double g = 4 * R * k * tan(chi0) + e1;
		double h = atan(aprime / (g + bprime));
		double i = atan(aprime / (e1 - bprime)) - h;
		double chi = chi0 + 2 * atan((bprime - aprime * tan(i / 2)) / b);
		double lambda = (i + 2 * h + lambda0 - lambda0) / n + lambda0;

		// isometric latitude
		double psi = log((1 + sin(chi)) / (c * (1 - sin(chi)))) * 0.5 / n;

		// iterate for phi
		double phi2 = 2 * atan(pow(Math.E, psi)) - PI / 2;
		// Starting at 0.1, above the tolerance, ensures the loop body runs at least once.
		double difference = 0.1;
		// Fixed-point iteration for geodetic latitude from isometric latitude psi. The starting
		// value is the spherical latitude. The loop exits once the size of the change drops
		// below the tolerance, whichever way phi moves.
		while (abs(difference)>1e-9)
		{
			// Each step subtracts the residual in isometric latitude divided by its derivative
			// with respect to phi, (1 - e²) / (cos phi (1 - e² sin² phi)).
			double p = phi2 - (log(tan(phi2 / 2 + d) * pow((1 - e * sin(phi2)) / (1 + e * sin(phi2)), e / 2)) - psi)
					* cos(phi2) * (1 - pow(e, 2) * pow(sin(phi2), 2)) / (1 - pow(e, 2));
			difference = p - phi2;
			phi2 = p;
		}
		double lat1 = toDegrees(phi2);
		double lon1 = toDegrees(lambda);
		return new LatLon(lat1,lon1);
	}	

	/**
	 * General inverse Transverse Mercator on any ellipsoid and origin. It uses the same footpoint
	 * iteration and series as OSGridToLatLong, but k replaces F and the loop exit tests the
	 * absolute residual.
	 */
	public static LatLon TM_EastinNorthingToLatLong(EastingNorthing eastingNorthing,Ellipsoid ellipsoid,
                                                    double lat0,double lon0,
                                                    double eastingOrigin,
                                                    double northingOrigin,
                                                    double k) {

        double N,E;
        N = eastingNorthing.getNorthing();
        E = eastingNorthing.getEasting();

        double a = ellipsoid.getA(); // semimajor axis
        double b = ellipsoid.getB();
        double phi0 = toRadians(lat0);
        double lambda0 = toRadians(lon0);

        double e2 = 1 - (b * b) / (a * a);
        double Mlat = 0; //meridional arc

        double phi = phi0;

        do
        {
            // Mlat starts at 0, so the first pass adds the whole northing offset over a*k to phi0.
            // Later passes add only the residual against the recomputed arc.
            phi += (N - northingOrigin - Mlat) / (a * k);

            double n = (a - b) / (a + b),n2 = n * n, n3 = n * n * n;

            double phiminus = phi - phi0;
            double phiplus = phi + phi0;

            Mlat = b * k * ((1 + n + 5.0 / 4 * n2 + 5.0 / 4 * n3) * phiminus -
                    (3 * n + 3 * n * n + 21.0 / 8 * n3) *
                            sin(phiminus) *
                                    cos(phiplus) +
                    15.0 / 8 * (n2 + n3) *
                            sin(2 * phiminus) *
                                    cos(2 * phiplus) -
                    35.0 / 24 * n3 *
                            sin(3 * phiminus) *
                                    cos(3 * phiplus));
        }
        while (abs(N - northingOrigin - Mlat) >= 1e-5); //0.01mm

        double cosphi = cos(phi),sinphi = sin(phi);

        double nu = a * k / sqrt(1 - e2 * sinphi * sinphi); //transverse
        double rho = a * k * (1 - e2) / pow(1 - e2 * sinphi * sinphi, 1.5); //meridional
        double eta2 = nu / rho - 1;
        double tanphi = tan(phi),tan2phi = tanphi * tanphi,tan4phi = tan2phi *tan2phi;
        double secphi = 1 / cosphi;

        double nu3 = nu * nu * nu;
        double nu5 = nu3 * nu * nu;
        double nu7 = nu5 * nu * nu;
        double vii = tanphi / (2 * rho * nu);
        double viii = tanphi / (24 * rho * nu3) * (5 + 3 * tan2phi + eta2 - 9 * tan2phi * eta2);
        double ix = tanphi / (720 * rho * nu5) * (61 + 90 * tan2phi + 45 * tan4phi);
        double x = secphi / nu;
        double xi = secphi / (6 * nu3) * (nu / rho +2 * tan2phi);
        double xii = secphi / (120 * nu5) * (5 + 28 * tan2phi + 24 * tan4phi);
        double xiia = secphi / (5040 * nu7) * (61 + 662 * tan2phi +
                1320 * tan4phi + 720 * (tan4phi * tan2phi));
        double dE = (E - eastingOrigin);
        double dE2 = dE * dE;
        double dE3 = dE2 * dE;
        double dE4 = dE2 * dE2;
        double dE5 = dE3 * dE2;
        double dE7 = dE5 * dE2;
        // The even-power easting terms correct the footpoint latitude; the odd-power terms build
        // longitude from lambda0.
        phi = phi - (vii * dE2) + (viii * dE4) - (ix * (dE4 * dE2));
        double lam = lambda0 + (x * dE) - (xi * dE3) + (xii * dE5) - (xiia * dE7);
        return new LatLon(toDegrees(phi),toDegrees(lam));
	}	

	/**
	 * General forward Transverse Mercator on any ellipsoid, origin and scale factor k. Both
	 * outputs are rounded half up to two decimals.
	 */
	public static EastingNorthing LatLong_To_TM_EastingNorthing(LatLon latlon,Ellipsoid ellipsoid,double lat0,double lon0,
                                                                double eastingOrigin,double northingOrigin,double k) {

        double phi = toRadians(latlon.get_lat()),lam = toRadians(latlon.get_lon());
        double a = ellipsoid.getA(),b = ellipsoid.getB();
        double phi0 = toRadians(lat0),lambda0 = toRadians(lon0);
        double e2 = 1 - (b * b / (a * a));
        double n = (a - b) / (a + b);
        double n2 = n*n, n3 = n * n * n;
        double cosphi = cos(phi), sinphi = sin(phi);

        double nu = a * k / sqrt(1 - e2 * sinphi * sinphi); //transverse
        double rho = a * k * (1 - e2) / pow(1 - e2 * sinphi * sinphi, 1.5); //meridional
        double eta2 = nu / rho - 1;
        double Ma = (1 + n + 5.0 / 4 * n2 + 5.0 / 4 * n3) * (phi - phi0);
        double Mb = (3 * n + 3 * n * n + 21.0 / 8 * n3)*sin(phi - phi0)*cos(phi + phi0);
        double Mc = 15.0 / 8 * (n2 + n3) * sin(2 * (phi - phi0)) * cos(2 * (phi + phi0));
        double Md = 35.0 / 24 * n3 * sin(3 * (phi - phi0)) * cos(3 * (phi + phi0));
        // Meridional arc from lat0 to the input latitude, scaled by b*k. At lat0 every term is 0,
        // and with the input on lon0, dl is 0, so the result is exactly eastingOrigin,
        // northingOrigin.
        double M = b * k * (Ma - Mb + Mc - Md); //meridional arc

        double cos3phi = cosphi * cosphi * cosphi,cos5phi = cos3phi * cosphi * cosphi;
        double tan2phi = tan(phi) * tan(phi),tan4phi = tan2phi * tan2phi;
        double I = M + northingOrigin;
        double II = nu / 2 * sinphi * cosphi;
        double III = nu / 24 * sinphi*cos3phi*(5 - tan2phi + 9 * eta2);
        double IIIA = nu / 720 * sinphi * cos5phi * (61 - 58 * tan2phi + tan4phi);
        double IV = nu * cosphi;
        double V = nu/6*cos3phi*(nu / rho - tan2phi);
        double VI = nu / 120 * cos5phi * (5 - 18 * (tan2phi) + tan4phi + 14 * eta2 - 58 * tan2phi * eta2);

        // Longitude offset from the central meridian in radians. Its even powers feed northing and
        // its odd powers feed easting.
        double dl = lam - lambda0;
        double dl2 = dl * dl,dl3 = dl2 * dl,dl4 = dl3 * dl,dl5 = dl4 * dl,dl6 = dl5 * dl;

        //north
        BigDecimal nstring = new BigDecimal(I+II*dl2+III*dl4+IIIA*dl6).setScale(2, BigDecimal.ROUND_HALF_UP);
        double N = nstring.doubleValue();
        //east
        nstring = new BigDecimal(eastingOrigin+IV*dl+V*dl3+VI*dl5).setScale(2, BigDecimal.ROUND_HALF_UP);
        double E = nstring.doubleValue();

        return new EastingNorthing(E,N);
	}	
}
