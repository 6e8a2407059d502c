/*
 * Shows files available for import as two tabs in one FragmentTabHost, each tab a fragment class
 * that the host instantiates inside the import_files_content container.
 */
package com.pellelio.mappadpro.utilities.imports;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;

import com.pellelio.mappadpro.R;

/**
 * The files to import, in two tabs: those in the import folder of the device and those on Dropbox.
 */
public class ImportFilesActivity extends AppCompatActivity {

    /**
     * The action mode a tab opened last, set by the tabs' fragments.
     */
    public static ActionMode amode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_files);

        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Must come before addTab: it hands the host this activity's support fragment manager and
        // the container where the tab fragments go.
        tabHost.setup(this, getSupportFragmentManager(), R.id.import_files_content);
        // The first tab added, tagged "local", is the one selected when the activity opens; both
        // tabs receive null arguments.
        tabHost.addTab(tabHost.newTabSpec("local").setIndicator(getString(R.string.import_files_local)),
                ImportLocalFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("dropbox").setIndicator(getString(R.string.import_files_dropbox)),
                ImportDropBoxFragment.class, null);
    }
}
