/*
 * Wraps an AlertDialog whose only content is a ListView fed by IconContextMenuAdapter over the
 * given menu. The dialog is built once in the constructor, and show and dismiss only toggle it.
 * The listener can be set or replaced at any time before a tap, because the click handler reads
 * the field when it fires.
 */
package com.pellelio.mappadpro.iconcontextmenu;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Pop-up list of a menu's items with their icons. A tap hands the item to the listener, which
 * dismisses the pop-up itself.
 */
public class IconContextMenu {

    public interface IconContextItemSelectedListener {
        void onIconContextItemSelected(MenuItem item, Object info);
    }

    private final AlertDialog dialog;
    private IconContextItemSelectedListener iconContextItemSelectedListener;

    public IconContextMenu(Context context, Menu menu, int title) {
        // Declared final so the click handler can use it to map a row position back to its
        // MenuItem.
        final IconContextMenuAdapter adapter = new IconContextMenuAdapter(context, menu);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while no listener is set is ignored. The info argument passed on is always
                // null.
                if (iconContextItemSelectedListener != null) {
                    iconContextItemSelectedListener.onIconContextItemSelected(adapter.getItem(position), null);
                }
            }
        });
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(list).create();
    }

    public void setOnIconContextItemSelectedListener(IconContextItemSelectedListener listener) {
        iconContextItemSelectedListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
