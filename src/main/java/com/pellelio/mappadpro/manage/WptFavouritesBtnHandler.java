/*
 * Toggles whether the fragment's waypoint is a favourite. On click it flips the host activity's
 * favourite flag, swaps the button icon between filled and outlined star, and shows a centred
 * toast. It then writes the new state to the waypoints table by id and sets the activity result so
 * the list is refreshed.
 */
package com.pellelio.mappadpro.manage;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

class WptFavouritesBtnHandler implements View.OnClickListener {
    final WaypointOptionsFragment owner;

    WptFavouritesBtnHandler(WaypointOptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.activity.isFavourite()) {
            Drawable remove_fav = ContextCompat.getDrawable(owner.context,
                    R.drawable.ic_star_border_white_24dp);
            owner.favourite.setCompoundDrawablesWithIntrinsicBounds(remove_fav,
                    null, null, null);
            owner.activity.setFavourite(false);
            Toast toast = Toast.makeText(
                    owner.context, owner.getResources().getString(R.string.fav_rm),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Drawable add_fav = ContextCompat.getDrawable(owner.context,
                    R.drawable.ic_star_white_24dp);
            owner.favourite.setCompoundDrawablesWithIntrinsicBounds(add_fav,
                    null, null, null);
            // Change the value of the Favourite field
            owner.activity.setFavourite(true);
            Toast toast = Toast.makeText(
                    owner.context, owner.getResources().getString(R.string.fav_add),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        // The flag is read again after the toggle, so the stored value, 1 or 0, matches the new
        // state: a waypoint that was a favourite is stored as 0.
        ContentValues cv = new ContentValues();
        if (owner.activity.isFavourite()) {
            cv.put("Favourite", 1);
        } else {
            cv.put("Favourite", 0);
        }
        String where = "_id=" + owner.wpt_OID;
        owner.context.getContentResolver().update(DbProvider.WAYPOINTS_URI, cv,
                where, null);
        // Only the result code is set here; the activity keeps running and reports it when it
        // finishes.
        owner.activity.setResult(WaypointsActivity.REFRESH_LIST_RESULT);

    }
}
