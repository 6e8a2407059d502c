/*
 * Builds a Google Maps TileProvider from a ServiceDefinition, choosing the implementation by
 * comparing its service type with six integer codes. The WMS, ESRI and XYZ providers are anonymous
 * URL-based classes whose getTileUrl methods read the definition on every tile request, so they
 * see its current base URL, parameters and WMS settings. WMS switches to the secure provider
 * variant whenever the definition carries a non-empty security key. Online Mapbox, local MBTiles
 * and Bing delegate to dedicated provider classes, and the Bing provider also receives the Context
 * given to the constructor. When the type matches no code, getTileProvider returns null.
 */
package com.pellelio.appsutils.geo.tileproviders;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.TileProvider;
import com.pellelio.appsutils.geo.tileproviders.bing.BingTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Generates tile provider based on ServiceDefinition
 *
 */
public class GoogleTileProviderFactory2 {

    static final String ESRI_FORMAT = "%s/tile/%d/%d/%d.png";
    static final String MAPBOX_FORMAT = "http://api.tiles.mapbox.com/v3/%s/%d/%d/%d.png";
    static final String XYZ_FORMAT = "%s/%d/%d/%d.png";

    /**
     * Must be non-null before getTileProvider runs, since every branch test calls getServiceType
     * on it.
     */
    ServiceDefinition sd = null;
    private Context c;

    /**
     * Codes compared with getServiceType; each one selects a single branch in getTileProvider.
     */
    private final static int WMS = 100;
    private final static int ESRI = 101;
    private final static int MBTILES = 104;
    private final static int BING = 99;
    private final static int ONLINEMB = 102;
    private final static int XYZ = 103;

    public GoogleTileProviderFactory2(Context c, ServiceDefinition serviceDefinition) {
        this.c = c;
        this.sd = serviceDefinition;
    }

