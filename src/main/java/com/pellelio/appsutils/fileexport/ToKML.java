/*
 * Converts an export's feature collection into a KML document and writes it to a .kml file.
 * getFile creates the file and calls getKMLContent, which gets a header from setKMLHeader. The
 * header holds a kml root, a Document with name and description, two Style entries and a StyleMap
 * "m_red" pairing them. For each feature, the builder chosen by the geometry type (1 path, 2
 * polygon, 0 point) appends one Placemark to that Document. Each builder adds ExtendedData from
 * the feature's properties through addExtendedData. Coordinates are written in lon,lat,alt order,
 * and parser, transform and IO failures make getFile return null.
 */
package com.pellelio.appsutils.fileexport;

import android.content.Context;

import com.pellelio.appsutils.R;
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
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class to convert GeoJSON to KML
 *
 */
public class ToKML {

    /**
     * Only IOException, TransformerException and ParserConfigurationException are caught here.
     * Runtime exceptions from the builders, such as ClassCastException, reach the caller.
     */
    public static File getFile(ExportObject exportObject, Context context) {
        // This runs outside the try, so its exceptions are not turned into a null result.
        final File exportDir = UtilsFunctions.createDirIfNotExists(context, exportObject.getExportDirectory());
        try {
            final File kmlFile = UtilsFunctions.createFile(context, exportObject.getFileName(), "kml",exportDir);
            final DOMSource xmlDOM = getKMLContent(exportObject, context);

            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            final FileOutputStream fileOutputStream = new FileOutputStream(kmlFile);
            final StreamResult result = new StreamResult(fileOutputStream);
            // Identity transform: the DOM is serialised as XML to the file stream.
            transformer.transform(xmlDOM, result);
            fileOutputStream.close();

            return kmlFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (TransformerException e) {
            e.printStackTrace();
            return null;
        } catch(ParserConfigurationException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static DOMSource getKMLContent(ExportObject exportObject, Context context) throws ParserConfigurationException {
        Document document = setKMLHeader(exportObject);
        // setKMLHeader creates exactly one element named "Document", so item(0) is the container
        // that all placemarks are appended to.
        NodeList nodes = document.getElementsByTagName("Document");
        Element documentElement = (Element) nodes.item(0);

        FeatureCollection data = exportObject.getExportData();

        // geometry types: 0 = points, 1 = tracks, 2 = polygons
        if (data!=null&&data.getFeatures().size()>0) {
            // The declared geometry type, not the features, picks the builder, and each builder
            // casts the geometry. A feature of another type therefore throws ClassCastException.
            // Null or empty data, or a type other than 0, 1 and 2, leaves a document holding only
            // the header rather than returning null.
            if (exportObject.getGeometryType() == 1)
                for (int i = 0; i < exportObject.getExportData().getFeatures().size() ; i++) {
                    Feature feature = data.getFeatures().get(i);
                    documentElement.appendChild(createPath(feature, document, context));
                }

            if (exportObject.getGeometryType() == 2)
                for (int i = 0; i < exportObject.getExportData().getFeatures().size() ; i++) {
                    Feature feature = data.getFeatures().get(i);
                    documentElement.appendChild(createPolygon(feature, document, context));
                }

            if (exportObject.getGeometryType() == 0)
                for (int i = 0; i < exportObject.getExportData().getFeatures().size() ; i++) {
                    Feature feature = data.getFeatures().get(i);
                    documentElement.appendChild(createPlacemark(feature, document, context));
                }
        }

        return new DOMSource(document);
    }

    /**
     * Builds a point Placemark with name, description, a Point with one coordinate tuple, and
     * ExtendedData.
     */
    public static Element createPlacemark(Feature feature, Document document, Context context) {
        final Element placemark = document.createElement("Placemark");

        final Element name = document.createElement("name");
        // The "name" property is cast outside any try, so a non-String name throws
        // ClassCastException out of this method.
        name.setTextContent((String)feature.getProperty("name"));
        placemark.appendChild(name);

        final Element description = document.createElement("description");
        String descriptionString = (String)feature.getProperty("name");
        // A non-String "description" throws ClassCastException, which is caught here and keeps the
        // name as the description.
        try {
            descriptionString = (String)feature.getProperty("description");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // More than two properties replace the description with the localised exportAttributes
        // string, then ":\n", then the attributes string from UtilsFunctions.
        if (feature.getProperties().size()>2)
            descriptionString = context.getResources().getString(R.string.exportAttributes)
                    +":\n"+UtilsFunctions.getAttributesString(feature.getProperties());
        description.setTextContent(descriptionString);
        placemark.appendChild(description);

        final Element point = document.createElement("Point");
        placemark.appendChild(point);

        final Element points = document.createElement("coordinates");
        final Point geometry = (Point)feature.getGeometry();
        // KML puts longitude first: lon 12.5, lat 41.9 and alt 0.0 become "12.5,41.9,0.0".
        points.setTextContent(Double.toString(geometry.getCoordinates().getLongitude()) + "," +
                                Double.toString(geometry.getCoordinates().getLatitude()) + "," +
                                Double.toString(geometry.getCoordinates().getAltitude()));
        point.appendChild(points);

        addExtendedData(placemark, document, feature.getProperties());

        return placemark;
    }

    /**
     * Builds a LineString Placemark. Its styleUrl "#m_red" points at the StyleMap written by
     * setKMLHeader, so the path is drawn with the red style normally and the white style when
     * highlighted.
     */
    public static Element createPath(Feature feature, Document document, Context context) {
        final Element placemark = document.createElement("Placemark");

        final Element styleUrl = document.createElement("styleUrl");
        styleUrl.setTextContent("#m_red");
        placemark.appendChild(styleUrl);

        final Element name = document.createElement("name");
        name.setTextContent((String)feature.getProperty("name"));
        placemark.appendChild(name);

        final Element description = document.createElement("description");
        String descriptionString = (String)feature.getProperty("name");
        try {
            // Unlike createPlacemark, this description comes from the geometry's own property map,
            // not the feature's; any exception keeps the name.
            descriptionString = (String)feature.getGeometry().getProperties().get("description");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (feature.getProperties().size()>2)
            descriptionString = context.getResources().getString(R.string.exportAttributes)
                    +":\n"+UtilsFunctions.getAttributesString(feature.getProperties());
        description.setTextContent(descriptionString);
        placemark.appendChild(description);

        final Element path = document.createElement("LineString");
        placemark.appendChild(path);

        final Element extrude = document.createElement("extrude");
        extrude.setTextContent("1");

        final Element tessellate = document.createElement("tessellate");
        tessellate.setTextContent("1");
        // tessellate and altitudeMode become children of the LineString, ahead of its coordinates.
        path.appendChild(tessellate);

        final Element altitudeMode = document.createElement("altitudeMode");
        altitudeMode.setTextContent("1");
        path.appendChild(altitudeMode);

        final Element points = document.createElement("coordinates");
        final LineString geometry = (LineString)feature.getGeometry();
        // getPoints turns the line's coordinates into space-separated lon,lat,alt tuples.
        points.setTextContent(getPoints(geometry.getCoordinates()));
        path.appendChild(points);

        addExtendedData(placemark, document, feature.getProperties());

        return placemark;
    }

    /**
     * Builds a Polygon Placemark from the exterior ring only. It sets no styleUrl, so it does not
     * reference the header styles.
     */
    public static Element createPolygon(Feature feature, Document document, Context context) {
        final Element placemark = document.createElement("Placemark");

        final Element polygon = document.createElement("Polygon");
        // The Polygon is appended before name and description, so it comes first among the
        // Placemark's children in the output.
        placemark.appendChild(polygon);

        final Element name = document.createElement("name");
        name.setTextContent((String)feature.getProperty("name"));
        placemark.appendChild(name);

        final Element description = document.createElement("description");
        String descriptionString = (String)feature.getProperty("name");
        try {
            // As in createPath, the description is read from the geometry's property map, and a
            // failure keeps the name.
            descriptionString = (String)feature.getGeometry().getProperties().get("description");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (feature.getProperties().size()>2)
            descriptionString = context.getResources().getString(R.string.exportAttributes)
                    +":\n"+UtilsFunctions.getAttributesString(feature.getProperties());
        description.setTextContent(descriptionString);
        placemark.appendChild(description);

        final Element extrude = document.createElement("extrude");
        extrude.setTextContent("1");

        final Element tessellate = document.createElement("tessellate");
        tessellate.setTextContent("1");
        polygon.appendChild(tessellate);

        final Element altitudeMode = document.createElement("altitudeMode");
        altitudeMode.setTextContent("1");
        polygon.appendChild(altitudeMode);

        // The ring sits under outerBoundaryIs as a LinearRing, and interior rings are not written.
        final Element outerBoundary = document.createElement("outerBoundaryIs");
        polygon.appendChild(outerBoundary);

        final Element ring = document.createElement("LinearRing");
        outerBoundary.appendChild(ring);

        final Element points = document.createElement("coordinates");
        final Polygon geometry = (Polygon)feature.getGeometry();
        points.setTextContent(getPoints(geometry.getExteriorRing()));
        ring.appendChild(points);

        addExtendedData(placemark, document, feature.getProperties());

        return placemark;
    }

    /**
     * Writes one Data element per property, named by its key, with a value child. String, Double,
     * Integer and Long values are turned into text, so Integer 7 gives "7". A null value or any
     * other type, such as Boolean true, gives an empty value. An empty map still adds an empty
     * ExtendedData.
     */
    private static void addExtendedData(Element placemark, Document document, Map<String, Object> properties) {
        final Element extendedData = document.createElement("ExtendedData");
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            final Element data = document.createElement("Data");

            String keyString = entry.getKey();
            data.setAttribute("name", keyString);

            String value = "";
            final Element element = document.createElement("value");
            if (entry.getValue()!=null &&entry.getValue() instanceof String)
                value = (String)entry.getValue();
            if (entry.getValue()!=null &&entry.getValue() instanceof Double)
                value = Double.toString((double)entry.getValue());
            if (entry.getValue()!=null &&entry.getValue() instanceof Integer)
                value = Integer.toString((int)entry.getValue());
            if (entry.getValue()!=null &&entry.getValue() instanceof Long)
                value = Long.toString((long)entry.getValue());
            element.setTextContent(value);

            data.appendChild(element);
            extendedData.appendChild(data);
        }
        placemark.appendChild(extendedData);
    }



    /**
     * Creates the DOM, the kml root in the KML 2.2 namespace and the single Document element that
     * getKMLContent later looks up by tag name. Shared styles are declared here.
     */
    private static Document setKMLHeader(ExportObject exportObject) throws ParserConfigurationException {
        final Document document = DocumentBuilderFactory
                .newInstance()
                .newDocumentBuilder()
                .newDocument();

        final Element source = document.createElementNS("http://www.opengis.net/kml/2.2", "kml");
        document.appendChild(source);

        final Element kmlDocument = document.createElement("Document");
        source.appendChild(kmlDocument);

        final Element name = document.createElement("name");
        name.setTextContent(exportObject.getName());
        kmlDocument.appendChild(name);

        final Element description = document.createElement("description");
        description.setTextContent(exportObject.getDescription());
        kmlDocument.appendChild(description);

        final Element styleRed = document.createElement("Style");
        styleRed.setAttribute("id", "red");
        kmlDocument.appendChild(styleRed);

        final Element lineStyleRed = document.createElement("LineStyle");
        styleRed.appendChild(lineStyleRed);

        final Element widthRed = document.createElement("width");
        // The line width depends on geometry type: "2" for tracks (1) and "8" for polygons (2).
        // For points (0) the width element stays empty.
        if (exportObject.getGeometryType()==1)
            widthRed.setTextContent("2");
        if (exportObject.getGeometryType()==2)
            widthRed.setTextContent("8");
        lineStyleRed.appendChild(widthRed);

        // The colours are fixed hex literals for the line (LineStyle) and the fill (PolyStyle).
        final Element colorRed = document.createElement("color");
        colorRed.setTextContent("ff0000ff");
        lineStyleRed.appendChild(colorRed);

        final Element polyStyleRed = document.createElement("PolyStyle");
        styleRed.appendChild(polyStyleRed);

        final Element polycolorRed = document.createElement("color");
        polycolorRed.setTextContent("590000ff");
        polyStyleRed.appendChild(polycolorRed);

        // The "white" style repeats the red style's structure and width rule, only with other
        // colour literals.
        final Element styleWhite = document.createElement("Style");
        styleWhite.setAttribute("id", "white");
        kmlDocument.appendChild(styleWhite);

        final Element lineStyleWhite = document.createElement("LineStyle");
        styleWhite.appendChild(lineStyleWhite);

        final Element widthWhite = document.createElement("width");
        if (exportObject.getGeometryType()==1)
            widthWhite.setTextContent("2");
        if (exportObject.getGeometryType()==2)
            widthWhite.setTextContent("8");
        lineStyleWhite.appendChild(widthWhite);

        final Element colorWhite = document.createElement("color");
        colorWhite.setTextContent("ffffffff");
        lineStyleWhite.appendChild(colorWhite);

        final Element polyStyleWhite = document.createElement("PolyStyle");
        styleWhite.appendChild(polyStyleWhite);

        final Element pollcolorWhite = document.createElement("color");
        pollcolorWhite.setTextContent("59ffffff");
        polyStyleWhite.appendChild(pollcolorWhite);

        // The StyleMap "m_red" maps the "normal" key to "#red" and the "highlight" key to
        // "#white"; createPath refers to it by that id.
        final Element mapStyle = document.createElement("StyleMap");
        mapStyle.setAttribute("id", "m_red");
        kmlDocument.appendChild(mapStyle);

        final Element mapStylePaint = document.createElement("Pair");
        mapStyle.appendChild(mapStylePaint);

        final Element mapStylePaintKey = document.createElement("key");
        mapStylePaintKey.setTextContent("normal");
        mapStylePaint.appendChild(mapStylePaintKey);

        final Element mapStyleUrl = document.createElement("styleUrl");
        mapStyleUrl.setTextContent("#red");
        mapStylePaint.appendChild(mapStyleUrl);

        final Element mapStylePaintHigh = document.createElement("Pair");
        mapStyle.appendChild(mapStylePaintHigh);

        final Element mapStylePaintKeyHighlight = document.createElement("key");
        mapStylePaintKeyHighlight.setTextContent("highlight");
        mapStylePaintHigh.appendChild(mapStylePaintKeyHighlight);

        final Element mapStyleUrlHighlight = document.createElement("styleUrl");
        mapStyleUrlHighlight.setTextContent("#white");
        mapStylePaintHigh.appendChild(mapStyleUrlHighlight);

        return document;
    }

    /**
     * Joins the coordinates as "lon,lat,alt" tuples, each followed by a space, so two points give
     * "1.0,2.0,0.0 3.0,4.0,0.0 " with a trailing space. An empty list gives "".
     */
    private static String getPoints(List<LngLatAlt> coordinates) {
        String out = "";
        for (int i = 0; i < coordinates.size(); i++){
            out += Double.toString(coordinates.get(i).getLongitude())+","+
                    Double.toString(coordinates.get(i).getLatitude())+","+
                    Double.toString(coordinates.get(i).getAltitude())+" ";
        }

        return out;
    }

}
