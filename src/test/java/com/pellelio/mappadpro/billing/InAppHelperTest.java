package com.pellelio.mappadpro.billing;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The billing check chain through the stand-in helper leaves the app unpaid. */
@RunWith(RobolectricTestRunner.class)
public class InAppHelperTest {

    public static class CallerActivity extends Activity implements InAppHelper.PurchaseCaller {
        @Override
        public void onPurchasesQueried() {
        }
    }

    @Test
    public void initLeavesProOffAndFlagsBillingProblem() {
        Activity activity = Robolectric.buildActivity(CallerActivity.class).create().get();
        InAppHelper inapp = new InAppHelper(activity);
        inapp.setAk(ExtensionsInfo.AK);

        inapp.init();

        assertTrue(inapp.isBillingProblem());
        assertFalse(ExtensionsInfo.IS_MAPPADPRO);
        assertFalse(inapp.isMappadpro());
    }
}
