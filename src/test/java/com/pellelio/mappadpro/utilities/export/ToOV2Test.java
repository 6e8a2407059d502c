/*
 * Checks that exporting one category as OV2 writes exactly that category's waypoints, in the order
 * they were added, as binary records in the export folder on external storage. The test seeds the
 * database, runs the export task, pumps the main looper until a toast appears, and then compares
 * the file byte for byte with the records that record builds.
 */
package com.pellelio.mappadpro.utilities.export;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappadpro.manage.CategoriesExportTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** OV2 export of a category (format 7): ExportFeaturesAsyncTask → ExportAsyncTask → ToOV2. */
@RunWith(RobolectricTestRunner.class)
public class ToOV2Test {

    @Test
    public void categoryIsWrittenAsOv2Records() throws Exception {
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        CategoriesExportTest.addWaypoint("Old well", 50.0875, 14.4214, 2);
        // Category 1 is not among the selected ids, so this waypoint must not appear in the file.
        CategoriesExportTest.addWaypoint("Elsewhere", 10.0, 10.0, 1);
        CategoriesExportTest.addWaypoint("Bridge", -33.5, -70.25, 2);
        Activity activity = Robolectric.setupActivity(Activity.class);

        ExportBag bag = new ExportBag();  // as CategoriesListFragment.ExportSelected builds it
        bag.setExport_format(ExportBag.EXP_OV2);
        bag.setFile_name("pois");
        bag.setExport_geometry_type(0);
        bag.setExport_shape_ids(new ArrayList<>(Arrays.asList(2)));
        bag.setExportType(ExportBag.EXP_TYPE_SD_CARD);
        new ExportFeaturesAsyncTask(activity, bag).execute();
        // Polls up to 500 times at 20 ms, about ten seconds in all; idling the main looper lets
        // the tasks post their results and show the toast.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {  // both tasks run off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File file = new File(Environment.getExternalStorageDirectory(), "Mappad/Export/pois.ov2");
        assertEquals("Exported to " + file.getPath(), ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // Coordinates are in 1e-5 degrees with longitude first: 14.4214 × 100000 gives 1442140 and
        // 50.0875 gives 5008750.
        record(expected, "Old well", 1442140, 5008750);
        record(expected, "Bridge", -7025000, -3350000);
        assertArrayEquals(expected.toByteArray(), Files.readAllBytes(file.toPath()));
    }

    /** type 2, little-endian total length, lon and lat in 1e-5 degrees, name, zero byte */
    private static void record(ByteArrayOutputStream out, String name, int lon, int lat) throws Exception {
        out.write(2);
        // The base length of 14 counts the type byte, the three ints and the closing zero byte, so
        // "Old well" gives 14 + 8 = 22.
        out.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(14 + name.length()).putInt(lon).putInt(lat).array());
        out.write(name.getBytes("US-ASCII"));
        out.write(0);
    }

}
