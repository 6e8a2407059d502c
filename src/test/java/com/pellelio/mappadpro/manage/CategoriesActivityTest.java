/*
 * Checks the category screen: that a fresh database lists its two default categories in order, and
 * that confirming a pro purchase with billing unavailable shows the billing error toast and leaves
 * the pro flag off. Both tests run the activity through Robolectric's full setup.
 */
package com.pellelio.mappadpro.manage;

import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The category list the map's manage menu opens (item 108). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesActivityTest {

    @Test
    public void listsTheTwoDefaultCategories() throws Exception {
        // Builds the database whose default categories the list is expected to show.
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        ActivityController<CategoriesActivity> controller = Robolectric.buildActivity(CategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class));
        // get() returns the activity before onCreate runs, so the theme is applied before the
        // layout is inflated.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        CategoriesActivity activity = controller.setup().get();

        ListFragment fragment = (ListFragment) activity.getFragmentManager().findFragmentById(R.id.categories_list_fragment);
        // The adapter is taken once and then polled, so the test relies on the loader filling this
        // same adapter rather than installing a new one.
        ListAdapter adapter = fragment.getListAdapter();
        // At most 500 polls of 20 ms, idling the main looper so the loaded cursor reaches the
        // adapter.
        for (int i = 0; i < 500 && adapter.getCount() == 0; i++) {  // the CursorLoader loads off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, adapter.getCount());
        // getView with a null convertView inflates a fresh row, so each name is read without the
        // list having to lay itself out.
        assertEquals("GPS points", ((TextView) adapter.getView(0, null, fragment.getListView()).findViewById(R.id.cat_name)).getText().toString());
        assertEquals("Map points", ((TextView) adapter.getView(1, null, fragment.getListView()).findViewById(R.id.cat_name)).getText().toString());
    }

    @Test
    public void buyingProWithoutBillingSaysBillingIsUnavailable() {
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        // CONFIRM_YES is the user's answer to the purchase prompt; the expected outcome is the
        // init-problem toast and a pro flag that stays false.
        activity.onBillingConfirmDone(0, com.pellelio.mappadpro.utilities.Constants.CONFIRM_YES);
        assertEquals(activity.getString(R.string.billing_service_init_problem),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(false, com.pellelio.mappadpro.billing.ExtensionsInfo.IS_MAPPADPRO);
    }
}
