/*
 * Opens the offline maps screen on its second tab under Robolectric and checks what the MapBox
 * list shows with and without an authorization token saved in the preferences. show() builds the
 * database, starts the activity, switches tabs and returns the view of the fragment in the content
 * container. Each test sets or leaves the token before calling show(), so the preference is in
 * place before the screen is built.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MapBox maps list, the second tab of the offline maps screen. */
@RunWith(RobolectricTestRunner.class)
public class MapBoxListFragmentTest {

    /**
     * Kept as a field so the first test can drive the same activity through a later lifecycle
     * round.
     */
    private ActivityController<ManageOfflineMapsActivity> controller;

    private View show() {
        // The database must exist before the activity's loaders query it.
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        controller = Robolectric.buildActivity(ManageOfflineMapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOfflineMapsActivity.class)).setup();
        ManageOfflineMapsActivity activity = controller.get();
        // Idling the main looper runs posted work such as fragment transactions; the second idle
        // lets the tab switch finish before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.overlays_content).getView();
    }

    @Test
    public void withATokenListsTheMapBoxMaps() throws InterruptedException {
        PreferencesUtils.setString(RuntimeEnvironment.getApplication(), R.string.MAPBOX_AUTHORIZATION_TOKEN, "tk");
        View view = show();
        ListView list = view.findViewById(android.R.id.list);
        // Polls at most 500 times at 20 ms, about ten seconds, idling the looper so the loader's
        // result is delivered; on timeout the count stays 0 and the assertion below fails.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {  // the CursorLoader loads off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.mapboxtextview4).getVisibility());

        // After this round trip the list must still hold nine rows, neither emptied nor doubled by
        // a reload.
        controller.pause().stop().restart().start().resume();  // back from the settings
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, list.getAdapter().getCount());
    }

    @Test
    public void withoutATokenOffersTheSettings() {
        View view = show();
        // With no token saved, the hint view is shown and the empty view's text names MapBox.
        assertEquals(View.VISIBLE, view.findViewById(R.id.mapboxtextview4).getVisibility());
        assertTrue(((TextView) view.findViewById(android.R.id.empty)).getText().toString().startsWith("No MapBox"));
    }
}
