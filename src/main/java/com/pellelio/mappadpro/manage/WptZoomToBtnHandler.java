package com.pellelio.mappadpro.manage;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.geo.MapDescription;

/**
 * Hands the map a point to zoom to through static fields, then closes the editor.
 */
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
        MapDescription.zoomToPoint = true;
        // Result code 1000 separates zoom requests from the 1001 used for changes.
        owner.activity.setResult(1000);
        owner.activity.finish();
    }
}
