/*
 * Touch handler on each row's drag handle that ends any open action mode as a drag begins.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.view.MotionEvent;
import android.view.View;

class StopActionModeTouchListener implements View.OnTouchListener {
    final MapListAdapter adapter;

    StopActionModeTouchListener(MapListAdapter mapListAdapter){
        adapter = mapListAdapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        //finish action mode
        if(adapter.fragment.amode != null)
            adapter.fragment.amode.finish();
        // Returning false leaves the touch to the list, so the drag still starts.
        return false;
    }
}
