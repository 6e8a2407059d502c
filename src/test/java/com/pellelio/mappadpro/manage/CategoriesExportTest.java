package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.view.ActionMode;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Export of a category from its action item (CategoriesListFragment → ExportFeaturesAsyncTask → ExportAsyncTask). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesExportTest {

    private CategoriesActivity activity;
    private CategoriesListFragment fragment;

    @Before
    public void setUp() throws Exception {
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        addWaypoint("Old well", 50.0875, 14.4214, 2);
        addWaypoint("Stone bridge", 50.0865, 14.4114, 2);
        addWaypoint("Elsewhere", 10.0, 10.0, 1);
        ActivityController<CategoriesActivity> controller = Robolectric.buildActivity(CategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class));
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        activity = controller.setup().get();
        fragment = (CategoriesListFragment) activity.getFragmentManager().findFragmentById(R.id.categories_list_fragment);
    }

    @After
    public void tearDown() {
        ExtensionsInfo.IS_MAPPADPRO = false;
    }

    @Test
    public void proExportsTheCategoryAsKmlAndGpxToTheDevice() throws Exception {
        ExtensionsInfo.IS_MAPPADPRO = true;
        String kml = export(2, "map points/kml");  // list position 2 of the format dialog: KML
        assertTrue(kml, kml.contains("<name>Old well</name>"));
        assertTrue(kml, kml.contains("<name>Stone bridge</name>"));
        assertTrue(kml, kml.contains("14.4214,50.0875"));
        assertFalse(kml, kml.contains("Elsewhere"));

        String gpx = export(4, "map points");  // GPX
        assertTrue(gpx, gpx.contains("lat=\"50.0865\""));
        assertTrue(gpx, gpx.contains("<name>Stone bridge</name>"));
        // GPX names a description <desc>, as the app's GPX import reads it
        assertTrue(gpx, gpx.contains("<desc>"));
        assertFalse(gpx, gpx.contains("<description>"));
    }

    @Test
    public void freeVersionShowsTheProDialog() throws Exception {
        clickExportAction();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PRO"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Mappad/Export").exists());
    }

    /** Exports "Map points" (2nd row) to the device in the format at that dialog position; returns the file text. */
    private String export(int formatPosition, String name) throws Exception {
        clickExportAction();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // this device
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(formatPosition);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText(name);
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowToast.reset();
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {  // both tasks run off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast != null && toast.startsWith("Exported to "));
        File file = new File(toast.substring("Exported to ".length()));
        assertTrue(file.getPath(), file.getParentFile().equals(new File(Environment.getExternalStorageDirectory(), "Mappad/Export")));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void clickExportAction() throws Exception {
        ListAdapter adapter = fragment.getListAdapter();
        for (int i = 0; i < 50 && adapter.getCount() == 0; i++) {  // the CursorLoader loads off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fragment.getListView().performItemClick(adapter.getView(1, null, fragment.getListView()), 1, adapter.getItemId(1));
        Field callback = CategoriesListFragment.class.getDeclaredField("modeCallBack");
        callback.setAccessible(true);
        ((ActionMode.Callback) callback.get(fragment)).onActionItemClicked(null, new RoboMenuItem(R.id.cs_ctxmn_export));
    }

    private static void addWaypoint(String name, double lat, double lon, int category) {
        ContentValues values = new ContentValues();
        values.put(DbHelper.COL_NAME, name);
        values.put(DbHelper.COL_COMMENT, "");
        values.put(DbHelper.COL_LAT, lat);
        values.put(DbHelper.COL_LON, lon);
        values.put(DbHelper.COL_ALT, 0);
        values.put(DbHelper.COL_CAT, category);
        values.put(DbHelper.COL_DATE, "2026-01-02 10:00:00");
        values.put(DbHelper.COL_FAV, 0);
        values.put(DbHelper.COL_IS_IMPORTED, 0);
        values.put(DbHelper.WPT_ATTRIBUTES, "");
        values.put(DbHelper.PM_ProjectId, 0);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DbProvider.WAYPOINTS_URI, values);
    }
}
