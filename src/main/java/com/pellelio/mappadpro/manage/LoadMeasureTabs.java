/*
 * Shows two tabs over ListViews from the layout. Each tab is filled from the measurement table
 * through the content provider, filtered by type and sorted by date, newest first. A tap ends the
 * activity with a result for its caller. A long press leaves the result untouched and opens
 * EditShapeActivity for that row.
 */
package com.pellelio.mappadpro.manage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.MeasurementType;

/**
 * The saved measurements, lines and areas in two tabs. Tapping one returns RESULT_OK with its _id
 * in the long extra MEASUREMENT_ID; a long press opens its statistics.
 */
public class LoadMeasureTabs extends Activity {

    public static final String MEASUREMENT_ID = "measurement_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_measure_tabs);

        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // Required before addTab on a TabHost taken from a layout.
        tabHost.setup();
        // The tab content is an existing view id, so both lists exist from the start and are
        // filled below.
        tabHost.addTab(tabHost.newTabSpec("lines").setIndicator(getString(R.string.txt_linear_features))
                .setContent(R.id.measure_lines_list));
        tabHost.addTab(tabHost.newTabSpec("areas").setIndicator(getString(R.string.txt_polygon_features))
                .setContent(R.id.measure_areas_list));

        fillList((ListView) findViewById(R.id.measure_lines_list), MeasurementType.TRACK);
        fillList((ListView) findViewById(R.id.measure_areas_list), MeasurementType.POLYGON);
    }

    /**
     * Lists the measurements of one Type (0 line, 1 polygon), newest first.
     */
    private void fillList(ListView list, int type) {
        // The id column is projected because the adapter supplies it as the id in both click
        // handlers. The cursor goes to the adapter and is not closed here.
        Cursor c = getContentResolver().query(DbProvider.MEASUREMENT_URI,
                new String[]{DbHelper.MS_ID, DbHelper.MS_NAME, DbHelper.MS_DATE},
                DbHelper.MS_TYPE + "=?", new String[]{Integer.toString(type)}, DbHelper.MS_DATE + " DESC");
        // Flag 0 registers no content observer, so the list does not refresh by itself when the
        // table changes.
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, c,
                new String[]{DbHelper.MS_NAME, DbHelper.MS_DATE},
                new int[]{android.R.id.text1, android.R.id.text2}, 0));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id is the row id of the tapped entry, taken from the cursor.
                setResult(RESULT_OK, new Intent().putExtra(MEASUREMENT_ID, id));
                finish();
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // TRACKID is read as an int, so the long row id is narrowed here.
                startActivity(new Intent(LoadMeasureTabs.this, EditShapeActivity.class).putExtra("TRACKID", (int) id));
                return true;
            }
        });
    }
}
