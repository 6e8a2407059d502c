/*
 * Serves map tiles from a local MBTiles SQLite file opened read-only. The constructor opens the
 * database and then reads minzoom, maxzoom and bounds from the metadata table. getTile rejects
 * zoom levels outside that range, flips the row into the stored TMS order and re-encodes the first
 * matching tile_data blob as a 256-pixel PNG Tile. After close releases the database, getTile
 * answers NO_TILE for every request.
 */
package com.pellelio.appsutils.geo.tileproviders;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;

public class MbtilesLocalTileProvider2 implements TileProvider, Closeable {

    private SQLiteDatabase mDatabase;

    private LatLngBounds mBounds;

    /**
     * Stays at this extreme when metadata has no minzoom row, so every low zoom passes
     * isZoomLevelAvailable; the maximum works the same way.
     */
    private int mMinimumZoom = Integer.MIN_VALUE;

    private int mMaximumZoom = Integer.MAX_VALUE;

    private int transparency = 255;

    public MbtilesLocalTileProvider2(String absolutePathToDatabase) {
        // Both metadata readers check isDatabaseAvailable, so they must run after this open for
        // the zoom range and bounds to be filled in.
        mDatabase = SQLiteDatabase.openDatabase(absolutePathToDatabase, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);

        calculateZoomConstraints();
        calculateBounds();
    }

    public MbtilesLocalTileProvider2(String absolutePathToDatabase, int transparency) {
        this(absolutePathToDatabase);
        this.transparency = transparency;
    }


    @Override
    public Tile getTile(int x, int y, int zoomLevel) {
        // NO_TILE is returned for an unsupported zoom, a closed database or a missing row, which
        // tells the map there is no tile at this position.
        Tile tile = TileProvider.NO_TILE;

        if (!isZoomLevelAvailable(zoomLevel))
            return tile;

        if (!isDatabaseAvailable())
            return tile;

        // MBTiles stores rows in TMS order (y axis flipped)
        int tmsTileYAxis = (int) (Math.pow(2, zoomLevel) - y) - 1;

        String[] projection = {"tile_data"};
        String selection = "tile_row = ? AND tile_column = ? AND zoom_level = ?";
        // With the flipped row, zoom 3 has 8 rows, so y=1 is looked up as tile_row 6.
        String[] selectionArgs = {String.valueOf(tmsTileYAxis), String.valueOf(x), String.valueOf(zoomLevel)};
        String sortOrder = null;


        Cursor cursor = mDatabase.query("tiles", projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // Only the first row is used: the break leaves the loop after one tile, and an empty
            // cursor skips straight to close.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Bitmap bmp = BitmapFactory.decodeByteArray(cursor.getBlob(0), 0, cursor.getBlob(0).length);
                // The blob is decoded and then compressed again as PNG, and the Tile always
                // reports 256 by 256 whatever the size of the stored image.
                tile = new Tile(256, 256, this.getbyteArrayfromBitmap(bmp));
                break;
            }
            cursor.close();
        }

        return tile;
    }

    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        Bitmap mutableBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        Paint paint = new Paint();
        paint.setAlpha(opacity);

        canvas.drawBitmap(bitmap, 0, 0, paint);
        return mutableBitmap;
    }

    private byte[] getbyteArrayfromBitmap(Bitmap bmp) {
        ByteArrayOutputStream bitMapStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bitMapStream);
        byte[] imgByte = bitMapStream.toByteArray();
        try {
            bitMapStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imgByte;
    }

    @Override
    public void close() {
        if (mDatabase != null) {
            mDatabase.close();
            // Nulling the field makes isDatabaseAvailable false, so later getTile calls return
            // NO_TILE and a second close does nothing.
            mDatabase = null;
        }
    }

    public int getMinimumZoom() {
        return mMinimumZoom;
    }

    public int getMaximumZoom() {
        return mMaximumZoom;
    }

    public LatLngBounds getBounds() {
        return mBounds;
    }

    public boolean isZoomLevelAvailable(int zoomLevel) {
        // Inclusive on both ends: with minzoom 2 and maxzoom 10, levels 2 and 10 are served but 11
        // is not.
        return zoomLevel >= mMinimumZoom && zoomLevel <= mMaximumZoom;
    }

    private void calculateZoomConstraints() {

        // Any failure while reading zoom metadata is logged and leaves the defaults in place, so
        // construction carries on.
        try {
            if (isDatabaseAvailable()) {
                String[] valueColumn = {"value"};
                String[] nameColumnValues = {"minzoom"};

                String[] nameColumnValues2 = {"maxzoom"};

                Cursor cursor = mDatabase.query("metadata", valueColumn,
                        "name = ?", nameColumnValues, null, null, null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // getInt converts the stored metadata value to an int.
                    mMinimumZoom = cursor.getInt(0);
                    break;
                }
                cursor.close();

                Cursor cursor2 = mDatabase.query("metadata", valueColumn,
                        "name = ?", nameColumnValues2, null, null, null);
                cursor2.moveToFirst();
                while (!cursor2.isAfterLast()) {
                    mMaximumZoom = cursor2.getInt(0);
                    break;
                }
                cursor2.close();

            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void calculateBounds() {
        // Unlike the zoom reader this has no try block, so a bounds value with fewer than four
        // parts or a non-numeric part throws out of the constructor; with no bounds row, mBounds
        // stays null.
        if (isDatabaseAvailable()) {
            String[] valueColumn = {"value"};
            String[] nameColumnValues = {"bounds"};

            Cursor cursor = mDatabase.query("metadata", valueColumn,
                    "name = ?", nameColumnValues, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String bounds = cursor.getString(0);
                // Values are west, south, east and north, separated by commas with optional
                // spaces, so "-10, 40, 5, 50" gives southwest (40, -10) and northeast (50, 5).
                String[] boundaries = bounds.split(",\\s*");
                double min_lng = Double.parseDouble(boundaries[0]);
                double min_lat = Double.parseDouble(boundaries[1]);
                double max_lng = Double.parseDouble(boundaries[2]);
                double max_lat = Double.parseDouble(boundaries[3]);

                LatLng northeast = new LatLng(max_lat, max_lng);
                LatLng southwest = new LatLng(min_lat, min_lng);

                mBounds = new LatLngBounds(southwest, northeast);

                break;
            }
            cursor.close();

        }
    }

    private boolean isDatabaseAvailable() {
        return mDatabase != null && mDatabase.isOpen();
    }
}
