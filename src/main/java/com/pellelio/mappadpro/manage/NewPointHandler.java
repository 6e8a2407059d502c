/*
 * Opens a point-projection dialog when its button is clicked. The dialog is seeded with the host
 * activity's current waypoint coordinates and title, and is shown through the owning fragment's
 * manager.
 */
package com.pellelio.mappadpro.manage;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.pellelio.mappadpro.fragments.ProjectPointDialogFragment;

class NewPointHandler implements View.OnClickListener {
    final WaypointOptionsFragment owner;

    NewPointHandler(WaypointOptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LatLng wptLatLon = owner.activity.getLatlng();
        ProjectPointDialogFragment newFragment = ProjectPointDialogFragment
                .newInstance(wptLatLon.latitude, wptLatLon.longitude, owner.activity.getWptTitle());
        // The tag lets the fragment manager find this dialog again while it is showing.
        newFragment.show(owner.getFragmentManager(), "ProjectPointDialog");
    }
}
