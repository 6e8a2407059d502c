/*
 * Exports the "Map points" category to the device as a shapefile and unpacks the resulting zip to
 * check each part at byte level. The UI steps are those of CategoriesExportTest written inline:
 * wait for the category loader, select row 1, invoke the action mode callback for export, pick
 * destination, format and name, then poll for the toast that gives the zip path. The .shp, .shx
 * and .dbf headers are read at the fixed offsets of the shapefile and dBase formats, and the
 * record counts and bounding box show that only the two category 2 waypoints were written.
 */
package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.ActionMode;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A category exported as SHP (format dialog position 0) through ExportAsyncTask → ToSHPFile → Geojson2shp (native shapelib). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesShpExportTest {

    @After
    public void tearDown() {
        // The static flag is turned on below; resetting it keeps it from leaking into other tests.
        ExtensionsInfo.IS_MAPPADPRO = false;
    }

    @Test
    public void categoryExportsAsZippedShapefileWithTheWaypoints() throws Exception {
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        CategoriesExportTest.addWaypoint("Old well", 50.0875, 14.4214, 2);
        CategoriesExportTest.addWaypoint("Stone bridge", 50.0865, 14.4114, 2);
        CategoriesExportTest.addWaypoint("Elsewhere", 10.0, 10.0, 1);
        // Set after seeding and before the activity starts, so the export is not stopped by the
        // pro dialog.
        ExtensionsInfo.IS_MAPPADPRO = true;
        ActivityController<CategoriesActivity> controller = Robolectric.buildActivity(CategoriesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoriesActivity.class));
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        CategoriesActivity activity = controller.setup().get();
        CategoriesListFragment fragment = (CategoriesListFragment) activity.getFragmentManager().findFragmentById(R.id.categories_list_fragment);
        ListAdapter adapter = fragment.getListAdapter();
        // Up to 500 polls of 20 ms while the loader fills the list.
        for (int i = 0; i < 500 && adapter.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fragment.getListView().performItemClick(adapter.getView(1, null, fragment.getListView()), 1, adapter.getItemId(1));
        Field callback = CategoriesListFragment.class.getDeclaredField("modeCallBack");
        callback.setAccessible(true);
        ((ActionMode.Callback) callback.get(fragment)).onActionItemClicked(null, new RoboMenuItem(R.id.cs_ctxmn_export));
        // Each click goes to the dialog that is newest at that moment, so the destination list is
        // answered before the format list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // this device
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);  // SHP
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("points");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drops earlier toasts so the loop waits for the export's own.
        ShadowToast.reset();
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast != null && toast.startsWith("Exported to ") && toast.endsWith(".zip"));

        Map<String, byte[]> zip = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(toast.substring("Exported to ".length())))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
                // Keyed by extension, the text after the last dot, so the checks don't depend on
                // the base name the app chose.
                zip.put(e.getName().substring(e.getName().lastIndexOf('.') + 1), out.toByteArray());
            }
        }
        assertTrue(zip.keySet().toString(), zip.keySet().containsAll(java.util.Arrays.asList("shp", "shx", "dbf", "cpg", "prj")));
        // trim drops surrounding whitespace such as a trailing line break.
        assertEquals("UTF-8", new String(zip.get("cpg"), StandardCharsets.US_ASCII).trim());
        assertTrue(new String(zip.get("prj"), StandardCharsets.US_ASCII).startsWith("GEOGCS[\"GCS_WGS_1984\""));

        // .shp: file code 9994, shape type PointZ (11), one record per waypoint of the category
        ByteBuffer shp = ByteBuffer.wrap(zip.get("shp"));
        // ByteBuffer.order changes the buffer itself, so after the next line every read is
        // little-endian, as the header's shape type and bounding box are.
        assertEquals(9994, shp.order(ByteOrder.BIG_ENDIAN).getInt(0));
        assertEquals(11, shp.order(ByteOrder.LITTLE_ENDIAN).getInt(32));
        // Stone bridge's 14.4114 is the smaller longitude of the two; Elsewhere at 10.0 would have
        // lowered it, so this also shows the other category was left out.
        assertEquals(14.4114, shp.getDouble(36), 1e-9);   // bounding box: min x
        // Old well's 50.0875 is the larger latitude.
        assertEquals(50.0875, shp.getDouble(60), 1e-9);   // max y
        // The .shx has a 100-byte header and 8 bytes per record, so 116 bytes gives (116 − 100) /
        // 8 = 2 records.
        assertEquals(2, (zip.get("shx").length - 100) / 8);

        // .dbf: two records holding the names
        ByteBuffer dbf = ByteBuffer.wrap(zip.get("dbf")).order(ByteOrder.LITTLE_ENDIAN);
        // The dBase header keeps the record count as a little-endian int at offset 4.
        assertEquals(2, dbf.getInt(4));
        // The first field descriptor starts at byte 32 with an 11-byte name padded with NULs,
        // which trim and the replace strip.
        String name = new String(zip.get("dbf"), 32, 11, StandardCharsets.US_ASCII).trim();
        assertEquals("name", name.replace("\0", ""));
        // The short at offset 8 is the header length, where records begin; the rest is decoded as
        // UTF-8, matching the .cpg.
        String records = new String(zip.get("dbf"), dbf.getShort(8), zip.get("dbf").length - dbf.getShort(8), StandardCharsets.UTF_8);
        assertTrue(records, records.contains("Old well") && records.contains("Stone bridge") && !records.contains("Elsewhere"));
    }

}
