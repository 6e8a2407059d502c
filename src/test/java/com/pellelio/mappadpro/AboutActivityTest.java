/*
 * Robolectric test that builds AboutActivity, clicks its "aboutMappad" preference, and checks that
 * the alert dialog shown under the "about" fragment tag carries the version set on MapPadActivity.
 */
package com.pellelio.mappadpro;

import android.app.DialogFragment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.pellelio.mappad.MapPadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The about screen's "About" entry shows the app version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutEntryShowsVersion() {
        // The version is assigned before the activity is built, so the dialog text reads "7.1".
        MapPadActivity.MAP_PAD_VERSION = "7.1";
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        Preference about = fragment.findPreference("aboutMappad");
        about.getOnPreferenceClickListener().onPreferenceClick(about);
        // Draining the main looper lets pending main-thread work, such as the dialog fragment
        // transaction, run before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("about");
        assertEquals("MapPad version 7.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Ties the latest alert dialog to the fragment tagged "about".
        assertEquals(ShadowAlertDialog.getLatestAlertDialog(), dialog.getDialog());
    }
}
