/*
 * Fetches a WMS capabilities document off the main thread, extracts one geographic extent and
 * publishes the result on the main thread through the WMSListener singleton. The search is scoped:
 * it looks under a Layer whose direct Name equals layerName, and otherwise under the whole
 * document. A description is always delivered, even on failure, so the listener must cope with an
 * extent that is empty or was never set.
 */
package com.pellelio.mappadpro.googleoverlays.wms;

import android.app.Activity;
import android.os.AsyncTask;

import com.pellelio.mappadpro.geo.WMS.WMSDescription;
import com.pellelio.mappadpro.geo.WMS.WMSListener;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the extent of a WMS layer from the service's 1.3.0 capabilities (the layer's first
 * EX_GeographicBoundingBox, or the 1.1.1 LatLonBoundingBox; the document's first when no Layer has
 * that name) as "south,west,north,east" and hands the description to
 * WMSListener; the extent stays "" when it cannot be read.
 */
public class WMSCapabilities extends AsyncTask<Void, Void, WMSDescription> {

    private final String url;
    private final String layerName;

    public WMSCapabilities(Activity activity, String baseUrl, String layerName) {
        // The request asks for VERSION=1.3.0. A reply in 1.1.1 form is still read through the
        // LatLonBoundingBox branch.
        this.url = baseUrl + "?REQUEST=GetCapabilities&SERVICE=WMS&VERSION=1.3.0";
        this.layerName = layerName;
    }

    @Override
    protected WMSDescription doInBackground(Void... voids) {
        WMSDescription desc = new WMSDescription();
        try {
            InputStream in = new URL(url).openStream();
            // The parser is not namespace aware, so tags are matched by their names exactly as
            // written. A prefixed tag such as wms:Layer would not match "Layer".
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            in.close();
            // the box of the Layer named layerName (its first, so its own before its sublayers')
            Element scope = doc.getDocumentElement();
            NodeList names = doc.getElementsByTagName("Name");
            for (int i = 0; i < names.getLength(); i++) {
                // The Name must be a direct child of a Layer, which skips Name elements belonging
                // to Service, Style and other parents.
                if (names.item(i).getTextContent().trim().equals(layerName)
                        && names.item(i).getParentNode().getNodeName().equals("Layer")) {
                    // The loop does not stop at a match, so with several matching Layers the last
                    // one in document order becomes the scope.
                    scope = (Element) names.item(i).getParentNode();
                }
            }
            NodeList boxes = scope.getElementsByTagName("EX_GeographicBoundingBox");
            if (boxes.getLength() > 0) {
                Element box = (Element) boxes.item(0);
                // In the 1.3.0 form the values are child elements. South 44.0, west 7.0, north
                // 46.0 and east 8.0 give "44.0,7.0,46.0,8.0".
                desc.setWmsExtent(text(box, "southBoundLatitude") + "," + text(box, "westBoundLongitude")
                        + "," + text(box, "northBoundLatitude") + "," + text(box, "eastBoundLongitude"));
            } else {
                boxes = scope.getElementsByTagName("LatLonBoundingBox");
                if (boxes.getLength() > 0) {
                    Element box = (Element) boxes.item(0);
                    // In the 1.1.1 form the values are attributes: miny and maxy are latitudes,
                    // minx and maxx are longitudes. They are reordered into the same south, west,
                    // north, east string.
                    desc.setWmsExtent(box.getAttribute("miny") + "," + box.getAttribute("minx") + ","
                            + box.getAttribute("maxy") + "," + box.getAttribute("maxx"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure lands here, including a child element missing from the box, and leaves
            // the extent empty.
            desc.setWmsExtent("");
        }
        return desc;
    }

    private static String text(Element element, String tag) {
        // A missing tag makes item(0) null and the call throws. doInBackground catches that and
        // sets the empty extent.
        return element.getElementsByTagName(tag).item(0).getTextContent().trim();
    }

    @Override
    protected void onPostExecute(WMSDescription description) {
        // Runs on the main thread and hands over the description whatever the outcome of the read.
        WMSListener.getInstance().serviceCapabilitiesReceived(description);
    }
}
