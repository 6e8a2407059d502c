/*
 * Holds one service's settings, all set through the constructor except the security key. WMS
 * details are derived from the URL parameter template by pattern matching, and getJSONString gives
 * the shareable form.
 */
package com.pellelio.appsutils.geo.tileproviders;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One stored online service (a row of WMSOverlays, XYZOverlays, ...) as an object.
 */
public class ServiceDefinition {

    private int serviceType;
    private String name = "";
    private String baseUrl = "";
    private String urlParameters = "";
    private int transparency = 255;
    private String securityKey = "";
    private String imageryType = "Aerial";

    /**
     * The arguments replace the field defaults, so a null urlParameters makes getWmsSR and
     * getWmsVersion throw NullPointerException.
     */
    public ServiceDefinition(int serviceType, String name, String baseUrl, String urlParameters,
                             int transparency) {
        this.serviceType = serviceType;
        this.name = name;
        this.baseUrl = baseUrl;
        this.urlParameters = urlParameters;
        this.transparency = transparency;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getName() {
        return name;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUrlParameters() {
        return urlParameters;
    }

    /**
     * The key the service is reached with ("" for none): the MapBox access token, the Bing key, or
     * "user:password" of a secured WMS.
     */
    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    /**
     * EPSG code of the WMS GetMap template (CRS= or SRS=; CRS:84 is 4326), 3857 when it names none.
     */
    public int getWmsSR() {
        // Checked first, on the upper-cased text, so "crs=CRS:84" also gives 4326.
        if (urlParameters.toUpperCase(Locale.US).contains("CRS=CRS:84")) {
            return 4326;
        }
        // Matches CRS= or SRS= in any letter case and takes the first code.
        // "SERVICE=WMS&VERSION=1.1.1&SRS=EPSG:4326" gives 4326, "...&crs=epsg:5514" gives 5514,
        // and a template with neither gives 3857.
        Matcher m = Pattern.compile("[CS]RS=EPSG:(\\d+)", Pattern.CASE_INSENSITIVE).matcher(urlParameters);
        return m.find() ? Integer.parseInt(m.group(1)) : 3857;
    }

    /**
     * VERSION of the WMS GetMap template ("" when it names none).
     */
    public String getWmsVersion() {
        // The value runs to the next & or to the end, so "VERSION=1.3.0&CRS=EPSG:3857" gives
        // "1.3.0".
        Matcher m = Pattern.compile("VERSION=([^&]*)", Pattern.CASE_INSENSITIVE).matcher(urlParameters);
        return m.find() ? m.group(1) : "";
    }

    /**
     * Bing imagery type of a Bing service.
     */
    public String getImageryType() {
        return imageryType;
    }

    /**
     * Alpha 0..255 the tiles are drawn with.
     */
    public int getTransparency() {
        return transparency;
    }

    /**
     * The definition as JSON, the form a service is exported and shared in.
     */
    public String getJSONString() {
        // Only these five fields are written; the security key and the imagery type stay out of
        // the shared text. On a JSONException the error is printed and the JSON built so far is
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.put("ServiceType", serviceType);
            json.put("Name", name);
            json.put("BaseUrl", baseUrl);
            json.put("UrlParameters", urlParameters);
            json.put("Transparency", transparency);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
