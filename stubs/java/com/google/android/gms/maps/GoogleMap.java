/*
 * Stand-in for com.google.android.gms.maps.GoogleMap (Google Play services maps, which cannot run
 * here): nothing is drawn. The map keeps the markers, polylines, polygons and tile overlays added to
 * it (each one's remove() takes it off), its map type, its camera and its listeners. A camera move
 * takes effect at once and, as on a device, the camera-change listener hears of it afterwards: the
 * call is posted to the main looper. Fitting bounds assumes a map view of VIEW_WIDTH x VIEW_HEIGHT
 * pixels at 256 pixels per tile, as does the projection's visible region. The tap members stand for a user tapping the drawn map.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    static final int VIEW_WIDTH = 1080;
    static final int VIEW_HEIGHT = 1920;
    private static final float MAX_ZOOM = 21.0f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<Polygon> polygons = new ArrayList<Polygon>();
    private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
    private int nextMarkerId = 0;
    private int mapType = MAP_TYPE_NORMAL;
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2.0f);
    private OnCameraChangeListener onCameraChangeListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    /** Made by the SupportMapFragment stand-in (the real map has no public constructor). */
    public GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        // Markers without a position are accepted; the real map throws IllegalArgumentException
        // for them.
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons);
        polygons.add(polygon);
        return polygon;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(options, tileOverlays);
        tileOverlays.add(overlay);
        return overlay;
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = camera.target;
        float zoom = camera.zoom;
        // Fitting bounds works before any layout; the real map throws IllegalStateException until
        // the map view has a size.
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            double ySw = mercatorY(sw.latitude);
            double yNe = mercatorY(ne.latitude);
            // Bounds crossing the 180th meridian are averaged plainly, not around the meridian as
            // on the real map.
            target = new LatLng(latitudeOfMercatorY((ySw + yNe) / 2), (sw.longitude + ne.longitude) / 2);
            // world width at zoom z is 256 * 2^z pixels: 360 degrees of longitude, 2 pi of Mercator y
            double zoomX = log2((VIEW_WIDTH - 2.0 * update.padding) / 256.0 * 360.0 / (ne.longitude - sw.longitude));
            double zoomY = log2((VIEW_HEIGHT - 2.0 * update.padding) / 256.0 * 2 * Math.PI / (yNe - ySw));
            zoom = (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY));
        } else {
            if (update.target != null) {
                target = update.target;
            }
            if (update.zoom != null) {
                // A requested zoom is kept as given; the real map clamps it to its minimum and
                // maximum zoom.
                zoom = update.zoom;
            }
        }
        camera = CameraPosition.fromLatLngZoom(target, zoom);
        final OnCameraChangeListener listener = onCameraChangeListener;
        if (listener != null) {
            final CameraPosition moved = camera;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCameraChange(moved);
                }
            });
        }
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps to the new camera at once; the real map animates the move over time.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera);
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** What a tap on the drawn map hands to the app (there is no screen to tap here). */
    public void tap(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /** What a tap on a marker, then on its info window, hands to the app. */
    public boolean tapMarker(Marker marker) {
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    public void tapInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** What the map shows. */
    public List<Marker> getMarkers() {
        // The live list is returned, so callers see later adds and removes; the real GoogleMap has
        // no such getter.
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<TileOverlay> getTileOverlays() {
        return tileOverlays;
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    private static double latitudeOfMercatorY(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp(y)) - Math.PI / 2);
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
