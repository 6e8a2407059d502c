/*
 * Checks URL decoding, extension extraction and decimal rounding with small fixed inputs and exact
 * expected values.
 */
package com.pellelio.appsutils.utilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The format helpers of the exporters. */
public class UtilsFunctionsTest {

    @Test
    public void decodeParameterUndoesUrlEncoding() {
        assertEquals("[{\"name\":\"Type\",\"value\":\"Oak & ash\"}]",
                UtilsFunctions.decodeParameter("%5B%7B%22name%22%3A%22Type%22%2C%22value%22%3A%22Oak+%26+ash%22%7D%5D"));
        assertEquals("", UtilsFunctions.decodeParameter(""));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        assertEquals("gpx", UtilsFunctions.getExtension("walk.2017.gpx"));
        // Extension is taken after the last dot, so "walk.2017.gpx" gives "gpx"; a name with no
        // dot gives an empty string.
        assertEquals("", UtilsFunctions.getExtension("README"));
    }

    @Test
    public void roundDoubleRoundsHalfUpOnTheDecimalValue() {
        // 2.345 is 2.34499999... in binary
        assertEquals(2.35, UtilsFunctions.roundDouble(2.345, 2), 0);
        // -1.25 becomes -1.3: halves round away from zero, where Math.round(-12.5) / 10.0 would
        // give -1.2; the delta 0 demands exact equality.
        assertEquals(-1.3, UtilsFunctions.roundDouble(-1.25, 1), 0);
    }
}
