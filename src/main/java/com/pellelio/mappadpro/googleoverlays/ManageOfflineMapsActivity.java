/*
 * Sets up an action-bar tab screen with two lists. Each list is a fragment held by its own
 * ListTabListener, which swaps that fragment into the overlays_content container when its tab is
 * chosen. Leaving a tab finishes whatever action mode a list left in amode, so it does not stay
 * open over the other list. The up arrow just finishes the activity.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.pellelio.mappadpro.R;

/**
 * Offline maps screen: tabs with the list of the offline map files and the list of MapBox maps.
 */
public class ManageOfflineMapsActivity extends AppCompatActivity {

    /** The action mode the list has open. */
    public static ActionMode amode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlays);
        ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.offline_maps);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Adding the first tab selects it, so its listener shows the offline files list at start.
        bar.addTab(bar.newTab().setText(R.string.offline_maps)
                .setTabListener(new ListTabListener(new OfflineMapsListFragmentDrag())));
        bar.addTab(bar.newTab().setText(R.string.tab_mapbox)
                .setTabListener(new ListTabListener(new MapBoxListFragment())));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows its list when its tab is chosen.
     */
    class ListTabListener implements ActionBar.TabListener {
        private final Fragment fragment;

        ListTabListener(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Commits its own support transaction rather than using ft. The same fragment instance
            // is replaced back in on every selection.
            getSupportFragmentManager().beginTransaction().replace(R.id.overlays_content, fragment).commit();
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (amode != null) {
                amode.finish();
            }
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }
}
