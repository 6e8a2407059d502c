package com.pellelio.simplegeotools.Conversions;

import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Geometry.UTM;
import com.pellelio.simplegeotools.Utils.Ellipsoid;

public class UTM_Functions {
    private static String DigraphLetrs = "ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static String[] n100kLetters = new String[]{"ABCDEFGHJKLMNPQRSTUV", "FGHJKLMNPQRSTUVABCDE"};
    private static double UTMScaleFactor = 0.9996;

    public static UTM Dec2Utm(LatLon l, Ellipsoid ell){
        String Latzone = "N";
        if (l.get_lat() < 0) Latzone = "S";
        double Zone = Math.floor((l.get_lon() + 180.0) / 6.0 + 1.0);

        // Svalbard Exceptions
        if ((l.get_lat() > 56) && (Zone == 31) && (l.get_lat() < 64) && (l.get_lon() > 3)) Zone = 32; // Norway
        if ((l.get_lat() > 72) && (Zone == 32) && (l.get_lon() <  9)) Zone = 31;
        if ((l.get_lat() > 72) && (Zone == 32) && (l.get_lon() >=  9)) Zone = 33;
        if ((l.get_lat() > 72) && (Zone == 34) && (l.get_lon() < 21)) Zone = 33;
        if ((l.get_lat() > 72) && (Zone == 34) && (l.get_lon() >= 21)) Zone = 35;
        if ((l.get_lat() > 72) && (Zone == 36) && (l.get_lon() < 33)) Zone = 35;
        if ((l.get_lat() > 72) && (Zone == 36) && (l.get_lon() >= 33)) Zone = 37;

        // convert lat/lon to UTM coordinates
        double lat_rad = Math.toRadians(l.get_lat());
        double lon_rad = Math.toRadians(l.get_lon());
        // The central meridian is taken from the adjusted zone, so overridden points are projected
        // relative to their new zone.
        double cntr_rad = UTMCentralMeridian((int)Zone);

        UTM u = MapLatLonToUTMXY(lat_rad, lon_rad, cntr_rad,ell);
        u.setZone((int)Zone);
        u.setHemisphere(Latzone);

        // determine latitude zone
        double Lat10Band = 0;
        double latitude = l.get_lat();
        char Letter;
        // Each 8 degree band advances one letter; +2 skips the first two letters, so latitude 0
        // gives floor(10 + 2) = 12. Latitudes below -80 leave the band
        // at 0.
        if ((latitude >= -80) && (latitude < 72)) Lat10Band = Math.floor((latitude + 80) / 8.0 + 2)  ;
        // Above 84 the last letter is used; from 72 to 84 a single 12 degree band gets index
        // 21, both ends included.
        if (latitude > 84) Lat10Band = 23;
        else if ((latitude >= 72) && (latitude <= 84)) Lat10Band = 21;
        Letter = DigraphLetrs.charAt((int)Lat10Band);

        String GridZone = Long.toString((long)Zone) + Character.toString(Letter);
        u.setGrid(GridZone);

        return u;
    }

