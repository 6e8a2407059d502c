/*
 * Asks for the map to zoom to the waypoint. It stores the activity's coordinates and a zoom flag
 * in static fields of MapDescription, then closes the host activity.
 */
package com.pellelio.mappadpro.manage;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.geo.MapDescription;

class WptZoomToBtnHandler implements View.OnClickListener {
    final WaypointOptionsFragment owner;

    WptZoomToBtnHandler(WaypointOptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MapDescription.pointToZoomTo = new LatLng(owner.activity
                .getLatlng().latitude, owner.activity
                .getLatlng().longitude);
        // Both static fields are set before finish() is called, so they are already in place when
        // the host activity closes.
        MapDescription.zoomToPoint = true;
        // CLOSE_ACTIVITY_RESULT separates zoom requests from the REFRESH_LIST_RESULT used for changes.
        owner.activity.setResult(WaypointsActivity.CLOSE_ACTIVITY_RESULT);
        owner.activity.finish();
    }
}
