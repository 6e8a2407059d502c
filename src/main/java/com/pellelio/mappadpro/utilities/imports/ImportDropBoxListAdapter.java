/*
 * Feeds an ExpandableListView with group titles and, under each, Dropbox file entries given as
 * FileMetadata, each shown by its file name. The adapter holds the caller's lists by reference, so
 * its mutating methods change the caller's data as well and then call notifyDataSetChanged to
 * redraw. The children list must hold one inner list per group, at the same index as its title.
 */
package com.pellelio.mappadpro.utilities.imports;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dropbox.core.v2.files.FileMetadata;
import com.pellelio.mappadpro.R;

import java.util.ArrayList;

public class ImportDropBoxListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Titles indexed in step with children; getGroupCount reads only this list.
     */
    private ArrayList<String> groups;
    private ArrayList<ArrayList<FileMetadata>> children;

    public ImportDropBoxListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<FileMetadata>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Empties one group but keeps its header, so the group remains with zero children.
     */
    public void removeChildrenInGroup(int groupPosition){
        this.children.get(groupPosition).clear();
        notifyDataSetChanged();
    }

    public void updateGroupItemsCount(int groupPosition, int count){

        notifyDataSetChanged();
    }

    /**
     * Removes by index, so later children in the group shift down one position and take new ids
     * from getChildId.
     */
    public void RemoveChildInGroup(int groupPosition, int childPosition){
        this.children.get(groupPosition).remove(childPosition);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is the position within its group, so two groups can report the same child id.
        return childPosition;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // The cast relies on children holding only FileMetadata entries.
        final FileMetadata child = (FileMetadata) getChild(groupPosition, childPosition);

        // A recycled row is reused as is; inflation happens only when the list has no view to hand
        // back.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.nav_drawer_item_child_levels, parent, false);
        }
        TextView txtListChild = (TextView) convertView
                .findViewById(R.id.selection_item_text);
        String fileName = child.getName();
        txtListChild.setText("" + fileName);
        // Zero resource ids remove all four compound drawables, so the row shows text only, even
        // if the layout defines an icon.
        txtListChild.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return convertView;
    }

    /**
     * Empties the caller's lists as well, leaving zero groups.
     */
    public void clear(){
        groups.clear();
        children.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A recycled header keeps its old texts until reset below, so every field is rewritten on
        // each call.
        String title = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.navdrawer_item_multi_selection, parent, false);
        }
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.header);
        lblListHeader.setText(title);
        TextView noOfItems = (TextView) convertView.findViewById(R.id.group_number_of_items);
        // The shared header layout has count and selection fields; here they are blanked so only
        // the title shows.
        noOfItems.setText("");
        TextView allSelectedTxt = (TextView)convertView.findViewById(R.id.all_selected_txt);
        allSelectedTxt.setText("");
        TextView partSelection = (TextView)convertView.findViewById(R.id.part_selection_txt);
        partSelection.setText("");
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child-click listeners receive taps on file rows.
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
}
