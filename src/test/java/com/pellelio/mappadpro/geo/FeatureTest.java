/*
 * Builds Feature objects in memory and checks two outputs: the GeoJSON feature that
 * getGeoJSONFeature returns (id, properties, geometry) and the LatLng that getPosition gives for
 * the map. Feature types 0, 1 and 2 give a point, a line string and a polygon. Area statistics are
 * converted through the static Mappad.defaultAreaUnit.
 */
package com.pellelio.mappadpro.geo;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.appsutils.filetypes.geojson.LineString;
import com.pellelio.appsutils.filetypes.geojson.LngLatAlt;
import com.pellelio.appsutils.filetypes.geojson.Polygon;
import com.pellelio.mappad.Mappad;
import com.pellelio.simplegeotools.Utils.Units;

import org.junit.After;
import org.junit.Test;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A Feature as exported (GeoJSON) and as placed on the map (cluster position). */
public class FeatureTest {

    /**
     * Adds one Point per latitude and longitude pair, in that order; an odd count of numbers
     * throws.
     */
    private static Feature feature(int type, double... latLons) {
        Feature f = new Feature();
        f.setFeatureType(type);
        for (int i = 0; i < latLons.length; i += 2) {
            f.getPoints().add(new Point(latLons[i], latLons[i + 1]));
        }
        return f;
    }

    /**
     * A single export field with the given name; passing a field named Type is what makes the Type
     * attribute appear as a property.
     */
    private static ArrayList<Field> fields(String name) {
        Field f = new Field();
        f.setName(name);
        ArrayList<Field> fields = new ArrayList<Field>();
        fields.add(f);
        return fields;
    }

    /**
     * defaultAreaUnit is static and lasts between tests, so it is put back to square metres after
     * each one.
     */
    @After
    public void restoreAreaUnit() {
        Mappad.defaultAreaUnit = Units.AreaUnits.M2;
    }

    @Test
    public void pointBecomesAGeoJSONPointWithItsAttributesAndTimes() {
        Feature f = feature(0, 45.1, 7.1);
        f.getPoints().get(0).setHeight(210);
        f.setId(5);
        f.setName("Oak");
        f.setDesc("old tree");
        // stored already decoded by the export; "+" and "%" must come out as they are
        f.setAttributes("[{\"name\":\"Type\",\"value\":\"Oak+ash 50%\"}]");
        f.setCreateTimestamp("2017-05-01 10:00:00");
        com.pellelio.appsutils.filetypes.geojson.Feature g = f.getGeoJSONFeature(fields("Type"));
        // The numeric id comes out as a string.
        assertEquals("5", g.getId());
        assertEquals("Oak", g.getProperty("name"));
        assertEquals("old tree", g.getProperty("description"));
        assertEquals("Oak+ash 50%", g.getProperty("Type"));
        assertEquals("2017-05-01 10:00:00", g.getProperty("created"));
        // No changed timestamp was set, so that property stays null.
        assertNull(g.getProperty("changed"));
        assertEquals((Object) 210.0, g.getProperty("altitude"));
        // GeoJSON puts longitude first, and the point's height becomes the coordinate altitude.
        LngLatAlt c = ((com.pellelio.appsutils.filetypes.geojson.Point) g.getGeometry()).getCoordinates();
        assertEquals(7.1, c.getLongitude(), 0);
        assertEquals(45.1, c.getLatitude(), 0);
        assertEquals(210, c.getAltitude(), 0);
    }

    @Test
    public void trackWithoutFieldsKeepsItsCreatedTime() {
        Feature f = feature(1, 45.1, 7.1, 45.2, 7.2);
        f.setCreateTimestamp("2017-05-01 10:00:00");
        // A null field list is accepted, and the created time is still exported.
        com.pellelio.appsutils.filetypes.geojson.Feature g = f.getGeoJSONFeature(null);
        assertEquals("2017-05-01 10:00:00", g.getProperty("created"));
        assertEquals(2, ((LineString) g.getGeometry()).getCoordinates().size());
    }

    @Test
    public void polygonRingIsClosedOnEachExportWithoutGrowingTheFeature() {
        Feature f = feature(2, 0, 0, 0, 1, 1, 1);
        // The feature is exported twice. If closing the ring added to the feature's own points,
        // the second export would show five points and the feature four.
        f.getGeoJSONFeature(null);
        List<LngLatAlt> ring = ((Polygon) f.getGeoJSONFeature(null).getGeometry()).getExteriorRing();
        assertEquals(4, ring.size());
        assertEquals(ring.get(0).getLatitude(), ring.get(3).getLatitude(), 0);
        assertEquals(3, f.getPoints().size());
    }

    @Test
    public void areaStatIsGivenInTheDefaultAreaUnit() throws Exception {
        Mappad.defaultAreaUnit = Units.AreaUnits.HA;
        Feature f = feature(2, 0, 0, 0, 1, 1, 1);
        f.setStats(URLEncoder.encode("{\"area\":\"25000\",\"areaUNit\":\"m2\",\"perimeter\":\"650\"}", "UTF-8"));
        com.pellelio.appsutils.filetypes.geojson.Feature g = f.getGeoJSONFeature(null);
        // 25000 m2 divided by 10000 m2 per hectare gives 2.5, the unit text becomes "ha", and the
        // perimeter passes through as stored.
        assertEquals(2.5, (Double) g.getProperty("area"), 1e-9);
        assertEquals("ha", g.getProperty("areaUNit"));
        assertEquals("650", g.getProperty("perimeter"));
    }

    @Test
    public void pointsAndLinesArePlacedAtTheirFirstVertex() {
        assertEquals(new LatLng(45.1, 7.1), feature(0, 45.1, 7.1).getPosition());
        assertEquals(new LatLng(45.1, 7.1), feature(1, 45.1, 7.1, 46, 8).getPosition());
    }

    @Test
    public void polygonIsPlacedAtItsCentroidWhenInsideElseAtItsFirstVertex() {
        // The square spanning 10 to 12 N and 20 to 24 E has its centroid at 11, 22, inside the
        // shape.
        LatLng square = feature(2, 10, 20, 10, 24, 12, 24, 12, 20).getPosition();
        assertEquals(11, square.latitude, 1e-9);
        assertEquals(22, square.longitude, 1e-9);
        // a thin U whose centroid lies in the gap between its arms
        Feature u = feature(2, 0, 0, 0, 3, 3, 3, 3, 2.9, 0.1, 2.9, 0.1, 0.1, 3, 0.1, 3, 0);
        // The U's centroid falls outside it, so the first vertex is used. A collinear ring from
        // 1,1 to 3,3 has zero area and also falls back to its first vertex.
        assertEquals(new LatLng(0, 0), u.getPosition());
        // a ring with no area has no centroid
        assertEquals(new LatLng(1, 1), feature(2, 1, 1, 2, 2, 3, 3).getPosition());
    }
}
