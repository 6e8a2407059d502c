/*
 * Builds a Google Maps TileProvider whose tiles are fetched from URLs made by filling the
 * constructor's request string with tile coordinates. getTileProvider picks one anonymous
 * CustomURLTileProvider subclass per service type, and each one overrides getTileUrl, reading the
 * request and spatial reference that were stored as fields when the factory was built. For WMS the
 * request itself is the format template for bounding-box numbers, while the ESRI, XYZ and Mapbox
 * cases insert the request as the first argument of a fixed path pattern. A tile URL is null when
 * formatting gives an invalid URL, and the provider itself is null for a service type that no
 * branch matches.
 */
package com.pellelio.appsutils.geo.tileproviders;

import android.util.Log;

import com.google.android.gms.maps.model.TileProvider;
import com.pellelio.mappadpro.geo.GeoTypes;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Generates tile provider based on a request URL and service type
 *
 */
public class GoogleTileProviderFactory {

    /**
     * Arguments are base URL, zoom, row and column, so x=2, y=5, z=3 gives base/tile/3/5/2.png,
     * with the row before the column.
     */
    static final String ESRI_FORMAT = "%s/tile/%d/%d/%d.png";
    /**
     * The request goes in as the map identifier in the path, followed by zoom, x and y.
     */
    static final String MAPBOX_FORMAT = "http://api.tiles.mapbox.com/v3/%s/%d/%d/%d.png";
    /**
     * Arguments are base URL, zoom, x and y, giving base/z/x/y.png.
     */
    static final String XYZ_FORMAT = "%s/%d/%d/%d.png";

    /**
     * For WMS this is a format string whose four floating-point placeholders take the bounding
     * box; for the other services it is a base URL or map identifier.
     */
    String _request = "";
    private int _serviceType = -1;
    /**
     * Read only by the WMS branch, where it is passed to getBoundingBox.
     */
    int _spatialReference = -1;


    public GoogleTileProviderFactory(String request, int serviceType, int spatialReferenceCode) {
        this._request = request;
        this._serviceType = serviceType;
        this._spatialReference = spatialReferenceCode;
    }

    /**
     * Provides the TileProvider
     *
     * @return Google TileProvider to add to map
     */
    public TileProvider getTileProvider() {

        // Stays null when the service type matches no branch; the checks are separate ifs rather
        // than else-ifs, so the last matching one sets the provider.
        TileProvider tileProvider = null;


        //Load WMS Tiles from url service
        if (_serviceType == GeoTypes.WMS_SERVICE) {
            tileProvider = new CustomURLTileProvider(256, 256) {
                @Override
                public synchronized URL getTileUrl(int x, int y, int z) {

                    // The bbox elements reach the template in the order 0, 2, 1, 3, and Locale.US
                    // keeps the decimal separator a dot so the coordinates stay valid in the
                    // query.
                    double[] bbox = getBoundingBox(x, y, z, _spatialReference);

                    URL url = null;

                    //fill in bbox parameters only
                    String wmsURL = String.format(Locale.US, _request, bbox[0], bbox[2], bbox[1], bbox[3]);
                    try {
                        url = new URL(wmsURL);
                        Log.i("WMS URL", url.toString());
                    } catch (MalformedURLException e) {
                        Log.e("WMS URL", "Cannot create URL to tile");
                        e.printStackTrace();
                    }

                    // Null when the formatted string is not a valid URL, which gives the map no
                    // tile at this position.
                    return url;

                }
            };
        }

        //Load ESRI Tiles from Server
        if (_serviceType == GeoTypes.ESRI_SERVICE) {
            tileProvider = new CustomURLTileProvider(256, 256) {
                @Override
                public synchronized URL getTileUrl(int x, int y, int z) {

                    try {
                        // The ESRI pattern takes the row before the column, so y is passed ahead
                        // of x.
                        String url = String.format(Locale.US,ESRI_FORMAT, _request, z, y, x);
                        Log.i("WMS URL", url.toString());
                        return new URL(url);
                    } catch (MalformedURLException e) {
                        Log.e("ESRI SERVICE URL", "Cannot create URL to tile");
                        e.printStackTrace();
                        return null;
                    }

                }
            };
        }


        //Load XYZ tiles from server
        if (_serviceType == GeoTypes.XYZ_SERVICE) {
            tileProvider = new CustomURLTileProvider(256, 256) {
                @Override
                public URL getTileUrl(int x, int y, int z) {
                    synchronized (this) {
                        try {
                            String tileURL = "";
                            // Only requests containing this one host get the flipped row; all
                            // others use y as given.
                            if (_request.contains("nz1.nztopomaps.com")) {
                                //this server expects the y axis in reverse order
                                double xx = Math.pow(2, z);
                                // Rows count from the bottom for that host: at z=2 there are 4
                                // rows, so y=0 becomes 4-0-1=3 and y=3 becomes 0.
                                int yy = (int) (xx - y - 1);
                                tileURL = String.format(Locale.US, XYZ_FORMAT, _request, z, x, yy);
                                Log.i("TILE XYZ URL", tileURL);
                            } else {
                                tileURL = String.format(Locale.US, XYZ_FORMAT, _request, z, x, y);
                                Log.i("TILE XYZ URL", tileURL);
                            }
                            return new URL(tileURL);
                        } catch (MalformedURLException e) {
                            Log.e("XYZ SERVICE URL", "Cannot create URL to tile");
                            e.printStackTrace();
                            return null;
                        }
                    }

                }
            };
        }

        //Load Mapbox tiles from server 102
        if (_serviceType == GeoTypes.MAPBOX_SERVICE) {
            tileProvider = new CustomURLTileProvider(256, 256) {
                @Override
                public synchronized URL getTileUrl(int x, int y, int z) {

                    try {
                        String url = String.format(Locale.US, MAPBOX_FORMAT, _request, z, x, y);
                        Log.i("MAPBOX XYZ URL", url.toString());
                        return new URL(url);
                    } catch (MalformedURLException e) {
                        Log.e("MAPBOX SERVICE URL", "Cannot create URL to tile");
                        e.printStackTrace();
                        return null;
                    }

                }
            };

        }


        return tileProvider;
    }
}
