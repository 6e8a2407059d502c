/*
 * Adapts an Android Menu for list display. Count, items and ids come straight from the menu, and
 * each row is a single TextView from the platform select_dialog_item layout that shows the item's
 * title with its icon on the left.
 */
package com.pellelio.mappadpro.iconcontextmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter that shows the items of a menu as text views with their icons.
 */
public class IconContextMenuAdapter extends BaseAdapter {
	private Context context;
	private Menu menu;
	
	public IconContextMenuAdapter(Context context, Menu menu)
	{
		this.context = context;
		this.menu = menu;
	}
	
	@Override
	public int getCount() 
	{
		return menu.size();
	}

	@Override
	public MenuItem getItem(int position) 
	{
		return menu.getItem(position);
	}

	@Override
	public long getItemId (int position) 
	{
		// The row id is the menu item's own id, not its position.
		return getItem(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
			MenuItem item = getItem(position);
			
			// The recycled view is cast straight to TextView, which holds only while every row
			// comes from this adapter.
			TextView itemView = (TextView) convertView;
			if (itemView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				itemView = (TextView) inflater.inflate(
		                android.R.layout.select_dialog_item, null);
			}
			
			// The MenuItem is stored as the tag so that click handling can recover it from the row
			// view.
			itemView.setTag(item);
			itemView.setText(item.getTitle());
			// Put the image on the TextView
			itemView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
			return itemView;
	}
}
