/*
 * Asks for a bearing and a distance, then stores the point reached by going that far from the
 * position given to newInstance. The start point and a title travel in the arguments bundle.
 * onCreateDialog builds two decimal number fields in a vertical layout. OK parses both and
 * projects the point with GeoFunctions, then stores it through MapPadFunctions.addCursorLocation.
 * It then sets MapPadActivity.CURRENT_ACTION to 2 and sets the hosting activity's result to
 * WaypointsActivity.REFRESH_LIST_RESULT. Cancel leaves everything unchanged.
 */
package com.pellelio.mappadpro.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.mappadpro.manage.WaypointsActivity;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.simplegeotools.Conversions.GeoFunctions;
import com.pellelio.simplegeotools.Geometry.LatLon;
import com.pellelio.simplegeotools.Utils.Distance;
import com.pellelio.simplegeotools.Utils.Units;

/**
 * Stores a new waypoint at a bearing (degrees from north) and a distance (metres) from a point.
 */
public class ProjectPointDialogFragment extends DialogFragment {

    /**
     * lat and lon are the start point in degrees. title is only shown after the project-point
     * label in the dialog title.
     */
    public static ProjectPointDialogFragment newInstance(double lat, double lon, String title) {
        ProjectPointDialogFragment f = new ProjectPointDialogFragment();
        Bundle args = new Bundle();
        args.putDouble("lat", lat);
        args.putDouble("lon", lon);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the OK listener can read the start point when it later runs.
        final Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText bearing = new EditText(getActivity());
        bearing.setHint(R.string.project_point_bearing);
        // Decimal numbers only; without the signed flag the keyboard offers no minus sign.
        bearing.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(bearing);
        final EditText distance = new EditText(getActivity());
        distance.setHint(R.string.project_point_distance);
        distance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        layout.addView(distance);

        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.project_point) + ": " + args.getString("title"))
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Distance d = new Distance();
                            // The distance is parsed before the bearing. If either parse fails, no
                            // point is projected or stored.
                            d.setDistance(Double.parseDouble(distance.getText().toString()));
                            d.setUnit(Units.LinearUnits.M);
                            LatLon p = GeoFunctions.projectPointBearingDistance(
                                    new LatLon(args.getDouble("lat"), args.getDouble("lon")),
                                    Math.toRadians(Double.parseDouble(bearing.getText().toString())), d);
                            // GeoPoint rounds the projected degrees to whole microdegrees before
                            // the point is stored.
                            MapPadFunctions.addCursorLocation(getActivity(), new GeoPoint(p.get_lat(), p.get_lon()));
                            MapPadActivity.CURRENT_ACTION = 2;
                            // the waypoint list that opened the editor reloads on 1001
                            getActivity().setResult(WaypointsActivity.REFRESH_LIST_RESULT);
                        } catch (NumberFormatException e) {
                            // an empty or unreadable entry stores nothing
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
