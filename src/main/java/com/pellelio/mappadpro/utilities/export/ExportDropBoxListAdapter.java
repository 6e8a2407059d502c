/*
 * Feeds an ExpandableListView with group titles and the Dropbox file entries under each title,
 * held in two parallel lists: the files of group i are children.get(i). The adapter keeps the
 * caller's own two lists rather than copies, so clear and the remove methods also change the
 * caller's lists. Each of these calls notifyDataSetChanged so the list redraws.
 */
package com.pellelio.mappadpro.utilities.export;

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

public class ExportDropBoxListAdapter extends BaseExpandableListAdapter{

	private Context context;
	private ArrayList<String> groups;
	private ArrayList<ArrayList<FileMetadata>> children;
	
	public ExportDropBoxListAdapter(Context context, ArrayList<String> groups,
			ArrayList<ArrayList<FileMetadata>> children) { 
		this.context = context;
		this.groups = groups;
		this.children = children;
	}
	
	public void removeChildrenInGroup(int groupId){
		// Empties the group's files but keeps its title, leaving a header with no children.
		children.get(groupId).clear();
		notifyDataSetChanged();
	}

	
	public void updateGroupItemsCount(int group_id, int count){
		notifyDataSetChanged();
	}
	
	public void RemoveChildInGroup(int group_id, int child_id){
		// child_id is an int, so this removes by index, and the later children move down one
		// place.
		children.get(group_id).remove(child_id);
		notifyDataSetChanged();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are positions within the group, so child 2 of group 0 and child 2 of group 1 both get id
	 * 2.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		FileMetadata child = (FileMetadata) getChild(groupPosition, childPosition);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A row view is reused when the list passes one back, and inflated only when none is
		// given.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_child_geometry, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_text);
		
		// Joining with an empty string turns a null name into the text "null"; the next call
		// removes all compound drawables from the row.
		name.setText(""+child.getName());
	    name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	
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
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		String group = (String)getGroup(groupPosition);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_header_geometry, parent, false);
		}
		TextView itemName = (TextView) convertView.findViewById(R.id.item_name);
		TextView item64x64 = (TextView) convertView.findViewById(R.id.item_image64x64);
		TextView item128x128 = (TextView) convertView.findViewById(R.id.item_image128x128);
		TextView item256x256 = (TextView) convertView.findViewById(R.id.item_image256x256);
	
		
		itemName.setText(group);
		// The three size fields are blanked on every bind, so a reused header view shows no text
		// in them.
		item64x64.setText("");
		item128x128.setText("");
		item256x256.setText("");
		
	
		return convertView;
	
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	@Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }
	
	/**
	 * Clears the lists shared with the fragment, so its next listing starts with no groups.
	 */
	public void clear(){
		this.groups.clear();
		this.children.clear();
		notifyDataSetChanged();
	}

	

}
