/*
 * Shows exported files as two tabs in one FragmentTabHost, each tab a fragment class that the host
 * instantiates inside the exported_files_content container.
 */
package com.pellelio.mappadpro.utilities.export;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.pellelio.mappadpro.R;

/**
 * The exported files, in two tabs: those on the device and those on Dropbox.
 */
public class ExportedFilesActivity extends AppCompatActivity {

    /**
     * The action mode a tab opened last, set by the tabs' fragments.
     */
    public static ActionMode amode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exported_files);

        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab, because it gives the host the fragment manager and the
        // container id that the tab fragments are placed in.
        tabHost.setup(this, getSupportFragmentManager(), R.id.exported_files_content);
        // The null argument means the fragment is created without a Bundle; the tag "local" names
        // the tab.
        tabHost.addTab(tabHost.newTabSpec("local").setIndicator(getString(R.string.exported_files_local)),
                ExportLocalFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("dropbox").setIndicator(getString(R.string.exported_files_dropbox)),
                ExportDropBoxFragment.class, null);
    }
}
