/*
 * Writes a GeoJSON feature collection of points, lines or polygons to a DXF text file with a fixed
 * header. getFile creates the target file, joins getDxfHeader and getDXFContent, and writes the
 * result. getDXFContent picks a projection origin from the first feature and hands the collection
 * to createFeatureEntities. For lines and polygons, createFeatureEntities emits one LINE per
 * segment and one POINT per vertex; for points, it emits one POINT per feature. Coordinates are
 * used unchanged when the collection's CRS name contains 5514, and are otherwise projected by
 * LatLonToLambert relative to that origin. The header ends in an open section whose name is the
 * first text getDXFContent writes, so the two strings must be joined in that order.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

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
public class ToDXF {

    /**
     * Returns the written file, or null when creating the file, building the content or writing
     * fails; every exception in the try block is printed and swallowed. The text is written in one
     * call to getBytes(), so it uses the platform default charset. Because getDXFContent reads
     * feature 0, an empty collection also ends here with null.
     */
    public static File getFile(ExportObject exportObject) {
        File exportDirectory = UtilsFunctions.createDirIfNotExists(exportObject.getExportDirectory());
        File file;
        FileOutputStream outputStream = null;

        try {
            file = UtilsFunctions.createFile(exportObject.getFileName(), "dxf", exportDirectory);
            //Create content of dxf file
            StringBuilder fileContent = new StringBuilder();
            // The header must come first: it stops right after the group code 2 that names a
            // section, and getDXFContent starts with the name ENTITIES.
            String dxfHeader = getDxfHeader();
            String dxfContent = getDXFContent(exportObject);
            fileContent.append(dxfHeader).append(dxfContent);

            outputStream = new FileOutputStream(file);
            outputStream.write(fileContent.toString().getBytes());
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
     * Same steps as the one-argument overload, except that the directory and file are made through
     * the UtilsFunctions helpers that take a Context; it returns null on any failure inside the
     * try block.
     */
    public static File getFile(ExportObject exportObject, Context context) {
        File exportDirectory = UtilsFunctions.createDirIfNotExists(context, exportObject.getExportDirectory());
        File file;
        FileOutputStream outputStream = null;

        try {
            file = UtilsFunctions.createFile(context, exportObject.getFileName(), "dxf", exportDirectory);
            //Create content of dxf file
            StringBuilder fileContent = new StringBuilder();
            String dxfHeader = getDxfHeader();
            String dxfContent = getDXFContent(exportObject);
            fileContent.append(dxfHeader).append(dxfContent);

            outputStream = new FileOutputStream(file);
            outputStream.write(fileContent.toString().getBytes());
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
     * Builds the fixed text written before the entities. It writes a HEADER section with the
     * version, insertion base and extents variables. It then writes a TABLES section with one
     * viewport, the layers LINE and POINT that createFeatureEntities uses, empty VIEW and UCS
     * tables, and an APPID table that registers ACAD, the name later given under group 1001. Every
     * item is a group code line followed by a value line, each ended by the system line separator.
     * The result ends with 0/SECTION/2 and expects the section name next.
     */
    public static String getDxfHeader() {
        StringBuilder dxfHeader = new StringBuilder();
        String lineSep = System.getProperty("line.separator");
        // The extents under $EXTMIN and $EXTMAX are fixed at 0,0 to 100,100 and are not computed
        // from the exported features.
        dxfHeader.append("0").append(lineSep)
                .append("SECTION").append(lineSep)
                .append("2").append(lineSep)
                .append("HEADER").append(lineSep)
                .append("9").append(lineSep)
                .append("$ACADVER").append(lineSep)
                .append("1").append(lineSep)
                .append("AC1009").append(lineSep)
                .append("9").append(lineSep)
                .append("$INSBASE").append(lineSep)
                .append("10").append(lineSep)
                .append("0.0").append(lineSep)
                .append("20").append(lineSep)
                .append("0.0").append(lineSep)
                .append("30").append(lineSep)
                .append("0.0").append(lineSep)
                .append("9").append(lineSep)
                .append("$EXTMIN").append(lineSep)
                .append("10").append(lineSep)
                .append("0").append(lineSep)
                .append("20").append(lineSep)
                .append("0").append(lineSep)
                .append("30").append(lineSep)
                .append("0").append(lineSep)
                .append("9").append(lineSep)
                .append("$EXTMAX").append(lineSep)
                .append("10").append(lineSep)
                .append("100").append(lineSep)
                .append("20").append(lineSep)
                .append("100").append(lineSep)
                .append("30").append(lineSep)
                .append("0").append(lineSep)
                .append("0").append(lineSep)
                .append("ENDSEC").append(lineSep)
                .append("0").append(lineSep)
                .append("SECTION").append(lineSep)
                .append("2").append(lineSep)
                .append("TABLES").append(lineSep)
                .append("0").append(lineSep)
                .append("TABLE").append(lineSep)
                .append("2").append(lineSep)
                .append("VPORT").append(lineSep)
                .append("70").append(lineSep)
                .append("1").append(lineSep)
                .append("0").append(lineSep)
                .append("VPORT").append(lineSep)
                .append("2").append(lineSep)
                .append("*ACTIVE").append(lineSep)
                .append("70").append(lineSep)
                .append("0").append(lineSep)
                .append("10").append(lineSep)
                .append("0.0").append(lineSep)
                .append("20").append(lineSep)
                .append("0.0").append(lineSep)
                .append("11").append(lineSep)
                .append("1.0").append(lineSep)
                .append("21").append(lineSep)
                .append("1.0").append(lineSep)
                .append("12").append(lineSep)
                .append("25").append(lineSep)
                .append("22").append(lineSep)
                .append("0").append(lineSep)
                .append("13").append(lineSep)
                .append("0.0").append(lineSep)
                .append("23").append(lineSep)
                .append("0.0").append(lineSep)
                .append("14").append(lineSep)
                .append("10.0").append(lineSep)
                .append("24").append(lineSep)
                .append("10.0").append(lineSep)
                .append("15").append(lineSep)
                .append("10.0").append(lineSep)
                .append("25").append(lineSep)
                .append("10.0").append(lineSep)
                .append("16").append(lineSep)
                .append("0.0").append(lineSep)
                .append("26").append(lineSep)
                .append("0.0").append(lineSep)
                .append("36").append(lineSep)
                .append("1.0").append(lineSep)
                .append("17").append(lineSep)
                .append("0.0").append(lineSep)
                .append("27").append(lineSep)
                .append("0.0").append(lineSep)
                .append("37").append(lineSep)
                .append("0.0").append(lineSep)
                .append("40").append(lineSep)
                .append("5.6585851927912918").append(lineSep)
                .append("41").append(lineSep)
                .append("10").append(lineSep)
                .append("42").append(lineSep)
                .append("50.0").append(lineSep)
                .append("43").append(lineSep)
                .append("0.0").append(lineSep)
                .append("44").append(lineSep)
                .append("0.0").append(lineSep)
                .append("50").append(lineSep)
                .append("0.0").append(lineSep)
                .append("51").append(lineSep)
                .append("0.0").append(lineSep)
                .append("71").append(lineSep)
                .append("0").append(lineSep)
                .append("72").append(lineSep)
                .append("100").append(lineSep)
                .append("73").append(lineSep)
                .append("1").append(lineSep)
                .append("74").append(lineSep)
                .append("3").append(lineSep)
                .append("75").append(lineSep)
                .append("0").append(lineSep)
                .append("76").append(lineSep)
                .append("0").append(lineSep)
                .append("77").append(lineSep)
                .append("0").append(lineSep)
                .append("78").append(lineSep)
                .append("0").append(lineSep)
                .append("0").append(lineSep)
                .append("ENDTAB").append(lineSep)
                .append("0").append(lineSep)
                .append("TABLE").append(lineSep)
                .append("2").append(lineSep)
                .append("LAYER").append(lineSep)
                .append("70").append(lineSep)
                .append("3").append(lineSep)
                .append("0").append(lineSep)
                .append("LAYER").append(lineSep)
                .append("2").append(lineSep)
                .append("LINE").append(lineSep)
                .append("70").append(lineSep)
                .append("0").append(lineSep)
                .append("62").append(lineSep)
                .append("3").append(lineSep)
                .append("6").append(lineSep)
                .append("CONTINUOUS").append(lineSep)
                .append("0").append(lineSep)
                .append("LAYER").append(lineSep)
                .append("2").append(lineSep)
                .append("POINT").append(lineSep)
                .append("70").append(lineSep)
                .append("0").append(lineSep)
                .append("62").append(lineSep)
                .append("10").append(lineSep)
                .append("6").append(lineSep)
                .append("CONTINUOUS").append(lineSep)
                .append("0").append(lineSep)
                .append("ENDTAB").append(lineSep)
                .append("0").append(lineSep)
                .append("TABLE").append(lineSep)
                .append("2").append(lineSep)
                .append("VIEW").append(lineSep)
                .append("70").append(lineSep)
                .append("0").append(lineSep)
                .append("0").append(lineSep)
                .append("ENDTAB").append(lineSep)
                .append("0").append(lineSep)
                .append("TABLE").append(lineSep)
                .append("2").append(lineSep)
                .append("UCS").append(lineSep)
                .append("70").append(lineSep)
                .append("0").append(lineSep)
                .append("0").append(lineSep)
                .append("ENDTAB").append(lineSep)
                .append("0").append(lineSep)
                .append("TABLE").append(lineSep)
                .append("2").append(lineSep)
                .append("APPID").append(lineSep)
                .append("70").append(lineSep)
                .append("2").append(lineSep)
                .append("0").append(lineSep)
                .append("APPID").append(lineSep)
                .append("2").append(lineSep)
                .append("ACAD").append(lineSep)
                .append("70").append(lineSep)
                .append("0").append(lineSep)
                .append("0").append(lineSep)
                .append("APPID").append(lineSep)
                .append("2").append(lineSep)
                .append("ACAD_MLEADERVER").append(lineSep)
                .append("70").append(lineSep)
                .append("0").append(lineSep)
                .append("0").append(lineSep)
                .append("ENDTAB").append(lineSep)
                .append("0").append(lineSep)
                .append("ENDSEC").append(lineSep)
                .append("0").append(lineSep)
                .append("SECTION").append(lineSep)
                .append("2").append(lineSep);

        return dxfHeader.toString();
    }

    /**
     * Projects each position with LatLonToLambert.getXY relative to the given origin. The result
     * keeps the input's order and count, so index i still matches the source position whose
     * altitude callers read.
     */
    public static ArrayList<XYmeters> getLambertPoints(double startLat, double startLon, List<LngLatAlt> points) {
        ArrayList<XYmeters> xyPoints = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            xyPoints.add(LatLonToLambert.getXY(points.get(i).getLatitude(), points.get(i).getLongitude(), startLat, startLon));
        }
        return xyPoints;
    }

    /**
     * Copies positions without projection, putting longitude into X and latitude into Y. It is
     * used when the CRS name contains 5514, and the order and count match the input.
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
     * Starts with the bare word ENTITIES and no line break before it, because the header already
     * ended with group code 2. Each entity string begins with its own newline, which ends the
     * ENTITIES line.
     */
    public static String getDXFContent(ExportObject exportObject) {
        StringBuilder dxfContent = new StringBuilder();
        dxfContent.append("ENTITIES");

        // geometry type: 0 = point, 1 = line, 2 = polygon
        double startLat = 0;
        double startLon = 0;
        // The origin is the first position of feature 0: its point, its first line coordinate or
        // its first exterior ring position. Every feature is converted against this one origin.
        // With an empty collection or an empty coordinate list, get(0) throws and getFile returns
        // null. For a geometry type other than 0, 1 or 2, the origin stays 0,0 and no entities are
        // written.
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
        // Entity text never ends with a line break, so one is added before 0/ENDSEC.
        dxfContent.append(System.getProperty("line.separator") + "0" + System.getProperty("line.separator") + "ENDSEC");
        dxfContent.append(System.getProperty("line.separator") + "0" + System.getProperty("line.separator") + "EOF");

        return dxfContent.toString();
    }

    /**
     * Each feature's geometry is cast to the class for geometryType, so a collection with mixed
     * types throws ClassCastException, which getFile turns into null. Group codes and values are
     * joined with a newline character here, unlike the header. Every entity starts with a newline
     * and ends without one.
     */
    public static String createFeatureEntities(FeatureCollection featureCollection, int geometryType, double startLat, double startLon) {
        StringBuilder dxfFeatures = new StringBuilder();
        ArrayList<XYmeters> listOfCoordinates = new ArrayList<>();
        //zistim ci je S-JTSK
        boolean is5514 = false;
        // A missing name makes contains throw, and a non-string value makes the cast throw. Either
        // exception is printed and leaves is5514 false, so the data is then projected.
        if (featureCollection.getCrs() != null) {
            try {
                is5514 = ((String) featureCollection.getCrs().getProperties().get("name")).contains("5514");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //vytvorenie poly a line
        if (geometryType == 2 || geometryType == 1) {
            int number = 0; //handle

            for (int k = 0; k < featureCollection.getFeatures().size(); k++) { //vsetky features

                List<LngLatAlt> pointsFromFeature = null;
                if (geometryType == 1) {
                    pointsFromFeature = ((LineString) featureCollection.getFeatures().get(k).getGeometry()).getCoordinates();
                }
                if (geometryType == 2) {
                    pointsFromFeature = ((Polygon) featureCollection.getFeatures().get(k).getGeometry()).getExteriorRing();
                }
                if (is5514) {
                    listOfCoordinates = getPoints(pointsFromFeature);
                } else {
                    listOfCoordinates = getLambertPoints(startLat, startLon, pointsFromFeature);
                }
                // vykreslim LINE pre body
                for (int i = 0; i < listOfCoordinates.size() - 1; i++) { //dokym sa nedojde na koniec
                    // Each consecutive pair of positions, i to i+1, gives one LINE, so n positions
                    // give n-1 LINEs and a single position gives none. When a ring repeats its
                    // first position at the end, the last LINE is the closing edge.
                    number++;
                    // The start Z is the GeoJSON altitude when present and 0.00 otherwise; the end
                    // point below writes 0.0 in the same case.
                    if (pointsFromFeature.get(i).hasAltitude()) {
                        dxfFeatures.append("\n0\n" + "LINE" + "\n5\n" + number + "\n8\n" + "LINE" + "\n10\n" + listOfCoordinates.get(i).getX() + "\n20\n" + listOfCoordinates.get(i).getY() + "\n30\n" + pointsFromFeature.get(i).getAltitude());
                    } else {
                        dxfFeatures.append("\n0\n" + "LINE" + "\n5\n" + number + "\n8\n" + "LINE" + "\n10\n" + listOfCoordinates.get(i).getX() + "\n20\n" + listOfCoordinates.get(i).getY() + "\n30\n" + "0.00");
                    }
                    // The end altitude is tested on position i+1 alone, so one segment can have a
                    // real Z at one end and 0 at the other.
                    if (pointsFromFeature.get(i + 1).hasAltitude()) {
                        // The ACAD extended data is attached to the LINE, and the feature id is
                        // written as text, and under code 1070 when it fits a 16-bit integer.
                        dxfFeatures.append("\n11\n" + listOfCoordinates.get(i + 1).getX() + "\n21\n" + listOfCoordinates.get(i + 1).getY() + "\n31\n" + pointsFromFeature.get(i + 1).getAltitude() + "\n1001\n" + "ACAD" + "\n1000\n" + "OBJECTID: " + featureCollection.getFeatures().get(k).getId() + getShortIdData(featureCollection.getFeatures().get(k).getId()));
                    } else {
                        dxfFeatures.append("\n11\n" + listOfCoordinates.get(i + 1).getX() + "\n21\n" + listOfCoordinates.get(i + 1).getY() + "\n31\n" + "0.0" + "\n1001\n" + "ACAD" + "\n1000\n" + "OBJECTID: " + featureCollection.getFeatures().get(k).getId() + getShortIdData(featureCollection.getFeatures().get(k).getId()));
                    }
                }
                // After the segments, one POINT on layer POINT is written for every position,
                // including both ends, and these carry no extended data. A ring that repeats its
                // first position therefore gets two POINTs there.
                for (int i = 0; i < listOfCoordinates.size(); i++) {
                    number++;
                    if (pointsFromFeature.get(i).hasAltitude()) {
                        dxfFeatures.append("\n0\n" + "POINT" + "\n5\n" + number + "\n8\n" + "POINT" + "\n10\n" + listOfCoordinates.get(i).getX() + "\n20\n" + listOfCoordinates.get(i).getY() + "\n30\n" + pointsFromFeature.get(i).getAltitude());
                    } else {
                        dxfFeatures.append("\n0\n" + "POINT" + "\n5\n" + number + "\n8\n" + "POINT" + "\n10\n" + listOfCoordinates.get(i).getX() + "\n20\n" + listOfCoordinates.get(i).getY() + "\n30\n" + "0.0");
                    }
                }
            }
        }
        // vykreslim POINT pre kazdy Feature v Kolekcii
        if (geometryType == 0) {
            ArrayList<LngLatAlt> pointsFromFeature = new ArrayList<>();
            // All point features are gathered first so the conversion runs once over the whole
            // list. Index i in pointsFromFeature, listOfCoordinates and the feature list then
            // refers to the same feature.
            for (int k = 0; k < featureCollection.getFeatures().size(); k++) { //vsetky features

                Point tmp = (Point) featureCollection.getFeatures().get(k).getGeometry();
                pointsFromFeature.add(tmp.getCoordinates());
            }
            if (is5514) {
                listOfCoordinates = getPoints(pointsFromFeature);
            } else {
                listOfCoordinates = getLambertPoints(startLat, startLon, pointsFromFeature);
            }
            // Handles restart at 1 here, and each feature gives exactly one POINT, so each handle
            // equals its index plus 1.
            int number = 0; //handle
            for (int i = 0; i < featureCollection.getFeatures().size(); i++) { //vsetky features
                number++;
                if (pointsFromFeature.get(i).hasAltitude()) {
                    // These POINTs carry the ACAD extended data: the id as text and then the value
                    // from getShortIdData. An id of 7 gives OBJECTID: 7 followed by 1070 and 7; an
                    // id of 40000 gives only the text.
                    dxfFeatures.append("\n0" + "\n" + "POINT" + "\n5\n" + number + "\n8\n" + "POINT" + "\n10\n" + listOfCoordinates.get(i).getX() + "\n20\n" + listOfCoordinates.get(i).getY() + "\n30\n" + pointsFromFeature.get(i).getAltitude() + "\n1001\n" + "ACAD" + "\n1000\n" + "OBJECTID: " + featureCollection.getFeatures().get(i).getId() + getShortIdData(featureCollection.getFeatures().get(i).getId()));
                } else {
                    dxfFeatures.append("\n0" + "\n" + "POINT" + "\n5\n" + number + "\n8\n" + "POINT" + "\n10\n" + listOfCoordinates.get(i).getX() + "\n20\n" + listOfCoordinates.get(i).getY() + "\n30\n" + "0.0" + "\n1001\n" + "ACAD" + "\n1000\n" + "OBJECTID: " + featureCollection.getFeatures().get(i).getId() + getShortIdData(featureCollection.getFeatures().get(i).getId()));
                }

            }
        }
        return dxfFeatures.toString();
    }

    /**
     * The id as extended data under group code 1070, a 16-bit integer; nothing when it is not one.
     */
    private static String getShortIdData(String id) {
        // Short.parseShort accepts only decimal text from -32768 to 32767 with an optional sign.
        // It throws NumberFormatException for anything else, null included, so such ids give the
        // empty string. The returned text starts with a newline, so it can follow the 1000 text
        // value directly.
        try {
            return "\n1070\n" + Short.parseShort(id);
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
