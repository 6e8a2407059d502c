/*
 * Writes the ENTITIES section and the end of a DXF file for the shapes in an ExportBag, projecting
 * each point to Lambert X/Y metres. getDXFEndPart sets the shared static origin lat0/lon0 from the
 * first point of the first shape. getLambertPoints projects against that origin, and
 * createLineEntity turns the projected points into LINE and POINT entities. getLambertPoints
 * therefore relies on getDXFEndPart having set the origin first.
 */
package com.pellelio.mappadpro.utilities.export;

import android.content.Context;

import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.simplegeotools.Conversions.LatLonToLambert;
import com.pellelio.simplegeotools.Geometry.XYmeters;

import java.util.ArrayList;

public class ToDXF {

    /**
     * Projection origin shared by all shapes of one export; -1 until getDXFEndPart sets it.
     */
    private static double lat0 = -1, lon0 = -1;


    public static ArrayList<XYmeters> getLambertPoints(ArrayList<Waypoint> geoPoints) {
        ArrayList<XYmeters> result = new ArrayList<>();

        for (int i = 0; i < geoPoints.size(); i++) {
            result.add(LatLonToLambert.getXY((double) geoPoints.get(i).getLatitudeE6() / 1e6, (double) geoPoints.get(i).getLongitudeE6() / 1e6, lat0, lon0));
        }

        return result;
    }

    public static String getDXFEndPart(Context context, ExportBag ebag) {
        StringBuilder result = new StringBuilder();

        result.append(System.getProperty("line.separator") + "ENTITIES");

        for (int i = 0; i < ebag.getExport_shape_ids().size(); i++) {
            ArrayList<Waypoint> orig = null;

            orig = MapPadFunctions.getGeoPoints(context, ebag.getExport_shape_ids().get(i));

            // the first point of the first shape is the projection origin
            if (i == 0) {
                // Requires the first shape to have at least one point.
                lat0 = (double) orig.get(0).getLatitudeE6() / 1e6;
                lon0 = (double) orig.get(0).getLongitudeE6() / 1e6;
            }

            // Every shape uses the same origin, so all coordinates lie in one plane.
            result.append(createLineEntity(getLambertPoints(orig), ebag.getExport_geometry_type()));
        }

        result.append(System.getProperty("line.separator") + "0"
                + System.getProperty("line.separator") + "ENDSEC"
                + System.getProperty("line.separator") + "0"
                + System.getProperty("line.separator") + "EOF");


        return result.toString();
    }


    public static String createLineEntity(ArrayList<XYmeters> geoPoints, int type) {
        StringBuilder result = new StringBuilder();

        int handle = 0;

        if (type == 2) {
            for (int i = 0; i < geoPoints.size(); i++) {
                handle++;
                // DXF group codes: 0 is the entity type, 5 the handle, 8 the layer, 10/20/30 the
                // start X/Y/Z and 11/21/31 the end X/Y/Z; Z is always 0.0.
                result.append("\n0\nLINE\n5\n" + handle + "\n8\nLINE\n10\n" + geoPoints.get(i).getX() + "\n20\n" + geoPoints.get(i).getY() + "\n30\n0.0");

                if (i < geoPoints.size() - 1) {
                    result.append("\n11\n" + geoPoints.get(i + 1).getX() + "\n21\n" + geoPoints.get(i + 1).getY() + "\n31\n0.0");
                } else {
                    // The last segment returns to the first point to close the ring.
                    result.append("\n11\n" + geoPoints.get(0).getX() + "\n21\n" + geoPoints.get(0).getY() + "\n31\n0.0");
                }
            }
        }

        if (type == 1) {
            for (int i = 0; i < geoPoints.size() - 1; i++) {
                handle++;
                result.append("\n0\nLINE\n5\n" + handle + "\n8\nLINE\n10\n" + geoPoints.get(i).getX() + "\n20\n" + geoPoints.get(i).getY() + "\n30\n0.0");
                result.append("\n11\n" + geoPoints.get(i + 1).getX() + "\n21\n" + geoPoints.get(i + 1).getY() + "\n31\n0.0");
            }
        }

        for (int i = 0; i < geoPoints.size(); i++) {
            handle++;
            result.append("\n0\nPOINT\n5\n" + handle + "\n8\nPOINT\n10\n" + geoPoints.get(i).getX() + "\n20\n" + geoPoints.get(i).getY() + "\n30\n0.0");
        }

        return result.toString();
    }

}
