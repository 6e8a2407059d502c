/*
 * Converts an export's feature collection into a GPX 1.1 XML file. getFile creates the target file
 * and picks a DOM builder from the geometry type: getGPXWaypoints for type 0 and getGPXTrack for
 * any other type. It then writes the DOM to the file with an identity Transformer. The waypoint
 * builder emits one wpt per Point feature. The track builder emits one trk per LineString or
 * Polygon feature and uses getTrkSeg for the points. Both builders return null when there is no
 * data or the first geometry is unsupported, and any exception raised inside getFile's try becomes
 * a null result.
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Class to convert GeoJSON to GPX
 *
 */
public class ToGPX {

    /**
     * Method to create GPX file from ExportObject
     * @param exportObject Object of the file are exported
     * @return exported File or null if error
     */
    public static File getFile(ExportObject exportObject) {
        // This runs outside the try, so anything it throws reaches the caller instead of turning
        // into a null result.
        final File exportDir = UtilsFunctions.createDirIfNotExists(exportObject.getExportDirectory());
        try {
            final File gpxFile = UtilsFunctions.createFile(exportObject.getFileName(), "gpx",exportDir);
            // Holds whichever builder's DOM is chosen below; a builder may return null for empty
            // or unsupported data.
            DOMSource xmlDOM = null;
            // geometry type 0 = points
            if (exportObject.getGeometryType() == 0)
                xmlDOM = getGPXWaypoints(exportObject);
            else
                xmlDOM = getGPXTrack(exportObject);
            // newTransformer() with no stylesheet is an identity transform: it serialises the DOM
            // tree as XML to the stream unchanged.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            FileOutputStream fileOutputStream = new FileOutputStream(gpxFile);
            StreamResult result = new StreamResult(fileOutputStream);
            transformer.transform(xmlDOM, result);
            // Closing after transform flushes the written bytes to the file before the File is
            // returned.
            fileOutputStream.close();

            return gpxFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (TransformerException e) {
            e.printStackTrace();
            return null;
        } catch(ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Does the same as the single-argument overload, but the directory and file are obtained
     * through the Context-taking UtilsFunctions helpers.
     */
    public static File getFile(ExportObject exportObject, Context context) {
        final File exportDir = UtilsFunctions.createDirIfNotExists(context, exportObject.getExportDirectory());
        try {
            final File gpxFile = UtilsFunctions.createFile(context, exportObject.getFileName(), "gpx",exportDir);
            DOMSource xmlDOM = null;
            // geometry type 0 = points
            if (exportObject.getGeometryType() == 0)
                xmlDOM = getGPXWaypoints(exportObject);
            else
                xmlDOM = getGPXTrack(exportObject);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            FileOutputStream fileOutputStream = new FileOutputStream(gpxFile);
            StreamResult result = new StreamResult(fileOutputStream);
            transformer.transform(xmlDOM, result);
            fileOutputStream.close();

            return gpxFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (TransformerException e) {
            e.printStackTrace();
            return null;
        } catch(ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Method to create DOM document that represent GPX waypoints
     * @param exportObject ExportObject
     * @return DOM document that represent GPX
     * @throws ParserConfigurationException
     */
    public static DOMSource getGPXWaypoints(ExportObject exportObject) throws ParserConfigurationException {
        // A fresh, empty DOM document is built on each call, so no state is shared between
        // exports.
        final Document document = DocumentBuilderFactory
                .newInstance()
                .newDocumentBuilder()
                .newDocument();

        // The root gpx element is created in the GPX 1.1 namespace and carries fixed version and
        // creator attributes.
        final Element gpx = document.createElementNS("http://www.topografix.com/GPX/1/1", "gpx");
        gpx.setAttribute("version", "1.1");
        gpx.setAttribute("creator", "Mapit GIS");
        document.appendChild(gpx);


        // The metadata name is always the export's name, and it is added before the data check
        // below.
        final Element metadata = document.createElement("metadata");
        gpx.appendChild(metadata);

        final Element metadataName = document.createElement("name");
        metadataName.setTextContent(exportObject.getName());
        metadata.appendChild(metadataName);

        final FeatureCollection data = exportObject.getExportData();

        // A null or empty collection returns null, which discards the metadata already built;
        // getFile then fails inside its try and returns null.
        if (data==null||data.getFeatures().size()<1)
            return null;

        // Only the first feature's geometry is checked, but every feature is cast to Point below,
        // so a mixed collection throws ClassCastException on the first non-Point feature.
        if (!(data.getFeatures().get(0).getGeometry() instanceof Point))
            return null;

        for (int i = 0; i < data.getFeatures().size(); i++) {
            final Feature feature = data.getFeatures().get(i);
            final Point geometry = (Point)feature.getGeometry();

            final Element wpt = document.createElement("wpt");
            // Coordinates are written with Double.toString, so 45.5 becomes "45.5" and very small
            // values use exponent form, for example "1.0E-4".
            wpt.setAttribute("lat", Double.toString(geometry.getCoordinates().getLatitude()));
            wpt.setAttribute("lon", Double.toString(geometry.getCoordinates().getLongitude()));

            final Element elevation = document.createElement("ele");
            // The altitude is always written, even when it is 0.0.
            elevation.setTextContent(Double.toString(geometry.getCoordinates().getAltitude()));
            wpt.appendChild(elevation);

            final Element name = document.createElement("name");
            // The fallback name is "WPT " plus the index, for example "WPT 0". It stays when there
            // is no "name" value, or when one that is not a String throws ClassCastException,
            // which is caught here.
            String nameString = "WPT "+ i;
            try {
                final Object nameProperty = feature.getProperties().get("name");
                if (nameProperty != null)
                    nameString = (String)nameProperty;
            } catch (Exception e) {
                e.printStackTrace();
            }
            name.setTextContent(nameString);
            wpt.appendChild(name);

            // The description starts as the export name and is replaced by the feature's
            // "description" property. A non-String value throws ClassCastException, which is
            // caught and keeps the earlier text.
            final Element description = document.createElement("desc");
            String descriptionString = exportObject.getName();
            try {
                descriptionString = (String)feature.getProperty("description");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With more than two properties, for example name, description and one more key, the
            // whole description is replaced by "Attributes:\n" plus the attributes string built by
            // UtilsFunctions.
            if (feature.getProperties().size()>2)
                descriptionString = "Attributes:\n"+ UtilsFunctions.getAttributesString(feature.getProperties());
            description.setTextContent(descriptionString);
            wpt.appendChild(description);

            // The timestamp is the moment of export, not of the point. It is formatted in the
            // default time zone, and a literal "Z" is appended.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            String currentDateandTime = sdf.format(new Date())+"Z";

            final Element time = document.createElement("time");
            time.setTextContent(currentDateandTime);
            wpt.appendChild(time);

            gpx.appendChild(wpt);
        }
        return new DOMSource(document);
    }

    /**
     * Method to create DOM document that represent GPX Tracks
     * @param exportObject ExportObject
     * @return DOM document that represent GPX
     * @throws ParserConfigurationException
     */
    public static DOMSource getGPXTrack(ExportObject exportObject) throws ParserConfigurationException {
        // Builds the GPX document the same way as getGPXWaypoints, with the same root and
        // metadata, but fills it with tracks.
        final Document document = DocumentBuilderFactory
                .newInstance()
                .newDocumentBuilder()
                .newDocument();

        final Element gpx = document.createElementNS("http://www.topografix.com/GPX/1/1", "gpx");
        gpx.setAttribute("version", "1.1");
        gpx.setAttribute("creator", "Mapit GIS");
        document.appendChild(gpx);


        final Element metadata = document.createElement("metadata");
        gpx.appendChild(metadata);

        final Element metadataName = document.createElement("name");
        metadataName.setTextContent(exportObject.getName());
        metadata.appendChild(metadataName);

        final FeatureCollection data = exportObject.getExportData();

        // A null or empty collection returns null before any trk is added.
        if (data==null||data.getFeatures().size()<1)
            return null;


        // The first feature's geometry decides the branch, and every feature is then cast to that
        // type. LineString uses its coordinates, Polygon uses its exterior ring, and any other
        // type returns null.
        if (data.getFeatures().get(0).getGeometry() instanceof LineString) {
            for (int i = 0; i < data.getFeatures().size(); i++) {
                final Feature feature = data.getFeatures().get(i);
                final LineString geometry = (LineString) feature.getGeometry();

                // Each feature becomes its own trk, appended to the root before its children are
                // filled.
                final Element trk = document.createElement("trk");
                gpx.appendChild(trk);

                final Element description = document.createElement("desc");
                String descriptionString = exportObject.getName();
                try {
                    descriptionString = (String)feature.getProperty("description");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (feature.getProperties().size()>2)
                    descriptionString = "Attributes:\n"+ UtilsFunctions.getAttributesString(feature.getProperties());
                description.setTextContent(descriptionString);
                trk.appendChild(description);

                // The timestamp is computed once per feature, and the same string is passed to
                // getTrkSeg for every point of that track.
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String currentDateandTime = sdf.format(new Date())+"Z";

                final Element time = document.createElement("time");
                time.setTextContent(currentDateandTime);
                trk.appendChild(time);

                final Element number = document.createElement("number");
                // Each trk's number element is the literal "1", whatever its position in the
                // collection.
                number.setTextContent("1");
                trk.appendChild(number);

                trk.appendChild(getTrkSeg(geometry.getCoordinates(), document, currentDateandTime));
            }
        } else if (data.getFeatures().get(0).getGeometry() instanceof Polygon) {
            for (int i = 0; i < data.getFeatures().size(); i++) {
                final Feature feature = data.getFeatures().get(i);
                final Polygon geometry = (Polygon) feature.getGeometry();

                final Element trk = document.createElement("trk");
                gpx.appendChild(trk);

                final Element description = document.createElement("desc");
                String descriptionString = exportObject.getName();
                try {
                    descriptionString = (String)feature.getProperty("description");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (feature.getProperties().size()>2)
                    descriptionString = "Attributes:\n"+ UtilsFunctions.getAttributesString(feature.getProperties());
                description.setTextContent(descriptionString);
                trk.appendChild(description);

                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                String currentDateandTime = sdf.format(new Date())+"Z";

                final Element time = document.createElement("time");
                time.setTextContent(currentDateandTime);
                trk.appendChild(time);

                final Element number = document.createElement("number");
                number.setTextContent("1");
                trk.appendChild(number);

                // Only the exterior ring is exported, so any interior rings of the polygon are not
                // written.
                trk.appendChild(getTrkSeg(geometry.getExteriorRing(), document, currentDateandTime));
            }
        } else
            return null;

        return new DOMSource(document);
    }

    /**
     * Emits one trkpt per coordinate, in list order, each with lat/lon attributes, an ele child
     * and the given time text. An empty list yields an empty trkseg.
     */
    private static Element getTrkSeg(List<LngLatAlt> coordinates, Document document, String time) {
        final Element trkseg = document.createElement("trkseg");
        for (int i = 0; i < coordinates.size(); i++) {
            final Element trkpt = document.createElement("trkpt");
            trkpt.setAttribute("lat", Double.toString(coordinates.get(i).getLatitude()));
            trkpt.setAttribute("lon", Double.toString(coordinates.get(i).getLongitude()));
            final Element elevation = document.createElement("ele");
            elevation.setTextContent(Double.toString(coordinates.get(i).getAltitude()));
            trkpt.appendChild(elevation);

            final Element currentTime = document.createElement("time");
            currentTime.setTextContent(time);
            trkpt.appendChild(currentTime);

            trkseg.appendChild(trkpt);
        }

        return trkseg;
    }
}
