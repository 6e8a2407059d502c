/*
 * Drives the contextual action bar for the map row chosen in the offline maps list.
 * OnMapItemClickListener fills the fragment's mSelectedMap and mSelectedRow before starting the
 * mode, and each action reads them. Transparency opens a dialog whose seek bar keeps the
 * fragment's transparency field current; the OK listener writes it. Zoom hands the map file path
 * to the fragment. Visibility writes the toggled flag straight to the provider and then rebuilds
 * the list.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

class ActionModeCallback implements ActionMode.Callback {
    final OfflineMapsListFragmentDrag fragment;

    ActionModeCallback(OfflineMapsListFragmentDrag f){
        fragment = f;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Stores the mode in the activity's static field; returning false tells the framework the
        // menu was not changed here.
        ManageOfflineMapsActivity.amode = mode;
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // selected is null until a row has been tapped; this removes the row highlight when the
        // bar closes.
        if(fragment.selected != null)
            fragment.selected.setSelected(false);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_edit_manage_maps, menu);

        fragment.zoom = menu.findItem(R.id.action_zoom_map);

        // Zoom is offered only for a map that is currently visible.
        if(fragment.mSelectedMap.isVisible())
            fragment.zoom.setVisible(true);
        else
            fragment.zoom.setVisible(false);

        fragment.amode = mode;

        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_set_transparency:
                // Builds the transparency dialog from a layout that holds a seek bar and a value
                // label.
                LayoutInflater vi = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View d = vi.inflate(R.layout.layout_trasparency, null);
                AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity()).setView(d).create();

                alertDialog.setTitle(R.string.trasparency);
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        fragment.getActivity().getResources().getString(R.string.cancel),
                            new CancelDialogClickListener(this, alertDialog));
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        fragment.getActivity().getResources().getString(R.string.ok),
                            new SaveTransparencyClickListener(this, alertDialog));

                alertDialog.show();

                SeekBar seekBar = (SeekBar)d.findViewById(R.id.transparency);

                fragment.transparency = fragment.mSelectedMap.getTransparency();
                // Values outside 0..255 fall back to 0, which shows as 100 on the bar.
                if(fragment.transparency < 0 || fragment.transparency > 255)
                    fragment.transparency = 0;

                // The product is divided as integers before widening, so 128 gives 12800/255 = 50,
                // and progress is 100 - 50 = 50.
                double transparencyPcnt = fragment.transparency * 100/255;
                int progrss = 100 - (int) Math.round(transparencyPcnt);

                seekBar.setProgress(progrss);

                String strPrefix = fragment.getActivity().getResources().getString(R.string.trasparency) + ": ";
                TextView seekV = (TextView)d.findViewById(R.id.seekValue);

                seekV.setText(strPrefix + String.valueOf(progrss) + "%");

                seekBar.setOnSeekBarChangeListener(
                        new TransparencySeekBarListener(this, seekV, strPrefix));
                break;
            case R.id.action_zoom_map:
                // Reads the bounds from the MBTiles file at this path; on success the fragment
                // closes the activity.
                fragment.zoomToMbTilesExtent(fragment.mSelectedMap.getPath());
                break;
            case R.id.action_visibility: // toggle map visibility
                if(fragment.mSelectedMap.isVisible())
                    fragment.mSelectedMap.setVisible(false);
                else
                    fragment.mSelectedMap.setVisible(true);
                // The flag is already toggled here, so the stored value is the new state.
                ContentValues values = new ContentValues();
                values.put("Visible", fragment.mSelectedMap.isVisible());
                fragment.context.getContentResolver().update(DbProvider.OFFLINE_MAPS_URI, values, "_id=" + fragment.mSelectedRow, null);
                // Sets the same static flag that drop() sets, so the map redraws its offline maps.
                MapPadActivity.OFFLINEMAPS = 1;
                // The mode is finished first; the rebuilt list then shows the new check or blank
                // icon for the row.
                fragment.amode.finish();
                fragment.displayItemList(fragment.listLayout);
                break;
        }
        return false;
    }
}
