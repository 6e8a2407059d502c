/*
 * Shares the fragment's waypoint as plain text through the system chooser. On click it loads the
 * waypoint by the fragment's database id. It then builds a multi-line body from localized labels:
 * name, description, coordinates, altitude when there is one, and timestamp. The text goes to
 * whichever app the user picks among those that accept ACTION_SEND.
 */
package com.pellelio.mappadpro.manage;

import android.content.Intent;
import android.view.View;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

class ShareLocationListener implements View.OnClickListener {
    final WaypointOptionsFragment owner;

    ShareLocationListener(WaypointOptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);

        //Loading the waypoint
        Waypoint wpt = MapPadFunctions.getWaypointById(owner.context,
                owner.wpt_OID);

        sendIntent.setType("text/plain");
        // The subject label ends with a line break and the body adds another, so the body starts
        // with the label followed by a blank line.
        String subject_ = owner.getResources().getString(R.string.wpttitle) + ": "
                + System.getProperty("line.separator");
        String body_desc = subject_ + System.getProperty("line.separator")
                + owner.getResources().getString(R.string.wname) + ": "
                + wpt.getName();
        body_desc = body_desc
                + System.getProperty("line.separator")
                + owner.getResources().getString(R.string.enter_description) + ": "
                + wpt.getDescription();
        // Coordinates are stored as integer millionths of a degree; dividing by 1E6 gives decimal
        // degrees, e.g. 45123456 becomes 45.123456.
        body_desc = body_desc
                + System.getProperty("line.separator")
                + owner.getResources().getString(R.string.gpx_latlon_label)
                + " (latitude,longitude): "
                + Double.toString(wpt.getLatitudeE6() / 1E6)
                + ", "
                + Double.toString(wpt.getLongitudeE6() / 1E6);
        // An altitude of zero or below leaves the altitude line out entirely.
        if (wpt.getAltitude() > 0) {
            body_desc = body_desc
                    + System.getProperty("line.separator")
                    + owner.getResources().getString(R.string.altitude) + ": "
                    + Integer.toString(wpt.getAltitude());
        }
        body_desc = body_desc + System.getProperty("line.separator")
                + owner.getResources().getString(R.string.timestamp) + ": "
                + wpt.getTimeStamp();

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "MapPad - "
                + owner.getResources().getString(R.string.wpttitle));
        sendIntent.putExtra(Intent.EXTRA_TEXT, body_desc);
        owner.startActivity(Intent.createChooser(sendIntent,
                owner.getResources().getString(R.string.share_this_wpt)));
    }
}
