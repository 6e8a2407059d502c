package com.pellelio.mappadpro.googleoverlays;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.googleoverlays.wfs.WFSListFragmentDrag;
import com.pellelio.mappadpro.googleoverlays.wms.WMSListFragmentDrag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online services screen the map's nav drawer opens: WMS, XYZ and WFS tabs. */
@RunWith(RobolectricTestRunner.class)
public class ManageOnlineServicesActivityTest {

    private ManageOnlineServicesActivity activity;

    @Before
    public void setUp() {
        ExtensionsInfo.IS_MAPPADPRO = false;
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        activity = Robolectric.buildActivity(ManageOnlineServicesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOnlineServicesActivity.class)).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.overlays_content);
    }

    private void selectTab(int index) {
        ActionBar bar = activity.getSupportActionBar();
        bar.selectTab(bar.getTabAt(index));
        idle();
    }

    private ArrayList<String> names(String column, android.net.Uri uri, String selection, String order) {
        ArrayList<String> names = new ArrayList<>();
        Cursor c = activity.getContentResolver().query(uri, new String[]{column}, selection, null, order);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void startsWithThePredefinedWMSServices() {
        assertTrue(shown() instanceof WMSListFragmentDrag);
        ArrayList<String> expected = names("Name", DbProvider.WMS_URI, "Visible=1", "ZINDEX ASC");
        assertTrue(expected.size() > 3);
        ListView list = (ListView) shown().getView().findViewById(R.id.list);
        assertEquals(expected.size(), list.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), rowText(list, i, R.id.tcName));
        }
    }

    @Test
    public void selectingAWMSServiceStoresItAndSelectingAgainClearsIt() {
        ListView list = (ListView) shown().getView().findViewById(R.id.list);
        long id = list.getAdapter().getItemId(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, id);
        ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.mnitm_select, 0);
        assertEquals("1", selected(DbProvider.WMS_URI, id));
        assertEquals(10021, shadowOf(activity).getResultCode());

        list = (ListView) shown().getView().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, id);
        ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.mnitm_select, 0);
        assertEquals("0", selected(DbProvider.WMS_URI, id));
    }

    private String selected(android.net.Uri uri, long id) {
        return names("Selected", uri, "_id=" + id, null).get(0);
    }

    @Test
    public void xyzTabListsTheXYZRows() throws Exception {
        selectTab(1);
        assertTrue(shown() instanceof XYZListFragment);
        ArrayList<String> expected = names("Name", DbProvider.XYZ_URI, "Visible=1", null);
        assertFalse(expected.isEmpty());
        ListAdapter adapter = ((XYZListFragment) shown()).getListAdapter();
        for (int i = 0; i < 50 && adapter.getCount() == 0; i++) {  // the CursorLoader loads off the main thread
            Thread.sleep(20);
            idle();
        }
        assertEquals(expected.size(), adapter.getCount());
        ListView list = ((XYZListFragment) shown()).getListView();
        assertEquals(expected.get(0), rowText(list, 0, R.id.service_title));
    }

    @Test
    public void wfsTabListsTheLayersAndTogglesVisibility() {
        selectTab(2);
        assertTrue(shown() instanceof WFSListFragmentDrag);
        ArrayList<String> expected = names("Name", DbProvider.WFS_URI, null, "Priority DESC");
        ListView list = (ListView) shown().getView().findViewById(R.id.list);
        assertEquals(expected.size(), list.getAdapter().getCount());
        assertFalse(expected.isEmpty());

        long id = list.getAdapter().getItemId(0);
        String before = names("Visible", DbProvider.WFS_URI, "_id=" + id, null).get(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, id);
        ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.toggle_visible, 0);
        assertEquals("1".equals(before) ? "0" : "1", names("Visible", DbProvider.WFS_URI, "_id=" + id, null).get(0));
    }

    @Test
    public void addButtonsOfTheFreeVersionShowTheProDialog() {
        shown().getView().findViewById(R.id.fab_add).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("OV Module") instanceof BillingDialogFragment);
        ((BillingDialogFragment) activity.getFragmentManager().findFragmentByTag("OV Module")).dismiss();

        selectTab(1);
        shown().getView().findViewById(R.id.addfab).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("OV Module") instanceof BillingDialogFragment);
    }
}
