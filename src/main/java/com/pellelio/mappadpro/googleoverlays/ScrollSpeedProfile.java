/*
 * Sets the drag-scroll speed for the map list from w: above 0.8 it scales with the row count,
 * below that it is 10 times w.
 */
package com.pellelio.mappadpro.googleoverlays;

import com.mobeta.android.dslv.DragSortListView;

class ScrollSpeedProfile implements DragSortListView.DragScrollProfile {

    final OfflineMapsListFragmentDrag fragment;

    ScrollSpeedProfile(OfflineMapsListFragmentDrag f){
        fragment = f;
    }

    @Override
    public float getSpeed(float w, long t) {
        if (w > 0.8f) {
            // Traverse all views in a millisecond
            return ((float) fragment.mMAdapter.getCount()) / 0.001f;
        } else {
            // For example, w = 0.5 gives 5.0, while 20 rows above 0.8 give 20000.
            return 10.0f * w;
        }
    }
}
