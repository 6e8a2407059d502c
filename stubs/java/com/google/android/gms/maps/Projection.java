/*
 * Stand-in for com.google.android.gms.maps.Projection (Google Play services maps): the part of the
 * map on screen, computed from the GoogleMap stand-in's camera and view size (Web Mercator, 256
 * pixels per tile); longitudes are kept within -180..180 (no wrapping).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    /**
     * Only getVisibleRegion exists; the real Projection also converts between screen points and
     * LatLng.
     */
    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, camera.zoom);
        double halfLon = GoogleMap.VIEW_WIDTH / 2.0 / world * 360;
        double halfY = GoogleMap.VIEW_HEIGHT / 2.0 / world * 2 * Math.PI;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2));
        LatLng sw = new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y - halfY)) - Math.PI / 2),
                Math.max(-180, camera.target.longitude - halfLon));
        LatLng ne = new LatLng(Math.toDegrees(2 * Math.atan(Math.exp(y + halfY)) - Math.PI / 2),
                Math.min(180, camera.target.longitude + halfLon));
        return new VisibleRegion(new LatLngBounds(sw, ne));
    }
}
