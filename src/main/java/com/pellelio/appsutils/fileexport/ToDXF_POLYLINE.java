/*
 * Writes a GeoJSON feature collection to a DXF file that holds only an ENTITIES section, with no
 * HEADER or TABLES. getFile writes the string from getDXFContent. getDXFContent picks a projection
 * origin from feature 0 and wraps the output of createFeatureEntities in 0/SECTION/2/ENTITIES and
 * 0/ENDSEC/0/EOF. Each line or polygon feature becomes one POLYLINE with its VERTEX entities and a
 * SEQEND, and each point feature becomes one POINT; the feature id serves as the entity handle.
 * Coordinates are used unchanged for a CRS whose name contains 5514 and are otherwise projected
 * relative to the origin.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

import com.pellelio.appsutils.filetypes.geojson.Feature;
import com.pellelio.appsutils.filetypes.geojson.FeatureCollection;
import com.pellelio.appsutils.filetypes.geojson.LineString;
import com.pellelio.appsutils.filetypes.geojson.LngLatAlt;
import com.pellelio.appsutils.filetypes.geojson.Point;
import com.pellelio.appsutils.filetypes.geojson.Polygon;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.simplegeotools.Conversions.LatLonToLambert;
import com.pellelio.simplegeotools.Geometry.XYmeters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Convert GeoJSON to DXF file.
 *
 */
public class ToDXF_POLYLINE {

