/*
 * Expandable list adapter that shows group titles with File entries beneath each group, listing
 * each file by its name. The group and child lists come from the caller and are kept as given, so
 * index i of groups must line up with index i of children. The removal methods change those lists
 * in place and call notifyDataSetChanged so the list view redraws. Ids for both groups and
 * children are simply their positions.
 */
package com.pellelio.mappadpro.utilities.export;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pellelio.mappadpro.R;

import java.io.File;
import java.util.ArrayList;

public class ExportFilesListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<String> groups;
    private ArrayList<ArrayList<File>> children;

    public ExportFilesListAdapter(Context c, ArrayList<String> grps,
            ArrayList<ArrayList<File>> chdrn) {
        context = c;
        groups = grps;
        children = chdrn;
    }

    /**
     * Empties the group's inner list but keeps the group header, so the group then expands to
     * nothing.
     */
    public void removeChildrenInGroup(int groupPosition) {
       children.get(groupPosition).clear();
        notifyDataSetChanged();
    }

    public void updateGroupItemsCount(int groupPosition, int count) {

        notifyDataSetChanged();

    }

    /**
     * Removes by index, which shifts later children down one position. An index at or past the
     * group's size throws.
     */
    public void RemoveChildInGroup(int groupPosition, int childPosition) {
        children.get(groupPosition).remove(childPosition);
        notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        final File file = (File) getChild(groupPosition, childPosition);

        // Inflates a row only when no recycled view is offered; otherwise the recycled view is
        // reused and its text overwritten.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.exported_item_row,
                    parent, false);
        }

        TextView item = (TextView) convertView.findViewById(R.id.tv_export_name);
        // Only the file's last path segment is shown, not its directory.
        item.setText("" + file.getName());
        // remove compound drawables
        item.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // The layout is shared with category headers and also has count, notification and
        // last-update fields. Those are blanked so a recycled view shows only the title.
        String group_title = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.project_category_view, parent,
                    false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.tv_group_name);
        tv.setText(group_title);
        tv = (TextView) convertView.findViewById(R.id.tv_category_items_count);
        tv.setText("");
        tv = (TextView) convertView.findViewById(R.id.tv_category_download_notify);
        tv.setText("");
        tv = (TextView) convertView.findViewById(R.id.tv_category_last_update);
        tv.setText("");
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
}
