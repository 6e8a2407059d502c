/*
 * Map tap handler of MapPadActivity. Each tap resets the vertex icon, builds a timestamped
 * Waypoint at the tapped position and passes it to addGeoPoint with -1 as its second argument. The
 * pro build always adds the point. The other build adds it only while fewer than ten measurement
 * points exist.
 */
package com.pellelio.mappad;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.geo.Waypoint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds a measurement point where the map is tapped, subject to the free-version point limit.
 */
class VertexTapListener
        implements GoogleMap.OnMapClickListener {
    /**
     * The owning activity. In the free build its mapDesc must be set before a tap, because the
     * point count is read from it.
     */
    final MapPadActivity this$0;

    VertexTapListener(MapPadActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        this.this$0.resetVertexIcon();
        // The waypoint is built from a temporary Waypoint at the tapped coordinates.
        Waypoint waypoint = new Waypoint(new Waypoint(latLng.latitude, latLng.longitude));
        // The timestamp uses a fixed UK locale so the digits and format do not follow the device
        // locale.
        waypoint.setTimeStamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()));
        if (ExtensionsInfo.IS_MAPPADPRO) {
            this.this$0.addGeoPoint(waypoint, -1);
            return;
        }
        // The free version is limited to 10 measurement points
        if (this.this$0.mapDesc.getMeasurement().getMeasurementPoints().size() < 10) {
            // For example, with 9 points stored the size check passes and this tap makes the
            // tenth; the next tap reaches the dialog instead.
            this.this$0.addGeoPoint(waypoint, -1);
            return;
        }
        // At the limit the tap adds nothing and opens the upgrade dialog instead.
        BillingDialogFragment.newInstance(2131558473, 2131559035, -1, 0).show(this.this$0.getFragmentManager(), "PRO");
    }
}
