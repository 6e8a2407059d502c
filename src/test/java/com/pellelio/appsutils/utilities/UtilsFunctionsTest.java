package com.pellelio.appsutils.utilities;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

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
        assertEquals("", UtilsFunctions.getExtension("README"));
    }

    @Test
    public void roundDoubleRoundsHalfUpOnTheDecimalValue() {
        // 2.345 is 2.34499999... in binary
        assertEquals(2.35, UtilsFunctions.roundDouble(2.345, 2), 0);
        assertEquals(-1.3, UtilsFunctions.roundDouble(-1.25, 1), 0);
    }

    @Test
    public void attributesStringListsAllButNameAndDescription() {
        Map<String, Object> properties = new LinkedHashMap<String, Object>();
        properties.put("name", "Oak");
        properties.put("description", "old tree");
        properties.put("Height", 12.5);
        properties.put("created", "2017-05-01 10:00:00");
        assertEquals("Height:12.5\ncreated:2017-05-01 10:00:00\n", UtilsFunctions.getAttributesString(properties));
    }
}
