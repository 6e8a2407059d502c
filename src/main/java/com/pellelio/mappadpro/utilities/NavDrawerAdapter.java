/*
 * Turns an array of NavDrawerItem objects into navigation drawer rows of two kinds. Items whose
 * getType() is 1 become icon-and-label menu rows, and all others become label-only section
 * headings. getView picks the row builder by type, and then applies the item's visible flag to the
 * row. Each builder inflates its layout only when no recycled view is passed in, and stores its
 * child views in a holder set as the view tag. hideView and showView flip an item's flag and
 * redraw the list. The extensions entry and heading show only when ExtensionsInfo.IS_MAPPADPRO is
 * true.
 */
package com.pellelio.mappadpro.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;

public class NavDrawerAdapter extends
	ArrayAdapter < NavDrawerItem > {

    private LayoutInflater inflater;

    public NavDrawerAdapter( Context context, int textViewResourceId, NavDrawerItem[] objects )
    {
        super(context, textViewResourceId, objects);
        // The inflater is built once here and reused by both row builders.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        final NavDrawerItem item = getItem(position);
        View view;

        // type 1 is a menu item, anything else a section heading
        if( item.getType() == 1 ) {
            // getItemView can change the visible flag of the extensions entry, so isVisible is
            // read only after it returns.
            view = getItemView(convertView, parent, item);
            if (!item.isVisible()) {
                // GONE rather than INVISIBLE, so a hidden row takes no space, yet it stays in the
                // adapter and keeps its position index.
                view.setVisibility(View.GONE);

            }
            else {
                view.setVisibility(View.VISIBLE);
            }
        }
        else {
            view = getSectionView(convertView, parent, item);
            if (!item.isVisible()) {
                view.setVisibility(View.GONE);
            }
            else {
                view.setVisibility(View.VISIBLE);
            }

        }
        return view;
    }

    public void hideView( int index ) {
        final NavDrawerItem item = getItem(index);
        item.setVisible(false);
        // This makes the list call getView again, which applies the new flag to the row.
        notifyDataSetChanged();
    }

    public void showView( int index ) {
        final NavDrawerItem item = getItem(index);
        item.setVisible(true);
        notifyDataSetChanged();
    }

    public View getItemView( View convertView, ViewGroup parent,
							 NavDrawerItem navDrawerItem )
    {
        // The cast assumes every type 1 item is a NavMenuItem; an item of any other class throws
        // ClassCastException here.
        final NavMenuItem menuItem = (NavMenuItem) navDrawerItem;
        View view = convertView;

        NavMenuItemHolder itemHolder = null;

        if( convertView == null ) {
            view = inflater.inflate(R.layout.navdrawer_item, parent, false);

            final TextView labelView = (TextView) view.findViewById(R.id.navmenuitem_txt);

            final ImageView iconView = (ImageView) view.findViewById(R.id.navmenuitem_icon);
            itemHolder = new NavMenuItemHolder();
            itemHolder.labelView = labelView;
            itemHolder.iconView = iconView;
            view.setTag(itemHolder);
        }

        // This is true only when convertView was recycled, and the per-type recycling ensures its
        // tag is a NavMenuItemHolder.
        if( itemHolder == null ) {
            view = convertView;
            itemHolder = (NavMenuItemHolder) view.getTag();
        }

        // The extensions entry is found by comparing its label with the localized resource string,
        // not by its id.
        if( menuItem.getLabel().equals(
            super.getContext().getString(R.string.title_mappadproextensions)) ) {
            // Besides the child views, this sets the item's enabled and visible flags, which
            // isEnabled and getView then read.
            if( ExtensionsInfo.IS_MAPPADPRO ) {
                itemHolder.iconView.setVisibility(View.VISIBLE);
                itemHolder.labelView.setVisibility(View.VISIBLE);
                menuItem.setEnabled(true);
                menuItem.setVisible(true);

            }
            else {
                itemHolder.iconView.setVisibility(View.GONE);
                itemHolder.labelView.setVisibility(View.GONE);
                menuItem.setEnabled(false);
                menuItem.setVisible(false);
            }
        }
        itemHolder.labelView.setText(menuItem.getLabel());

        itemHolder.iconView.setImageResource(menuItem.getIcon());
        return view;
    }

    public View getSectionView( View convertView, ViewGroup parent,
								NavDrawerItem navDrawerItem )
    {
        // This uses the same recycle-or-inflate pattern as getItemView, with a holder that keeps
        // only a label.
        final NavMenuSection menuSection = (NavMenuSection) navDrawerItem;
        View view = convertView;

        NavMenuSectionHolder itemHolder = null;

        if( convertView == null ) {
            view = inflater.inflate(R.layout.navdrawer_section, parent, false);

            final TextView labelView = (TextView) view.findViewById(R.id.navmenusection_txt);
            itemHolder = new NavMenuSectionHolder(this);
            itemHolder.labelView = labelView;
            view.setTag(itemHolder);
        }

        if( itemHolder == null ) {
            view = convertView;
            itemHolder = (NavMenuSectionHolder) view.getTag();
        }

        // If it's the MappadPro Extension heading, hide it if not MappadPro
        if( menuSection.getLabel().equals(getContext().getString(R.string.extensions_main_heading)) ) {
            if( ExtensionsInfo.IS_MAPPADPRO ) {
                itemHolder.labelView.setVisibility(View.VISIBLE);
            }
            else {
                itemHolder.labelView.setVisibility(View.GONE);
            }
        }

        itemHolder.labelView.setText(menuSection.getLabel());

        return view;
    }

    @Override
    public int getItemViewType( int position )
    {
        // ListView recycles rows by this value, so every item type must lie in the range 0 to
        // getViewTypeCount() minus 1.
        return getItem(position).getType();
    }

    @Override
    public boolean isEnabled( int position )
    {
        // Rows whose item is disabled cannot be clicked in the list.
        return getItem(position).isEnabled();
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    static class NavMenuItemHolder
    {
        TextView labelView;
        ImageView iconView;
    }

    static class NavMenuSectionHolder
    {
        TextView labelView;
        final NavDrawerAdapter adapter;

        NavMenuSectionHolder(NavDrawerAdapter adapter)
        {
            this.adapter = adapter;
        }
    }
}
