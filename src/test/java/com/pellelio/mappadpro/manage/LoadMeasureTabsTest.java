/*
 * Inserts one measurement of type 1 straight through the provider and opens LoadMeasureTabs. It
 * checks that the measurement appears only in the areas list, that a long press starts
 * EditShapeActivity for it, and that a plain tap finishes the screen with RESULT_OK and the id.
 * List positions are looked up by id rather than assumed, so other rows in the created database do
 * not shift the test.
 */
package com.pellelio.mappadpro.manage;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.widget.ListView;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved measurements screen the map starts for result 106. */
@RunWith(RobolectricTestRunner.class)
public class LoadMeasureTabsTest {

    /**
     * Scans the rows linearly, comparing each item id. Returns -1 when the id is absent, so -1
     * means not listed.
     */
    private static int position(ListView list, long id) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemIdAtPosition(i) == id) return i;
        }
        return -1;
    }

    @Test
    public void listsAreaUnderItsTypeAndReturnsItsIdWhenTapped() {
        Context context = RuntimeEnvironment.getApplication();
        new DbHelper(context).createDataBase();
        ContentValues values = new ContentValues();
        values.put(DbHelper.MS_NAME, "Field A");
        values.put(DbHelper.MS_DATE, "2020-01-01 10:00:00");
        // Type 1 is the value this test expects to land in the areas list and not in the lines
        // list.
        values.put(DbHelper.MS_TYPE, 1);
        // The new row id is the last segment of the URI that insert returns.
        long id = ContentUris.parseId(context.getContentResolver().insert(DbProvider.MEASUREMENT_URI, values));

        LoadMeasureTabs activity = Robolectric.buildActivity(LoadMeasureTabs.class).setup().get();
        ListView lines = activity.findViewById(R.id.measure_lines_list);
        ListView areas = activity.findViewById(R.id.measure_areas_list);
        assertEquals(-1, position(lines, id));
        int pos = position(areas, id);
        assertTrue(pos >= 0);

        // a long press opens the measurement's statistics
        areas.getOnItemLongClickListener().onItemLongClick(areas, null, pos, id);
        android.content.Intent stats = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditShapeActivity.class.getName(), stats.getComponent().getClassName());
        // getIntExtra finds the value only if the activity stored it as an int; a long extra would
        // yield the default -1 and fail this check.
        assertEquals(id, stats.getIntExtra("TRACKID", -1));

        // A plain tap returns the choice to the caller instead of opening a screen: a result code,
        // the id under MEASUREMENT_ID, and finish.
        areas.performItemClick(null, pos, id);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(id, shadow.getResultIntent().getLongExtra(LoadMeasureTabs.MEASUREMENT_ID, -1));
        assertTrue(activity.isFinishing());
    }
}
