package com.pellelio.mappadpro.googleoverlays;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.pellelio.appsutils.geo.tileproviders.GoogleTileProviderFactory2;
import com.pellelio.appsutils.geo.tileproviders.ServiceDefinition;
import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;
import com.pellelio.appsutils.geo.wfs.WFSLayersLoader;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.util.ArrayList;

/**
 * Draws on the map the overlays chosen on the online services and offline maps screens: the
 * selected MapBox map (z-index 1, with the MapBox token), the visible offline .mbtiles maps in
 * their list order (first on top, z-index 10 and up), the selected WMS or XYZ service (z-index 100)
 * and the visible WFS layers.
 */
public class MapOverlays {

    /**
     * Adds a tile overlay for each selected service and visible offline map; the stored alpha
     * (0..255) becomes the overlay's transparency. Returns them so they can be removed again.
     */
    public static ArrayList<TileOverlay> addTileOverlays(Context context, GoogleMap map) {
        ArrayList<TileOverlay> overlays = new ArrayList<>();
        String token = PreferencesUtils.getString(context, R.string.MAPBOX_AUTHORIZATION_TOKEN, "");
        if (token.length() > 0) {
            for (int id : getSelectedIds(context, 102)) {
                ServiceDefinition sd = MapPadFunctions.getServiceDefinition(context, 102, id);
                sd.setSecurityKey(token);
                addTileOverlay(context, map, sd, 1, overlays);
            }
        }
        ArrayList<OfflineMap> offline = MapPadFunctions.getSavedOfflineMaps(context);
        for (int i = 0; i < offline.size(); i++) {
            OfflineMap m = offline.get(i);
            if (m.isVisible() && new File(m.getPath()).isFile()) {
                addTileOverlay(context, map, new ServiceDefinition(104, m.getName(), m.getPath(), "",
                        m.getTransparency()), 10 + offline.size() - i, overlays);
            }
        }
        for (int type : new int[]{100, 103}) {
            for (int id : getSelectedIds(context, type)) {
                addTileOverlay(context, map, MapPadFunctions.getServiceDefinition(context, type, id), 100, overlays);
            }
        }
        return overlays;
    }

    /**
     * Starts loading the visible WFS layers whose minimum zoom level the map's zoom reaches,
     * inside bbox (null: no limit); they are drawn as they arrive. Pass the loader the previous call
     * returned (null the first time): the layers it drew are replaced.
     */
    public static WFSLayersLoader loadWFSLayers(AppCompatActivity activity, GoogleMap map, LatLngBounds bbox,
                                                WFSLayersLoader loader) {
        ArrayList<WFSLayerInfo> layers = new ArrayList<>();
        Cursor c = OverlaysDBFunctions.getAllWFSRecords(activity);
        if (c != null) {
            while (c.moveToNext()) {
                if (c.getInt(c.getColumnIndex("Visible")) != 1
                        || c.getInt(c.getColumnIndex("MinZoomLevel")) > map.getCameraPosition().zoom) {
                    continue;
                }
                WFSLayerInfo info = new WFSLayerInfo(c.getString(c.getColumnIndex("ServiceUrl")),
                        c.getString(c.getColumnIndex("LayerNames")));
                info.setOid(c.getInt(c.getColumnIndex("_id")));
                info.setNameString(c.getString(c.getColumnIndex("Name")));
                info.setVisible(1);
                info.setColor(c.getInt(c.getColumnIndex("Color")));
                info.setFillColor(c.getInt(c.getColumnIndex("FillColor")));
                info.setLineWidth(c.getInt(c.getColumnIndex("LineWidth")));
                info.setMarkerShape(c.getInt(c.getColumnIndex("MarkerShape")));
                info.setMarkerSize(c.getInt(c.getColumnIndex("MarkerSize")));
                info.setOrder(c.getInt(c.getColumnIndex("Priority")));
                info.setVersion(c.getString(c.getColumnIndex("WFSVersion")));
                info.setUserName(c.getString(c.getColumnIndex("Username")));
                info.setPassword(c.getString(c.getColumnIndex("Password")));
                info.setMaxNumberOfFeatures(c.getInt(c.getColumnIndex("MaxNumber")));
                info.setMinZoomLevel(c.getInt(c.getColumnIndex("MinZoomLevel")));
                info.setGeometryType(c.getInt(c.getColumnIndex("Geom_Type")));
                layers.add(info);
            }
            c.close();
        }
        if (loader == null) {
            loader = new WFSLayersLoader(activity, map);
        }
        loader.refreshWFSLayers(layers, bbox);
        return loader;
    }

    private static ArrayList<Integer> getSelectedIds(Context context, int type) {
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor c = context.getContentResolver().query(type == 100 ? DbProvider.WMS_URI
                        : type == 102 ? DbProvider.MAPBOX_URI : DbProvider.XYZ_URI,
                new String[]{"_id"}, "Selected=1", null, null);
        if (c != null) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
            c.close();
        }
        return ids;
    }

    private static void addTileOverlay(Context context, GoogleMap map, ServiceDefinition sd, int zIndex,
                                       ArrayList<TileOverlay> overlays) {
        TileProvider provider = sd == null ? null : new GoogleTileProviderFactory2(context, sd).getTileProvider();
        if (provider != null) {
            overlays.add(map.addTileOverlay(new TileOverlayOptions().tileProvider(provider)
                    .zIndex(zIndex).transparency(1f - sd.getTransparency() / 255f)));
        }
    }
}
