/*
 * Copies the varargs positions into one ring list. There is no place for holes, and
 * FeatureCollection writes the list as the only ring.
 */
package com.pellelio.appsutils.filetypes.geojson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GeoJSON Polygon made of its exterior ring. The positions are kept as given: the caller closes
 * the ring (last position equal to the first).
 */
public class Polygon extends GeoJsonObject {

    private List<LngLatAlt> exteriorRing = new ArrayList<LngLatAlt>();

    public Polygon(LngLatAlt... points) {
        exteriorRing.addAll(Arrays.asList(points));
    }

    public List<LngLatAlt> getExteriorRing() {
        return exteriorRing;
    }
}
