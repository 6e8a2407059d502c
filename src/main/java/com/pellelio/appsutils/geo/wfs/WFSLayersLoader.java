/*
 * Fetches a set of WFS layers and draws them on a GoogleMap. refreshWFSLayers removes the previous
 * layers and loaders, then starts one WFSGeoJsonFeatureLoader per WFSLayerInfo through the
 * activity's LoaderManager, using the list index as the loader id and passing the info in a
 * Bundle. As each load finishes, the callback turns the GeoJSON into a GeoJsonLayer, styles it
 * from its info and adds it to the map. It keeps both the layer and the loader so the next refresh
 * can remove them.
 */
package com.pellelio.appsutils.geo.wfs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.geojson.GeoJsonLayer;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.appsutils.views.MarkerBitmap;

import java.util.ArrayList;

/**
 * Manager for WFS layers loader.
 */

public class WFSLayersLoader {
    private ArrayList<WFSLayerInfo> layerInfos;
    GoogleMap mMap;
    AppCompatActivity activity;
    /**
     * onCreateLoader reads this field, so it must be set before initLoader runs.
     */
    LatLngBounds bbox;
    ArrayList<GeoJsonLayer> wfsLayers = new ArrayList<>();
    ArrayList<Loader<WFSLayer>> loaders = new ArrayList<>();

    public WFSLayersLoader(AppCompatActivity activity, GoogleMap mMap) {
        this.activity = activity;
        this.mMap = mMap;
    }

    LoaderManager.LoaderCallbacks<WFSLayer> wfsCallback
            = new LoaderManager.LoaderCallbacks<WFSLayer>() {
        @Override
        public Loader<WFSLayer> onCreateLoader(int id, Bundle args) {
            WFSLayerInfo wfsli = (WFSLayerInfo) args.getParcelable("LayerInfo");
            LatLngBounds bbox = WFSLayersLoader.this.bbox;
            // No extra request parameters are passed, so only the layer info and the bounding box
            // shape the query.
            return new WFSGeoJsonFeatureLoader(WFSLayersLoader.this.activity, wfsli, null, bbox);
        }

        @Override
        public void onLoadFinished(Loader<WFSLayer> loader, WFSLayer data) {
            // This will be called when the Loader has finished it's task
            // Every finished loader is recorded for later destruction, one that got no data too,
            // so the next refresh does not reuse it with its old bundle.
            loaders.add(loader);
            if (data != null) {
                try {
                    // If building, styling or adding the layer fails, the error is printed and
                    // only that layer is skipped.
                    GeoJsonLayer layer = new GeoJsonLayer(mMap, data.getData(), data.getLayerInfo().getLayerName());
                    applyLayerStyle(loader.getContext(), layer, data.getLayerInfo());
                    // The layer's order value is handed to addLayerToMap.
                    layer.addLayerToMap(data.getLayerInfo().getOrder());
                    wfsLayers.add(layer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The following method will be called when the loader is reset.
        @Override
        public void onLoaderReset(Loader<WFSLayer> loader) {
        }
    };

    public void refreshWFSLayers(ArrayList<WFSLayerInfo> layerInfos, LatLngBounds bbox) {
        // Clearing happens before the fields are reassigned so that clearWFSLayers destroys the
        // loader ids of the previous list. Otherwise initLoader would return the existing loader
        // with that id, along with its old bundle, instead of creating a new one.
        clearWFSLayers();
        this.layerInfos = layerInfos;
        this.bbox = bbox;
        for (int i = 0; i < this.layerInfos.size(); i++) {
            try {
                Bundle bundle = new Bundle();
                bundle.putParcelable("LayerInfo", this.layerInfos.get(i));
                // The loader id equals the index, so the third info gets id 2. A failure for one
                // layer is printed and the loop moves on to the next.
                activity.getSupportLoaderManager().initLoader(i, bundle, wfsCallback);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void clearWFSLayers() {
        if (wfsLayers != null) {
            if (wfsLayers.size() > 0) {
                for (GeoJsonLayer gjLayer : wfsLayers) {
                    gjLayer.removeLayerFromMap();
                }
                wfsLayers.clear();
            }
        }
        if (loaders != null) {
            if (loaders.size() > 0) {
                for (Loader<WFSLayer> loader : loaders) {
                    activity.getSupportLoaderManager().destroyLoader(loader.getId());
                }
                loaders.clear();
            }
        }
        // For example, if the previous refresh had three infos, ids 0, 1 and 2 are destroyed here.
        if (layerInfos != null) {
            // Loaders of the previous refresh that have not finished yet are not in the list.
            for (int i = 0; i < layerInfos.size(); i++) {
                activity.getSupportLoaderManager().destroyLoader(i);
            }
        }
    }

    /**
     * Sets the layer's default styles, which apply to its features. Points get a marker bitmap in
     * the line colour, lines get that colour and the line width, and polygons get the fill colour
     * plus an outline in the line colour and width.
     */
    final void applyLayerStyle(Context context, GeoJsonLayer layer, WFSLayerInfo wfsli) {
        // 7: marker drawing flags
        BitmapDescriptor bmDescr = BitmapDescriptorFactory.fromBitmap(
                new MarkerBitmap(
                        wfsli.getColor(),
                        UtilsFunctions.convertDpToPixel(wfsli.getMarkerSize(), context),
                        wfsli.getMarkerShape(), "",
                        UtilsFunctions.convertDpToPixel(2.0f, context),
                        7).getBitmap()
        );

        layer.getDefaultPointStyle().setIcon(bmDescr);
        // An anchor of 0.5, 0.5 puts the icon's centre on the point instead of its bottom edge.
        layer.getDefaultPointStyle().setAnchor(0.5f, 0.5f);
        layer.getDefaultLineStringStyle().setColor(wfsli.getColor());
        layer.getDefaultLineStringStyle().setWidth(wfsli.getLineWidth());
        layer.getDefaultPolygonStyle().setFillColor(wfsli.getFillColor());
        layer.getDefaultPolygonStyle().setStrokeColor(wfsli.getColor());
        layer.getDefaultPolygonStyle().setStrokeWidth(wfsli.getLineWidth());
    }
}
