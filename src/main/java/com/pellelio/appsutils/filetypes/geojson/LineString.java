/*
 * Copies the varargs positions into its own list at construction. The list is returned live and is
 * written as the LineString coordinates.
 */
package com.pellelio.appsutils.filetypes.geojson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GeoJSON LineString: the positions in the order given.
 */
public class LineString extends GeoJsonObject {

    private List<LngLatAlt> coordinates = new ArrayList<LngLatAlt>();

    public LineString(LngLatAlt... points) {
        coordinates.addAll(Arrays.asList(points));
    }

    public List<LngLatAlt> getCoordinates() {
        return coordinates;
    }
}
