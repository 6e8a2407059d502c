/*
 * Checks MapPadFunctions.convertCoordinates on one southern, eastern point, in the degree forms
 * and in UTM. For Cape Town, 0.9° is 54 minutes, which gives 33°54'0.00"S in degrees, minutes and
 * seconds, and 33°54.0000'S in degrees and decimal minutes. The map form keeps the sign and six
 * decimals instead.
 */
package com.pellelio.mappadpro.utilities;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.geo.LocationDisplay;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MapPadFunctions.convertCoordinates: the screen line and the CSV columns per spatial reference. */
public class ConvertCoordinatesTest {

    private static final LatLng CAPE_TOWN = new LatLng(-33.9, 18.4);

    @Test
    public void degreesAreSignedInTheMapFormAndLetteredOnScreen() {
        LocationDisplay dd = MapPadFunctions.convertCoordinates(CAPE_TOWN, Constants.SR_WGS84);
        assertEquals("-33.900000,18.400000", dd.getMapDisplay());
        assertEquals("33°54'0.00\"S 18°24'0.00\"E",
                MapPadFunctions.convertCoordinates(CAPE_TOWN, Constants.SR_WGS84_GEO).getOneLineDisplay());
        assertEquals("33°54.0000'S 18°24.0000'E",
                MapPadFunctions.convertCoordinates(CAPE_TOWN, Constants.SR_WGS84_GEO_DMm).getOneLineDisplay());
    }

    @Test
    public void utmShowsItsZoneOnScreenAndGivesXYColumns() {
        // Zone 34 follows from floor((18.4 + 180) / 6) + 1 = 34, and band S covers latitudes from
        // 32°S to 40°S.
        LocationDisplay utm = MapPadFunctions.convertCoordinates(CAPE_TOWN, Constants.SR_NAD83);
        assertTrue(utm.getOneLineDisplay(), utm.getOneLineDisplay().startsWith("34S E "));
        String[] xy = utm.getMapDisplay().split(",");
        assertEquals(2, xy.length);
        // 18.4°E lies 2.6° west of zone 34's central meridian (21°E)
        assertTrue(Double.parseDouble(xy[0]) < 500000);
        // Southern northings count down from a false 10,000,000 m, so 33.9°S lands a little above
        // 6,000,000.
        assertTrue(Double.parseDouble(xy[1]) > 6000000);
    }
}
