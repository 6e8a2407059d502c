/*
 * Fetches one feature of a WFS layer as JSON in the background to learn its geometry type, then
 * hands the code to AddWFSService. doInBackground builds a GetFeature request with COUNT=1 from
 * the layer's URL, version and layer name. It reads the whole response and takes
 * features[0].geometry.type. onPostExecute then calls onLayerGeometryChecked on the UI thread.
 */
package com.pellelio.mappadpro.googleoverlays.wfs;

import android.os.AsyncTask;

import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWFSLayerGeometryTask extends AsyncTask<String, Void, Integer> {

    private WFSLayerInfo layerInfo;
    private AddWFSService service;

    public GetWFSLayerGeometryTask(AddWFSService addWFSService, WFSLayerInfo wfsLayer){
        layerInfo = wfsLayer;
        service = addWFSService;

    }

    @Override
    protected Integer doInBackground(String... passed) {

        try {
            // Return-Type
            String rt = "&OutputFormat=json";
            // The layer URL must not already contain a query string, since parameters are appended
            // after a literal "?".
            String url_wfs = layerInfo.getUrl()  + "?SERVICE=WFS&REQUEST=GetFeature&COUNT=1" + rt + "&VERSION=" + layerInfo.getVersion() + "&typeName=" + layerInfo.getLayerName();
            URL url = new URL(url_wfs);
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            int responseCode = httpCon.getResponseCode();

            InputStream is = httpCon.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer sbuf = new StringBuffer();
            String inputLine = "";
            while ((inputLine = rd.readLine()) != null) {
                sbuf.append(inputLine);
            }
            rd.close();

            JSONObject root = new JSONObject(sbuf.toString());
            JSONArray features = root.getJSONArray("features");
            // An empty features array throws here, and the catch turns that into -1.
            JSONObject geometry = ((JSONObject) features.get(0)).getJSONObject("geometry");
            String geomType = geometry.getString("type");

            // Matching uses contains, so MultiPoint gives 0, MultiLineString 1 and MultiPolygon 2;
            // any other type gives -1.
            if(geomType.contains("Point")) return 0;
            else if(geomType.contains("LineString")) return 1;
            else if(geomType.contains("Polygon")) return 2;
            else return -1;
        }catch (Exception e){
            // Any failure, whether network, HTTP error status or JSON, yields -1 instead of an
            // exception.
            e.printStackTrace();
            return -1;
        }
    }



    @Override
    protected void onPostExecute(Integer geometryType) {
        service.onLayerGeometryChecked(geometryType);
    }
}
