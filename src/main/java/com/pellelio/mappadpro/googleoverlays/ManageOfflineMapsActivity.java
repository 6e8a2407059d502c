package com.pellelio.mappadpro.googleoverlays;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.pellelio.mappadpro.R;

/**
 * Offline maps screen: the list of the offline map files.
 */
public class ManageOfflineMapsActivity extends AppCompatActivity {

    /** The action mode the list has open. */
    public static ActionMode amode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_overlays);
        getSupportActionBar().setTitle(R.string.offline_maps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.overlays_content, new OfflineMapsListFragmentDrag()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