    /**
     * Returns the written file, or null when any step in the try block fails, including an empty
     * collection or a geometry of the wrong class. The text is encoded with the platform default
     * charset.
     */
    public static File getFile(ExportObject exportObject) {
        File exportDirectory = UtilsFunctions.createDirIfNotExists(exportObject.getExportDirectory());
        File file;
        FileOutputStream outputStream = null;

        try {
            file = UtilsFunctions.createFile(exportObject.getFileName(), "dxf", exportDirectory);
            //Create content of dxf file
            String dxfContent = getDXFContent(exportObject);
            outputStream = new FileOutputStream(file);
            outputStream.write(dxfContent.getBytes());
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * Same as the one-argument overload, but the directory and file are created through the
     * helpers that take a Context.
     */
    public static File getFile(ExportObject exportObject, Context context) {
        File exportDirectory = UtilsFunctions.createDirIfNotExists(context, exportObject.getExportDirectory());
        File file;
        FileOutputStream outputStream = null;

        try {
            file = UtilsFunctions.createFile(context, exportObject.getFileName(), "dxf", exportDirectory);
            //Create content of dxf file
            String dxfContent = getDXFContent(exportObject);
            outputStream = new FileOutputStream(file);
            outputStream.write(dxfContent.getBytes());
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * The result keeps the input's order and count, so index i still matches the source position
     * whose altitude is read later.
     */
    public static ArrayList<XYmeters> getLambertPoints(double startLat, double startLon, List<LngLatAlt> points) {
        ArrayList<XYmeters> xyPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            xyPoints.add(LatLonToLambert.getXY(points.get(i).getLatitude(), points.get(i).getLongitude(), startLat, startLon));
        }
        return xyPoints;
    }

    /**
     * Longitude goes to X and latitude to Y, with no projection.
     */
    public static ArrayList<XYmeters> getPoints(List<LngLatAlt> points) {
        ArrayList<XYmeters> xyPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            double lat = points.get(i).getLatitude();
            double lon = points.get(i).getLongitude();
            xyPoints.add(new XYmeters(lon, lat));
        }
        return xyPoints;
    }

    /**
     * Every line here ends with the system line separator, as does every line from
     * createFeatureEntities. The pieces can therefore be joined without extra breaks before
     * 0/ENDSEC.
     */
    public static String getDXFContent(ExportObject exportObject) {
        StringBuilder dxfContent = new StringBuilder();
        String lineSep = System.getProperty("line.separator");
        //Section start
        dxfContent.append("0").append(lineSep)
                .append("SECTION").append(lineSep)
                .append("2").append(lineSep)
                .append("ENTITIES").append(lineSep);

        // geometry type: 0 = point, 1 = line, 2 = polygon
        double startLat = 0;
        double startLon = 0;
        // The origin is the first position of feature 0, and an empty collection or empty
        // coordinate list throws here. Any other geometry type keeps 0,0 and produces an empty
        // section.
        if (exportObject.getGeometryType() == 0) {
            Point p = (Point) exportObject.getExportData().getFeatures().get(0).getGeometry();
            startLat = p.getCoordinates().getLatitude();
            startLon = p.getCoordinates().getLongitude();
        }
        if (exportObject.getGeometryType() == 1) {
            LineString l = (LineString) exportObject.getExportData().getFeatures().get(0).getGeometry();
            startLat = l.getCoordinates().get(0).getLatitude();
            startLon = l.getCoordinates().get(0).getLongitude();
        }
        if (exportObject.getGeometryType() == 2) {
            Polygon polygon = (Polygon) exportObject.getExportData().getFeatures().get(0).getGeometry();
            startLat = polygon.getExteriorRing().get(0).getLatitude();
            startLon = polygon.getExteriorRing().get(0).getLongitude();
        }

        String featurePoints = createFeatureEntities(exportObject.getExportData(), exportObject.getGeometryType(), startLat, startLon);
        dxfContent.append(featurePoints);

        //Section end, End file
        dxfContent.append("0").append(lineSep)
                .append("ENDSEC").append(lineSep)
                .append("0").append(lineSep)
                .append("EOF");

        return dxfContent.toString();
    }

    /**
     * Each geometry is cast according to geometryType, so a collection with mixed types throws. A
     * null feature id is appended as the text null under group 5.
     */
    public static String createFeatureEntities(FeatureCollection featureCollection, int geometryType, double startLat, double startLon) {
        StringBuilder dxfFeatures = new StringBuilder();
        String lineSep = System.getProperty("line.separator");

        ArrayList<XYmeters> listOfCoordinates;
        //zistim ci je S-JTSK
        boolean is5514 = false;
        if (featureCollection.getCrs() != null) {
            try {
                // A missing or non-string CRS name throws, is printed, and leaves is5514 false, so
                // the coordinates are projected.
                is5514 = ((String) featureCollection.getCrs().getProperties().get("name")).contains("5514");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (geometryType == 2 || geometryType == 1) {
            for (int k = 0; k < featureCollection.getFeatures().size(); k++) {

                List<LngLatAlt> pointsFromFeature = null;
                // The POLYLINE start is written before the geometry is read. Its handle under
                // group 5 is the feature id, followed by the layer, colour and flags for the type.
                Feature feature = featureCollection.getFeatures().get(k);

                //puntik do suboru - zaciatok POLYLINE
                dxfFeatures.append("0").append(lineSep)
                        .append("POLYLINE").append(lineSep)
                        .append("5").append(lineSep)
                        .append(feature.getId()).append(lineSep);

                if (geometryType == 1) {
                    pointsFromFeature = ((LineString) feature.getGeometry()).getCoordinates();
                    // Uses layer LINES, colour 10, a zero base point and flag 8, the DXF 3D
                    // polyline bit, so each VERTEX Z value is kept.
                    dxfFeatures.append("8").append(lineSep)
                            .append("LINES").append(lineSep)
                            .append("62").append(lineSep)
                            .append("10").append(lineSep)
                            .append("10").append(lineSep)
                            .append("0").append(lineSep)
                            .append("20").append(lineSep)
                            .append("0").append(lineSep)
                            .append("30").append(lineSep)
                            .append("0").append(lineSep)
                            .append("70").append(lineSep)
                            .append("8").append(lineSep);

                }
                if (geometryType == 2) {
                    pointsFromFeature = ((Polygon) feature.getGeometry()).getExteriorRing();
                    // Uses layer POLYGONS, colour 0 and flag 9, the 3D bit plus the closed bit. A
                    // ring that already repeats its first position then has its last vertex on top
                    // of the first.
                    dxfFeatures.append("8").append(lineSep)
                            .append("POLYGONS").append(lineSep)
                            .append("62").append(lineSep)
                            .append("0").append(lineSep)
                            .append("10").append(lineSep)
                            .append("0").append(lineSep)
                            .append("20").append(lineSep)
                            .append("0").append(lineSep)
                            .append("30").append(lineSep)
                            .append("0").append(lineSep)
                            .append("70").append(lineSep)
                            .append("9").append(lineSep);
                }

                if (is5514) {
                    listOfCoordinates = getPoints(pointsFromFeature);
                } else {
                    listOfCoordinates = getLambertPoints(startLat, startLon, pointsFromFeature);
                }
                // Writes one VERTEX per position on the same layer as its POLYLINE, with flag 32
                // marking a 3D polyline vertex. Z is the altitude or 0.00, and the vertices get no
                // handles.
                for (int i = 0; i < listOfCoordinates.size(); i++) { //VERTEX
                    dxfFeatures.append("0").append(lineSep)
                            .append("VERTEX").append(lineSep)
                            .append("8").append(lineSep);
                    if (geometryType == 1) {
                        dxfFeatures.append("LINES").append(lineSep);
                    }
                    if (geometryType == 2) {
                        dxfFeatures.append("POLYGONS").append(lineSep);
                    }
                    dxfFeatures.append("10").append(lineSep)
                            .append(listOfCoordinates.get(i).getX()).append(lineSep)
                            .append("20").append(lineSep)
                            .append(listOfCoordinates.get(i).getY()).append(lineSep)
                            .append("30").append(lineSep);
                    if (pointsFromFeature.get(i).hasAltitude()) {
                        dxfFeatures.append(pointsFromFeature.get(i).getAltitude()).append(lineSep);
                    } else {
                        dxfFeatures.append("0.00").append(lineSep);
                    }
                    dxfFeatures.append("70").append(lineSep).append("32").append(lineSep);
                }
                // SEQEND ends the vertex list of this POLYLINE before the next feature starts.
                dxfFeatures.append("0").append(lineSep).append("SEQEND").append(lineSep);
            }
        }

        if (geometryType == 0) {
            ArrayList<LngLatAlt> pointsFromFeature = new ArrayList<>();

            // Positions of all point features are collected first and converted in one call, so
            // index i matches across the feature list, the positions and the converted
            // coordinates.
            for (int k = 0; k < featureCollection.getFeatures().size(); k++) { //vsetky features
                Point tmp = (Point) featureCollection.getFeatures().get(k).getGeometry();
                pointsFromFeature.add(tmp.getCoordinates());
            }

            if (is5514) {
                listOfCoordinates = getPoints(pointsFromFeature);
            } else {
                listOfCoordinates = getLambertPoints(startLat, startLon, pointsFromFeature);
            }
            for (int i = 0; i < featureCollection.getFeatures().size(); i++) {
                // Each POINT uses the feature id as handle, layer POINTS and colour 10; in the
                // chain, group code 10 for X follows the colour value 10. No extended data is
                // written here.
                dxfFeatures.append("0").append(lineSep)
                        .append("POINT").append(lineSep)
                        .append("5").append(lineSep)
                        .append(featureCollection.getFeatures().get(i).getId()).append(lineSep)
                        .append("8").append(lineSep)
                        .append("POINTS").append(lineSep)
                        .append("62").append(lineSep)
                        .append("10").append(lineSep)
                        .append("10").append(lineSep)
                        .append(listOfCoordinates.get(i).getX()).append(lineSep)
                        .append("20").append(lineSep)
                        .append(listOfCoordinates.get(i).getY()).append(lineSep);

                if (pointsFromFeature.get(i).hasAltitude()) {
                    dxfFeatures.append("30").append(lineSep)
                            .append(pointsFromFeature.get(i).getAltitude()).append(lineSep);
                } else {
                    dxfFeatures.append("30").append(lineSep)
                            .append("0.00").append(lineSep);
                }
            }

        }
        return dxfFeatures.toString();
    }

}
