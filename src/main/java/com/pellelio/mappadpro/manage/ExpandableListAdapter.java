/*
 * Adapts the caller's category list and per-category waypoint lists to an ExpandableListView. The
 * adapter holds references, not copies, so the caller may change the lists and then call
 * notifyDataSetChanged, or use clear to empty both. Row views are inflated only when no recycled
 * view is given, and every call refills all their texts.
 */
package com.pellelio.mappadpro.manage;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.CategoryInfoBag;

import java.util.ArrayList;

/**
 * Waypoint list of WaypointsActivity: one group per category (name, description, number of
 * points, and the category id in the hidden group_id text), the category's waypoints as children.
 * Groups and children are the caller's lists, indexed in parallel and changed in place. With a
 * last known position each waypoint also shows its distance from it.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<CategoryInfoBag> groups;
    private ArrayList<ArrayList<Waypoint>> children;
    /**
     * May be null; in that case rows show only the time stamp.
     */
    private Waypoint lastPosition;

    public ExpandableListAdapter(Context context, ArrayList<CategoryInfoBag> groups,
                                 ArrayList<ArrayList<Waypoint>> children, Waypoint lastPosition) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.lastPosition = lastPosition;
    }

    /**
     * Empties the caller's group and child lists, so they can be filled again.
     */
    public void clear() {
        // Empties the caller's own list objects, since the adapter shares them.
        groups.clear();
        children.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions. Because hasStableIds is false, the list does not rely on them across
        // data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        Waypoint wpt = (Waypoint) getChild(groupPosition, childPosition);
        // Both texts are set again below, so a recycled row keeps no values from its previous
        // waypoint.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.waypoint_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.wpt_name)).setText(wpt.getName());
        String info = wpt.getTimeStamp();
        if (lastPosition != null) {
            float[] distance = new float[1];
            // distanceBetween writes the distance in meters into distance[0].
            Location.distanceBetween(lastPosition.getLatitude(), lastPosition.getLongitude(),
                    wpt.getLatitude(), wpt.getLongitude(), distance);
            // Below 1000 m the distance shows as whole meters, otherwise as kilometers with two
            // decimals in the default locale's format. For example, 850.4 gives "850 m" and 1234.5
            // gives "1.23 km".
            info += "  " + (distance[0] < 1000 ? Math.round(distance[0]) + " m"
                    : String.format("%.2f km", distance[0] / 1000));
        }
        ((TextView) convertView.findViewById(R.id.wpt_info)).setText(info);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position-based like the child ids.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CategoryInfoBag group = (CategoryInfoBag) getGroup(groupPosition);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.waypoint_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_name)).setText(
                group.getmName() + " (" + group.getmNumberOfPoints() + ")");
        ((TextView) convertView.findViewById(R.id.group_desc)).setText(group.getmDescription());
        ((TextView) convertView.findViewById(R.id.group_id)).setText(Integer.toString(group.getmCatId()));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
