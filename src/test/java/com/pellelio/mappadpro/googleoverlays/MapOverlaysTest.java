package com.pellelio.mappadpro.googleoverlays;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileProvider;
import com.pellelio.appsutils.geo.tileproviders.CustomURLTileProvider;
import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the map screen draws of the chosen online services, offline maps and WFS layers. */
@RunWith(RobolectricTestRunner.class)
public class MapOverlaysTest {

    private final GoogleMap map = new GoogleMap();

    @Before
    public void createDatabase() {
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
    }

    private String onlyTileUrl(int x, int y, int z) {
        List<TileOverlay> overlays = map.getTileOverlays();
        assertEquals(1, overlays.size());
        return ((CustomURLTileProvider) overlays.get(0).getTileProvider()).getTileUrl(x, y, z).toString();
    }

    @Test
    public void selectedXyzServiceIsATileOverlayAskingZxyTiles() {
        MapPadFunctions.addService(RuntimeEnvironment.getApplication(), 103, "Topo", "http://tiles.example.org/topo", null);
        MapPadFunctions.setServiceSelected(RuntimeEnvironment.getApplication(), 103, lastId(DbProvider.XYZ_URI), 1);

        MapOverlays.addTileOverlays(RuntimeEnvironment.getApplication(), map);

        assertEquals("http://tiles.example.org/topo/4/3/5.png", onlyTileUrl(3, 5, 4));
    }

    @Test
    public void selectedWmsServiceAsksTheTileBoundingBoxInItsCrs() {
        // seeded row 1: VERSION=1.3.0, CRS=EPSG:3857
        MapPadFunctions.setServiceSelected(RuntimeEnvironment.getApplication(), 100, 1, 1);
        MapOverlays.addTileOverlays(RuntimeEnvironment.getApplication(), map);
        String url = onlyTileUrl(1, 0, 1);
        assertTrue(url, url.startsWith("http://geoportal.cuzk.cz/WMS_ORTOFOTO_PUB/WMService.aspx?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:3857"
                + "&bbox=0.000000,0.000000,20037508.342789,20037508.342789&WIDTH=256"));
        assertTrue(url, url.endsWith("&SERVICE=WMS"));
    }

    @Test
    public void wmsServiceInCrs84AsksDegreesInLonLatOrder() {
        MapPadFunctions.addService(RuntimeEnvironment.getApplication(), 100, "Parcels", "http://wms.example.org/wms",
                "http://wms.example.org/wms?VERSION=1.3.0&REQUEST=GetMap&CRS=CRS:84&bbox=%f,%f,%f,%f&LAYERS=a");
        MapPadFunctions.setServiceSelected(RuntimeEnvironment.getApplication(), 100, lastId(DbProvider.WMS_URI), 1);
        MapOverlays.addTileOverlays(RuntimeEnvironment.getApplication(), map);
        assertEquals("http://wms.example.org/wms?VERSION=1.3.0&REQUEST=GetMap&CRS=CRS:84"
                + "&bbox=-180.000000,0.000000,0.000000,85.051129&LAYERS=a&SERVICE=WMS", onlyTileUrl(0, 0, 1));
    }

    @Test
    public void wms130ServiceInEpsg4326AsksLatitudeFirst() {
        MapPadFunctions.addService(RuntimeEnvironment.getApplication(), 100, "Parcels", "http://wms.example.org/wms",
                "http://wms.example.org/wms?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:4326&bbox=%f,%f,%f,%f&LAYERS=a");
        MapPadFunctions.setServiceSelected(RuntimeEnvironment.getApplication(), 100, lastId(DbProvider.WMS_URI), 1);
        MapOverlays.addTileOverlays(RuntimeEnvironment.getApplication(), map);
        assertEquals("http://wms.example.org/wms?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:4326"
                + "&bbox=0.000000,-180.000000,85.051129,0.000000&LAYERS=a&SERVICE=WMS", onlyTileUrl(0, 0, 1));
    }

    private static int lastId(android.net.Uri table) {
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table,
                new String[]{"_id"}, null, null, "_id DESC");
        c.moveToFirst();
        int id = c.getInt(0);
        c.close();
        return id;
    }

    @Test
    public void visibleOfflineMapGivesItsTilesFromTheMbtilesFile() {
        File dir = new File(Environment.getExternalStorageDirectory(), "Mappad/Maps");
        dir.mkdirs();
        File file = new File(dir, "tiny.mbtiles");
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
        db.execSQL("INSERT INTO metadata VALUES ('minzoom','0'),('maxzoom','2'),('bounds','0,0,180,85')");
        db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
        Bitmap red = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues tile = new ContentValues();
        tile.put("zoom_level", 1);
        tile.put("tile_column", 1);
        tile.put("tile_row", 1); // TMS row of the northern tile y=0 at zoom 1
        tile.put("tile_data", png.toByteArray());
        db.insert("tiles", null, tile);
        db.close();
        ContentValues row = new ContentValues();
        row.put("Name", "tiny.mbtiles");
        row.put("Path", file.getAbsolutePath());
        row.put("Visible", 1);
        row.put("Transparency", 51);
        row.put("Priority", 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DbProvider.OFFLINE_MAPS_URI, row);

        MapOverlays.addTileOverlays(RuntimeEnvironment.getApplication(), map);

        assertEquals(1, map.getTileOverlays().size());
        TileOverlay overlay = map.getTileOverlays().get(0);
        assertEquals(0.8f, overlay.getTransparency(), 0.001f);
        Tile t = overlay.getTileProvider().getTile(1, 0, 1);
        assertEquals(256, t.width);
        assertNotNull(t.data);
        assertTrue(t.data.length > 0);
        assertEquals(TileProvider.NO_TILE, overlay.getTileProvider().getTile(1, 1, 1));
        assertEquals(TileProvider.NO_TILE, overlay.getTileProvider().getTile(0, 0, 3));
    }
}
