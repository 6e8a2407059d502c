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
	private Menu demands;
	
	public IconContextMenuAdapter(Context context, Menu menuDemands)
	{
		this.context = context;
		demands = menuDemands;
	}
	
	@Override
	public int getCount() 
	{
		return demands.size();
	}

	@Override
	public MenuItem getItem(int position) 
	{
		return demands.getItem(position);
	}

	@Override
	public long getItemId (int position) 
	{
		return getItem(position).getItemId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
			MenuItem curDemand = getItem(position);
			
			TextView tvSelectedItem = (TextView) convertView;
			if (tvSelectedItem == null)
			{
				LayoutInflater chooseItemInflater = LayoutInflater.from(context);
				tvSelectedItem = (TextView) chooseItemInflater.inflate(
		                android.R.layout.select_dialog_item, null);
			}
			
			tvSelectedItem.setTag(curDemand);
			tvSelectedItem.setText(curDemand.getTitle());
			// Put the image on the TextView
			tvSelectedItem.setCompoundDrawablesWithIntrinsicBounds(curDemand.getIcon(), null, null, null);
			return tvSelectedItem;
	}
}