    /**
     * Provides the TileProvider
     *
     * @return Google TileProvider to add to map
     */
    public TileProvider getTileProvider() {

        TileProvider tileProvider = null;


        //Load WMS Tiles from url service
        if (sd.getServiceType() == WMS) {

            // An empty key selects the plain URL provider; any other key goes to
            // CustomURLTileProviderSecure, which uses the same 512-pixel tile size.
            if (sd.getSecurityKey().length() == 0) {
                tileProvider = new CustomURLTileProvider(512, 512) {
                    @Override
                    public synchronized URL getTileUrl(int x, int y, int z) {

                        double[] bbox = getBoundingBox(x, y, z, sd.getWmsSR());

                        URL url = null;

                        //fill in bbox parameters only
                        String placer = sd.getBaseUrl() + "?" + sd.getUrlParameters();
                        // The template is the base URL and the parameters joined by "?", and by
                        // default its four floating-point placeholders receive bbox elements 0, 2,
                        // 1, 3.
                        String wmsURL = String.format(Locale.US, placer, bbox[0], bbox[2], bbox[1], bbox[3]);
                        // WMS 1.3.0 with EPSG:4326 uses latitude/longitude axis order. CRS:84
                        // keeps the default order, while a template containing CRS=EPSG:4326 gets
                        // the axes swapped.
                        if (sd.getWmsVersion().equals("1.3.0") && sd.getWmsSR() == 4326) {
                            // Produces the same string as the default formatting above.
                            if (sd.getUrlParameters().contains("CRS=CRS:84")) {
                                wmsURL = String.format(Locale.US, placer, bbox[0], bbox[2], bbox[1], bbox[3]);

                            }
                            // Checked after the CRS:84 case, so a template containing both strings
                            // ends up with the swapped order, elements 2, 0, 3, 1.
                            if (sd.getUrlParameters().contains("CRS=EPSG:4326")) {
                                wmsURL = String.format(Locale.US, placer, bbox[2], bbox[0], bbox[3], bbox[1]);
                            }
                        }
                        // Added after formatting, so this parameter is never part of the template
                        // and always ends the query.
                        wmsURL += "&SERVICE=WMS";
                        Log.e("REQUEST",wmsURL);
                        try {

                            url = new URL(wmsURL);
                        } catch (MalformedURLException e) {
                            // no tile for an invalid URL
                        }

                        // Null when the assembled string is not a valid URL, which the map treats
                        // as no tile.
                        return url;

                    }
                };
            } else {
                // URL building matches the plain branch; the key goes only to the secure
                // provider's constructor.
                tileProvider = new CustomURLTileProviderSecure(512, 512, sd.getSecurityKey()) {
                    @Override
                    public synchronized URL getTileUrl(int x, int y, int z) {

                        double[] bbox = getBoundingBox(x, y, z, sd.getWmsSR());

                        URL url = null;

                        //fill in bbox parameters only
                        String placer = sd.getBaseUrl() + "?" + sd.getUrlParameters();
                        String wmsURL = String.format(Locale.US, placer, bbox[0], bbox[2], bbox[1], bbox[3]);
                        if (sd.getWmsVersion().equals("1.3.0") && sd.getWmsSR() == 4326) {
                            if (sd.getUrlParameters().contains("CRS=CRS:84")) {
                                wmsURL = String.format(Locale.US, placer, bbox[0], bbox[2], bbox[1], bbox[3]);

                            }
                            if (sd.getUrlParameters().contains("CRS=EPSG:4326")) {
                                wmsURL = String.format(Locale.US, placer, bbox[2], bbox[0], bbox[3], bbox[1]);
                            }
                        }
                        wmsURL += "&SERVICE=WMS";
                        Log.e("REQUEST",wmsURL);
                        try {

                            url = new URL(wmsURL);
                        } catch (MalformedURLException e) {
                            // no tile for an invalid URL
                        }

                        return url;

                    }
                };
            }
        }

        //Load ESRI Tiles from Server
        if (sd.getServiceType() == ESRI) {
            tileProvider = new CustomURLTileProvider(256, 256) {
                @Override
                public synchronized URL getTileUrl(int x, int y, int z) {

                    try {
                        // The ESRI pattern takes zoom, then row y, then column x.
                        String url = String.format(Locale.US, ESRI_FORMAT, sd.getBaseUrl(), z, y, x);
                        return new URL(url);
                    } catch (MalformedURLException e) {
                        return null;
                    }

                }
            };
        }


        //Load XYZ tiles from server
        if (sd.getServiceType() == XYZ) {
            tileProvider = new CustomURLTileProvider(256, 256) {
                @Override
                public URL getTileUrl(int x, int y, int z) {
                    synchronized (this) {
                        try {
                            String tileURL = "";
                            // Only base URLs containing this host get a bottom-origin row: at z=3
                            // there are 8 rows, so y=2 becomes 8-2-1=5. These URLs never get the
                            // extra query parameters.
                            if (sd.getBaseUrl().contains("nz1.nztopomaps.com")) {
                                //this server expects the y axis in reverse order
                                double xx = Math.pow(2, z);
                                int yy = (int) (xx - y - 1);
                                tileURL = String.format(Locale.US, XYZ_FORMAT, sd.getBaseUrl(), z, x, yy);
                                Log.e("TILE URL", tileURL);
                            } else {
                                tileURL = String.format(Locale.US, XYZ_FORMAT, sd.getBaseUrl(), z, x, y);
                                // Non-empty parameters are added as a query string, for example
                                // base/4/3/7.png?key=value.
                                if (sd.getUrlParameters().length() > 0) {
                                    tileURL += "?" + sd.getUrlParameters();
                                }
                                Log.e("TILE URL", tileURL);
                            }
                            return new URL(tileURL);
                        } catch (MalformedURLException e) {
                            return null;
                        }
                    }

                }
            };
        }

        //Load Mapbox tiles from server 102
        if (sd.getServiceType() == ONLINEMB) {
            tileProvider = new MapBoxOnlineTileProvider(sd.getBaseUrl(), sd.getSecurityKey());
        }

        if (sd.getServiceType() == MBTILES) {
            // For MBTiles the base URL is used as the absolute path of the local database file,
            // which the provider's constructor opens right here.
            tileProvider = new MbtilesLocalTileProvider2(sd.getBaseUrl(), sd.getTransparency());
        }

        if (sd.getServiceType() == BING) {

            // A non-empty security key in the definition replaces this default key.
            String key = "YOUR_BING_MAPS_KEY";
            if (sd.getSecurityKey().length() > 0) {
                key = sd.getSecurityKey();
            }
            tileProvider = new BingTileProvider(256, 256, key, sd.getImageryType(), this.c) {
            };
        }


        return tileProvider;
    }
}
