/*
 * Drives AppRater.app_launched against the "apprater" shared preferences. Each test seeds a launch
 * count and a first-launch time, then checks whether a rating dialog appears. A launch adds one to
 * the stored count before the thresholds are checked, so a seeded count of 9 becomes the tenth
 * launch.
 */
package com.pellelio.mappadpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rating prompt: only from the 10th launch on, 5 days after the first. */
@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * One day in milliseconds (86,400,000), used to move the stored first-launch time into the
     * past.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private Activity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = activity.getSharedPreferences("apprater", 0);
    }

    /**
     * Writes the state as if count launches had already happened, the first one daysAgo days back;
     * commit() writes synchronously, so app_launched reads the new values.
     */
    private void launchesBefore(long count, long daysAgo) {
        prefs.edit().putLong("launch_count", count)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
    }

    @Test
    public void showsDialogOnTenthLaunchAfterFiveDays() {
        // 9 stored plus this launch makes 10, and 6 days have passed, so both thresholds are met.
        launchesBefore(9, 6);
        AppRater.app_launched(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("If you enjoy using MapPad, please take a moment to rate it. Thanks for your support!",
                ((TextView) dialog.findViewById(R.id.TextViewApprate)).getText().toString());
        assertEquals(10, prefs.getLong("launch_count", 0));
    }

    @Test
    public void noDialogBeforeTenLaunches() {
        // 8 stored becomes 9 launches, one short, even though 30 days have passed.
        launchesBefore(8, 30);
        AppRater.app_launched(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noDialogBeforeFiveDays() {
        // There are plenty of launches but only 4 days, so the time rule alone blocks the dialog.
        launchesBefore(20, 4);
        AppRater.app_launched(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstLaunchStoresDateAndNeverEndsThePrompt() {
        // With empty preferences, the first launch stores a count of 1 and the current time.
        AppRater.app_launched(activity);
        assertEquals(1, prefs.getLong("launch_count", 0));
        assertTrue(prefs.getLong("date_firstlaunch", 0) > 0);
        prefs.edit().putBoolean("dontshowagain", true).commit();
        launchesBefore(20, 30);
        AppRater.app_launched(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The count stays at 20, so once dontshowagain is set, app_launched returns before it
        // counts.
        assertEquals(20, prefs.getLong("launch_count", 0));
    }
}