    //Convert Decimal Latitude/Longitude to NATO UTM String
    public static String Dec2NatoUtm (LatLon l, Ellipsoid ell){
        double Zone;
        double Lat10Band = 0;
        String Latzone = "N";
        double end100KLetter;
        double UTMeasting;
        double UTMnorthing;
        double lat_rad = Math.toRadians(l.get_lat());
        double lon_rad = Math.toRadians(l.get_lon());
        char Letter;
        double latitude = l.get_lat();

        if (l.get_lat() < 0) Latzone = "S";

        Zone = Math.floor((l.get_lon() + 180.0) / 6.0 + 1.0);
        // Svalbard Exceptions
        if ((l.get_lat() > 56) && (Zone == 31) && (l.get_lat() < 64) && (l.get_lon() > 3)) Zone = 32;
        if ((l.get_lat() > 72) && (Zone == 32) && (l.get_lon() < 9)) Zone = 31;
        if ((l.get_lat() > 72) && (Zone == 32) && (l.get_lon() >= 9)) Zone = 33;
        if ((l.get_lat() > 72) && (Zone == 34) && (l.get_lon() < 21)) Zone = 33;
        if ((l.get_lat() > 72) && (Zone == 34) && (l.get_lon() >= 21)) Zone = 35;
        if ((l.get_lat() > 72) && (Zone == 36) && (l.get_lon() < 33)) Zone = 35;
        if ((l.get_lat() > 72) && (Zone == 36) && (l.get_lon() >= 33)) Zone = 37;

        // convert lat/lon to UTM coordinates
        UTM u = MapLatLonToUTMXY(lat_rad, lon_rad, UTMCentralMeridian((int)Zone),ell);
        u.setZone((int)Zone);
        u.setHemisphere(Latzone);

        // determine latitude zone
        if ((latitude >= -80) && (latitude < 72)) Lat10Band = Math.floor((latitude + 80) / 8.0 + 2)  ;
        if (latitude > 84) Lat10Band = 23;
        else if ((latitude >= 72) && (latitude <= 84)) Lat10Band = 21;

        Letter = DigraphLetrs.charAt((int)Lat10Band);
        // 100km square column letter (1-based position in the letter set)
        end100KLetter = ((Zone - 1) * 8 + Math.floor(u.getEasting() / 100000)) % 24;
        // Adding 23 before the modulo maps a result of 0 to index 23, the last letter, instead of
        // a negative index.
        char this100KE = DigraphLetrs.charAt(((int)end100KLetter + 23) % 24);

        // 100km square row letter, the letter set depends on the zone parity
        if (Zone % 2 == 0 ) end100KLetter = 2;
        else end100KLetter = 1;

        // Row letter index is the 100 km northing row modulo 20; northing 5,300,000 gives row 53,
        // and 53 - 2*20 = 13 picks the 14th letter of the chosen set.
        char this100KN = n100kLetters[(int) end100KLetter - 1].charAt((int) (Math.floor(u.getNorthing() / 100000)
                - Math.floor(u.getNorthing() / 100000 / 20) * 20));


        String Grid100K = Character.toString(this100KE) + Character.toString(this100KN);

        // easting, northing within 100km square
        UTMeasting = (Math.round((u.getEasting() - Math.floor(u.getEasting() / 100000) * 100000) * 10)) / 10;
        UTMnorthing = (Math.round((u.getNorthing() - Math.floor(u.getNorthing() / 100000) * 100000) * 10)) / 10;

        // Five digits with leading zeros keep easting and northing aligned to metres in the
        // combined string.
        String Est = String.format("%05d",(int)UTMeasting);
        String Nort = String.format("%05d",(int)UTMnorthing);

        return Long.toString((long)Zone)+ Character.toString(Letter) + Grid100K + Est + Nort ;
    }

