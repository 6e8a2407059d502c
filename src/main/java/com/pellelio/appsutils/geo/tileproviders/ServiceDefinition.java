package com.pellelio.appsutils.geo.tileproviders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stored online service (a row of WMSOverlays, XYZOverlays, ...) as an object.
 */
public class ServiceDefinition {

    private int serviceType;
    private String name = "";
    private String baseUrl = "";
    private String urlParameters = "";
    private int transparency = 255;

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
     * Alpha 0..255 the tiles are drawn with.
     */
    public int getTransparency() {
        return transparency;
    }

    /**
     * The definition as JSON, the form a service is exported and shared in.
     */
    public String getJSONString() {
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
