/*
 * Hides one WMS service, opens ManageWMSActivity, waits for its loader, and checks that the list
 * shows every service except the hidden one. It then resets visibility and checks that every row
 * is visible again. Totals are read straight from the provider, so the test does not depend on how
 * many services the created database holds.
 */
package com.pellelio.mappadpro.manage;

import android.os.Looper;
import android.widget.ListView;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older WMS services screen. */
@RunWith(RobolectricTestRunner.class)
public class ManageWMSActivityTest {

    /**
     * Counts the provider rows that match the selection; a null selection counts all rows.
     */
    private static int count(String selection) {
        android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.WMS_URI,
                null, selection, null, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void listsTheVisibleWmsServicesAndNotAHiddenOne() throws InterruptedException {
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        // This call hides exactly one service, which is why the expected list size below is the
        // total minus one.
        MapPadFunctions.updateOverlayVisibility(RuntimeEnvironment.getApplication(), 100, 1, 0);
        ManageWMSActivity activity = Robolectric.buildActivity(ManageWMSActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Polls up to 500 times at 20 ms each, about ten seconds, idling the main looper so the
        // finished load is delivered. It stops as soon as rows appear.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {  // the CursorLoader loads off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count(null) - 1, list.getAdapter().getCount());
        MapPadFunctions.resetServicesVisibility(RuntimeEnvironment.getApplication(), 100);
        // After the reset every row has Visible=1, so the filtered count equals the total.
        assertEquals(count(null), count("Visible=1"));
    }
}