    //Convert NATO UTM grid reference to Latitude/Longitude
    public static LatLon NATOUTM2Dec(UTM u, Ellipsoid ell){
        String LatitudeZone ="";
        String Grid100K = "";
        int Zone;
        double Easting;
        double Northing;

        // Restore Lat Zone
        LatitudeZone =  u.getLatZone().toUpperCase();
        Grid100K =  u.getGridSquare().toUpperCase();
        Zone = u.getZone();
        Easting = u.getEasting();
        Northing = u.getNorthing();

        // Restore UTM 100K Grid

        char Letter100k =   Grid100K.charAt(0);
        char LetNorth100k = Grid100K.charAt(1);
        int N100K = DigraphLetrs.indexOf(Letter100k);
        int N2100K = n100kLetters[0].indexOf(LetNorth100k);
        int band100K = DigraphLetrs.indexOf(LatitudeZone);

        // calculate UTM coordinates

        // UTM 100k Grid.

        // Easting
        double Est100k = (DigraphLetrs.indexOf(Letter100k) + 1 - (Math.floor(DigraphLetrs.indexOf(Letter100k) / 8)* 8)) * 100000;

        // Northing

        double lowerbandBound = 0;
        double upperbandBound = 0;
        int bandStartRow = 0;

        if (band100K == 21) {
            lowerbandBound = 72;
            upperbandBound = 84;
        }
        else if (band100K < 2) {
            lowerbandBound = -90;
            upperbandBound =  -80;
        }
        else {
            lowerbandBound = (band100K) * 8 - 96;
            upperbandBound = (band100K) * 8 - 88;
        }
        if (band100K>21) {
            lowerbandBound = 84;
            upperbandBound = 90;
        }

        // Band lower bound in degrees maps to a start index into bandLetters via roughly 1.11 rows
        // of 100 km per degree plus an offset of 100 rows, so latitude -80 gives index 11 and 0
        // gives 100. The end gets one more row: a band's top row can lie past 1.11 * upper bound,
        // more so off the central meridian.
        bandStartRow = (int) Math.floor(1.11 * lowerbandBound + 100);

        int E2100K = (int)Math.round(1.11 * upperbandBound + 100) + 1;
        // row letters repeated over the whole latitude range
        String bandLetters = "ABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUVABCDEFGHJKLMNPQRSTUV";
        String North100k =  bandLetters.substring(bandStartRow,E2100K ) ; // Band Letters

        // Even zones use the row letter set shifted by 5 (it starts at F, as in Dec2NatoUtm).
        if (Zone % 2 == 0) {
            E2100K += 5;
            North100k = bandLetters.substring(bandStartRow + 5,E2100K);
        }

        double Nor100K = North100k.indexOf(LetNorth100k) + bandStartRow ;

        Nor100K = Nor100K * 100000;

        Easting = Easting + Est100k;

        Northing = Northing + Nor100K;

        // Check if the value is larger than 10,000,000
        if (Northing > 10000000) Northing = Northing - 10000000;
        if (Nor100K >= 10000000) Northing = Nor100K + u.getNorthing() - 10000000;

        u = new UTM(Easting,Northing);


        u.setHemisphere("N");
        u.setZone(Zone);

        // Row offsets under 10,000,000 m are treated as southern, which makes Utm2Dec subtract the
        // false northing.
        if (Nor100K < 10000000)
            u.setHemisphere("S");

        //Convert to Decimals
        return Utm2Dec(u,ell);
    }


    //Convert UTM Coordinates to Decimal Coordinates
    public static LatLon Utm2Dec(UTM u, Ellipsoid ell){
        double X, Y;
        // Removes the 500,000 m false easting and the scale factor before the inverse series is
        // applied.
        X=(u.getEasting() - 500000) / UTMScaleFactor;
        if ("S".equals(u.getHemisphere()))
            Y=(u.getNorthing() -10000000)/ UTMScaleFactor;
        else
            Y=u.getNorthing()/ UTMScaleFactor;

        double cmeridian = UTMCentralMeridian(u.getZone());
        return MapXYToLatLon(X, Y, cmeridian, ell);
    }

    /**
     * Applies the same reduction as Utm2Dec; the datum depends only on the ellipsoid passed in.
     */
    public static LatLon UtmSAD692Dec(UTM u, Ellipsoid ell){
        double X, Y;
        X=(u.getEasting() - 500000) / UTMScaleFactor;
        if ("S".equals(u.getHemisphere()))
            Y=(u.getNorthing() - 10000000) / UTMScaleFactor ;
        else
            Y=(u.getNorthing())/ UTMScaleFactor;


        double cmeridian = UTMCentralMeridian(u.getZone());
        return MapXYToLatLon(X, Y, cmeridian, ell);
    }


    public static double UTMCentralMeridian(int Zone){

        // Zone 1 is centred on -177 degrees; each zone adds 6 degrees, so zone 31 gives 3 degrees.
        return Math.toRadians(-183.0 + (Zone * 6.0));
    }

