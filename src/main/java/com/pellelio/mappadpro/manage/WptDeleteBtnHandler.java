/*
 * Asks for confirmation before deleting by passing the click to the owning fragment's removal
 * alert.
 */
package com.pellelio.mappadpro.manage;

import android.view.View;

class WptDeleteBtnHandler implements View.OnClickListener {
    final WaypointOptionsFragment owner;

    WptDeleteBtnHandler(WaypointOptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.displayWptRemovalAlert();
    }
}
