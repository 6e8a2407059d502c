/*
 * Fetches and parses a WFS capabilities document off the main thread and fills the WFSDescription
 * it was given in place. It then reports back to the adding activity on the main thread.
 * doInBackground returns true only when the whole read succeeds; any failure to connect, parse or
 * cast makes it false. onPostExecute then either passes the filled description on and resumes the
 * activity, or shows the error text. All lookups go through first and text, which search
 * descendants by local name in any namespace.
 */
package com.pellelio.mappadpro.googleoverlays.wfs;

import android.os.AsyncTask;

import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.WFS.WFSDescription;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads the GetCapabilities document of a WFS service into the description: version, title,
 * abstract and one layer per FeatureType (type name, title as name and list text, version, bbox
 * "minLon,minLat,maxLon,maxLat" from WGS84BoundingBox); then hands it to AddWFSService.
 */
public class WFSCapabilitiesParser extends AsyncTask<Void, Void, Boolean> {

    private final AddWFSService activity;
    private final WFSDescription description;

    public WFSCapabilitiesParser(AddWFSService activity, WFSDescription description) {
        this.activity = activity;
        this.description = description;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The parameters are appended after a '?', so the service URL is expected to carry no
            // query string of its own.
            String url = description.getServiceURL() + "?SERVICE=WFS&REQUEST=GetCapabilities";
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Capabilities use prefixes (wfs:, ows:); tags are matched by local name.
            factory.setNamespaceAware(true);
            InputStream in = new URL(url).openStream();
            Document doc = factory.newDocumentBuilder().parse(in);
            in.close();

            Element root = doc.getDocumentElement();
            // A missing version attribute gives "", which leaves the layer versions unset below.
            String version = root.getAttribute("version");
            description.setVersion(version);
            Element service = first(root, WFSDescription.ServiceIdentification);
            if (service != null) {
                description.setTitle(text(service, WFSDescription.Title));
                description.setDescription(text(service, WFSDescription.Abstract));
            }
            description.setDebugInfo("WFS " + version);

            ArrayList<WFSLayerInfo> layers = new ArrayList<>();
            // Every FeatureType element anywhere in the document becomes one layer, in document
            // order.
            NodeList types = root.getElementsByTagNameNS("*", WFSDescription.FeatureType);
            for (int i = 0; i < types.getLength(); i++) {
                Element type = (Element) types.item(i);
                String typeName = text(type, WFSDescription.LAYER_NAME);
                String title = text(type, WFSDescription.LAYER_TITLE);
                // A type without a Title is listed under its type name. For example, a missing
                // Title with Name "topp:roads" gives "topp:roads" as both name and list text.
                if (title.length() == 0) {
                    title = typeName;
                }
                WFSLayerInfo layer = new WFSLayerInfo(description.getServiceURL(), typeName);
                layer.setNameString(title);
                layer.setDescString(title);
                if (version.length() > 0) {
                    layer.setVersion(version);
                }
                Element box = first(type, WFSDescription.LAYER_BBOX);
                if (box != null) {
                    // Each corner holds "lon lat" separated by whitespace. LowerCorner "7.1 45.2"
                    // and UpperCorner "7.9 45.8" give the bbox "7.1,45.2,7.9,45.8".
                    String[] sw = text(box, WFSDescription.BBOX_SW).split("\\s+");
                    String[] ne = text(box, WFSDescription.BBOX_NE).split("\\s+");
                    // A missing corner splits to a single empty string. In that case, or when a
                    // corner has more or fewer than two values, the bbox stays unset and the layer
                    // is still added.
                    if (sw.length == 2 && ne.length == 2) {
                        layer.setBBox(sw[0] + "," + sw[1] + "," + ne[0] + "," + ne[1]);
                    }
                }
                layers.add(layer);
            }
            description.setLayers(layers);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Searches all descendants, not only direct children. It returns the first match at any depth
     * in document order, or null if there is none.
     */
    private static Element first(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() > 0 ? (Element) list.item(0) : null;
    }

    /**
     * A missing element gives "" rather than null, so callers can test the length directly.
     */
    private static String text(Element parent, String localName) {
        Element e = first(parent, localName);
        return e != null ? e.getTextContent().trim() : "";
    }

    @Override
    protected void onPostExecute(Boolean parsed) {
        // Runs on the main thread. The description is handed over before continueProcess, which
        // reads it.
        if (parsed) {
            activity.setWfsDesc(description);
            activity.continueProcess();
        } else {
            activity.setErrorText(activity.getString(R.string.wms_textview_wmserror_text));
        }
    }
}