    /**
     * Returns easting with the 500,000 m false easting and northing with the scale factor applied;
     * zone, hemisphere and grid are left for the caller to set.
     */
    public static UTM MapLatLonToUTMXY(double lat_rad, double lon_rad, double longo0rad, Ellipsoid ell) {
        // East Longitudes are positive, West longitudes are negative.
        // North latitudes are positive, South latitudes are negative
        // Lat and Long are in radians

        double xUTM;
        double yUTM;
        double k0; //scale along long0
        double a; //ellipsoid axis
        double eccPrimeSquared; //second eccentricity squared
        double N, T, C, A, M;

        a = ell.getA();

        // Second eccentricity squared, (a^2 - b^2) / b^2, used by both the forward and inverse
        // series.
        eccPrimeSquared = (Math.pow(ell.getA(), 2) - Math.pow(ell.getB(), 2)) / Math.pow(ell.getB(), 2);

        k0 = UTMScaleFactor;

        // Radius of curvature in the prime vertical, a^2 / (b * sqrt(1 + e'^2 cos^2 lat)).
        N = Math.pow((a),2) / (ell.getB() * Math.sqrt(1 + eccPrimeSquared * Math.pow(Math.cos(lat_rad),2)));
        T = Math.tan(lat_rad) * Math.tan(lat_rad);
        C = eccPrimeSquared * Math.pow(Math.cos(lat_rad),2);
        A = Math.cos(lat_rad) * (lon_rad - longo0rad);

        M = ArcLengthOfMeridian(lat_rad, ell);

        //calculate UTM values
        double x1 = Math.cos(lat_rad) * N * (lon_rad - longo0rad);
        double x2 = Math.pow(A,3) * N / 6.0 * (1 - T + eccPrimeSquared * Math.pow(Math.cos(lat_rad),2));
        double x3 = Math.pow(Math.cos(lat_rad),5) * N / 120.0 * (5 - 18 * T + T * T + 14 * C - 58 * T * C) * Math.pow((lon_rad - longo0rad),5);
        double x4 = Math.pow(Math.cos(lat_rad),7) * N / 5040.0 * (61 - 479 * T + 179 * Math.pow(T,2) - Math.pow(T,3)) * Math.pow((lon_rad - longo0rad),7);
        xUTM = k0 * (x1 + x2 + x3 + x4) + 500000.0;

        double y1 = A * A / 2.0 * N * Math.tan(lat_rad);
        double y2 = Math.pow(A,2) * Math.pow(A,2) / 24.0 * N * Math.tan(lat_rad) * (5 - T + 9 * eccPrimeSquared * Math.pow(Math.cos(lat_rad),2) + 4 * Math.pow(eccPrimeSquared,2) * Math.pow(Math.cos(lat_rad),4));
        double y3 = Math.pow(Math.cos(lat_rad),6) * N * Math.tan(lat_rad) / 720.0 * (61 - 58 * T + Math.pow(T,2) + 270 * C - 330 * T * C) * Math.pow((lon_rad - longo0rad),6);
        double y4 = Math.pow(Math.cos(lat_rad),8) * N * Math.tan(lat_rad) / 40320.0 * (1385 - 3111 * T + 543 * Math.pow(T,2) - Math.pow(T,3)) * Math.pow((lon_rad - longo0rad),8);

        yUTM = k0 * (y1 + y2 + y3 + y4 + M);

        // Southern points produce a negative northing; adding the 10,000,000 m false northing
        // keeps stored values positive.
        if (yUTM < 0) yUTM = 10000000 + yUTM;
        return new UTM(xUTM, yUTM);
    }


