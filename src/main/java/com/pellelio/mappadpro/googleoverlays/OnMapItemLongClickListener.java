/*
 * Long-press handler on map rows that consumes every long press and does nothing else, so the
 * press neither selects a row nor starts the action mode.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.view.View;
import android.widget.AdapterView;

class OnMapItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final OfflineMapsListFragmentDrag fragment;

    OnMapItemLongClickListener(OfflineMapsListFragmentDrag f){
        fragment = f;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return true;
    }

}
