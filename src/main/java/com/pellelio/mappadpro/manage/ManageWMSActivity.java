/*
 * Hosts the WMS list fragment in the shared overlays layout and closes on the up arrow. The static
 * amode field lets the list's action mode be reached from outside the fragment.
 */
package com.pellelio.mappadpro.manage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.pellelio.mappadpro.R;

/**
 * WMS services screen (older form): the list of the visible WMS services. Results to the map
 * screen: 1003 a service was removed, 10021 the active service changed (set by the list).
 */
public class ManageWMSActivity extends AppCompatActivity {

    /** The action mode the list has open. */
    public static ActionMode amode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlays);
        getSupportActionBar().setTitle(R.string.wms_service);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing one, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.overlays_content, new WMSListFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