    /**
     * Expects x and y already reduced by false easting, false northing and the scale factor;
     * returns degrees, not radians.
     */
    static LatLon MapXYToLatLon(double x, double y, double centralMeridian, Ellipsoid ell) {


        double latRad;
        double lonRad;
        double ep2;
        double phi, cf, tf, tf2, tf4, nuf2, Nf;
        double Nf2, Nf3, Nf4, Nf5, Nf6, Nf7, Nf8;

        // latitude at the foot point on the central meridian
        phi = FootpointLatitude(y, ell);

        // second eccentricity squared
        ep2 = (Math.pow(ell.getA(), 2) - Math.pow(ell.getB(), 2)) / Math.pow(ell.getB(), 2);

        cf = Math.cos(phi);
        nuf2 = ep2 * Math.pow(cf, 2);
        Nf = Math.pow(ell.getA(), 2) / (ell.getB() * Math.sqrt(1 + nuf2));
        tf = Math.tan(phi);
        tf2 = tf * tf;
        tf4 = tf2 * tf2;

        // powers of the radius of curvature
        Nf2 = Nf * Nf;
        Nf3 = Nf2 * Nf;
        Nf4 = Nf3 * Nf;
        Nf5 = Nf4 * Nf;
        Nf6 = Nf5 * Nf;
        Nf7 = Nf6 * Nf;
        Nf8 = Nf7 * Nf;

        latRad = phi
                + tf / (2.0 * Nf2) * (-1 - nuf2) * (x * x)
                + tf / (24.0 * Nf4) * (5 + 3 * tf2 + 6 * nuf2 - 6 * tf2 * nuf2 - 3 * nuf2 * nuf2 - 9 * tf2 * nuf2 * nuf2) * Math.pow(x, 4)
                + tf / (720.0 * Nf6) * (-61 - 90 * tf2 - 45 * tf4 - 107 * nuf2 + 162 * tf2 * nuf2) * Math.pow(x, 6)
                + tf / (40320.0 * Nf8) * (1385 + 3633 * tf2 + 4095 * tf4 + 1575 * tf4 * tf2) * Math.pow(x, 8);

        lonRad = centralMeridian
                + 1.0 / (Nf * cf) * x
                + 1.0 / (6.0 * Nf3 * cf) * (-1 - 2 * tf2 - nuf2) * Math.pow(x, 3)
                + 1.0 / (120.0 * Nf5 * cf) * (5 + 28 * tf2 + 24 * tf4 + 6 * nuf2 + 8 * tf2 * nuf2) * Math.pow(x, 5)
                + 1.0 / (5040.0 * Nf7 * cf) * (-61 - 662 * tf2 - 1320 * tf4 - 720 * tf4 * tf2) * Math.pow(x, 7);

        // Calculate the Latitude and Longitude in decimal degrees
        return new LatLon(Math.toDegrees(latRad), Math.toDegrees(lonRad));
    }

    /**
     * Returns radians; y is the meridian arc length in the ellipsoid's length unit.
     */
    static double FootpointLatitude(double y,Ellipsoid ell) {
        double y_, alpha_, beta_, gamma_, delta_, epsilon_, n;

        n = (ell.getA() - ell.getB()) / (ell.getA() + ell.getB());
        alpha_ = ((ell.getA() + ell.getB()) / 2) * (1 + (Math.pow(n,2) / 4) + (Math.pow(n,4) / 64));

        y_ = y / alpha_;

        beta_ = (3 * n / 2) + (-27 * Math.pow(n,3) / 32) + (269 * Math.pow(n,5) / 512);

        gamma_ = (21 * Math.pow(n,2) / 16) + (-55 * Math.pow(n,4) / 32);

        delta_ = (151 * Math.pow(n,3) / 96) + (-417 * Math.pow(n,5) / 128);

        epsilon_ = (1097 * Math.pow(n,4) / 512);

        return y_ + (beta_ * Math.sin(2 * y_)) + (gamma_ * Math.sin(4 * y_)) + (delta_ * Math.sin(6 * y_)) + (epsilon_ * Math.sin(8 * y_));
    }


    /**
     * Meridian arc length from the equator to phi in radians, in the unit of the ellipsoid axes;
     * negative for southern latitudes.
     */
    static double ArcLengthOfMeridian(double phi, Ellipsoid ell) {
        // Compute Meridinal Arc
        double n = 0;
        double alpha = 0;
        double beta = 0;
        double gamma = 0;
        double delta = 0;
        double epsilon = 0;

        // Precalculate n
        n = (ell.getA() - ell.getB()) / (ell.getA() + ell.getB());

        // Precalculate alpha
        alpha = ((ell.getA() + ell.getB()) / 2) * (1 + (Math.pow(n,2) / 4) + (Math.pow(n,4) / 64));

        // Precalculate beta
        beta = ((-3 * n) / 2) + ((9 * Math.pow(n,3)) / 16) + ((-3 * Math.pow(n,5)) / 32);

        // Precalculate gamma
        gamma = ((15 * Math.pow(n,2)) / 16) + ((-15 * Math.pow(n,4)) / 32);

        // Precalculate delta
        delta = ((-35 * Math.pow(n,3)) / 48) + ((105 * Math.pow(n,5)) / 256);

        // Precalculate epsilon
        epsilon = (315 * Math.pow(n,4)) / 512;

        // Now calculate the sum of the series and return
        return alpha * (phi + (beta * Math.sin(2 * phi)) + (gamma * Math.sin(4 * phi)) + (delta * Math.sin(6 * phi)) + (epsilon * Math.sin(8 * phi)));
    }


}
