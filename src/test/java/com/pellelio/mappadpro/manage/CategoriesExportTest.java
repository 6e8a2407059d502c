/*
 * Drives a category export end to end through the category screen: selecting the "Map points" row,
 * tapping the export action, picking a destination and a format from two list dialogs, typing a
 * file name and confirming, then waiting for the background tasks to post a toast. The toast text
 * is the result; for the device it carries the written path, which the helpers read back. setUp
 * seeds two waypoints in category 2 and one in category 1, so every export can check that only the
 * selected category is included. The pro flag is static and switched on per test.
 */
package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.view.ActionMode;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.servers.DropboxTestServer;
import com.pellelio.servers.FtpTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Export of a category from its action item (CategoriesListFragment → ExportFeaturesAsyncTask → ExportAsyncTask). */
@RunWith(RobolectricTestRunner.class)
public class CategoriesExportTest {
    /**
     * Holds the FTP and Dropbox server roots; JUnit deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private CategoriesActivity activity;
    private CategoriesListFragment fragment;

    @Before
    public void setUp() throws Exception {
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        // Old well and Stone bridge belong to category 2, the exported row; Elsewhere, in category
        // 1, must never appear in an export.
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
        // The flag is static, so without this reset a pro test could leak into
        // freeVersionShowsTheProDialog.
        ExtensionsInfo.IS_MAPPADPRO = false;
    }

    @Test
    public void proExportsTheCategoryAsKmlAndGpxToTheDevice() throws Exception {
        ExtensionsInfo.IS_MAPPADPRO = true;
        // Added here rather than in setUp because only this test checks that a description reaches
        // the output.
        Waypoint well = new Waypoint(50.0855, 14.4014);
        well.setName("Town well");
        well.setDescription("Dug in 1820");
        well.setCategory(2);
        MapPadFunctions.insertWaypoint(activity, well);
        // The slash in the name must not create a subfolder, since export() asserts the file lies
        // directly in Mappad/Export.
        String kml = export(2, "map points/kml");  // list position 2 of the format dialog: KML
        assertTrue(kml, kml.contains("<name>Old well</name>"));
        assertTrue(kml, kml.contains("<name>Stone bridge</name>"));
        // KML writes coordinates as lon,lat, so Old well appears as 14.4214,50.0875.
        assertTrue(kml, kml.contains("14.4214,50.0875"));
        assertFalse(kml, kml.contains("Elsewhere"));
        // [^<]* allows text ahead of the description inside the same element without crossing into
        // another tag.
        assertTrue(kml, kml.matches("(?s).*<description>[^<]*Dug in 1820.*"));

        String gpx = export(4, "map points");  // GPX
        assertTrue(gpx, gpx.contains("lat=\"50.0865\""));
        assertTrue(gpx, gpx.contains("<name>Stone bridge</name>"));
        // GPX names a description <desc>, as the app's GPX import reads it
        assertTrue(gpx, gpx.matches("(?s).*<desc>[^<]*Dug in 1820.*"));
        assertFalse(gpx, gpx.contains("<description>"));
    }

    @Test
    public void csvInTheProjectedSystemOfTheSettingsHasXAndYColumns() throws Exception {
        ExtensionsInfo.IS_MAPPADPRO = true;
        PreferencesUtils.setString(activity, R.string.pref_export_srid, "1");  // Web Mercator
        // \R splits on any line break, so rows are found whatever line ending the writer uses.
        String[] csv = export(5, "map points").split("\\R");
        assertTrue(csv[0], csv[0].startsWith("\"ObjectId\",\"Lat\",\"Lon\",\"Alt\",\"X\",\"Y\","));
        // Old well is the first data row; X follows from the spherical Mercator formula 6378137 ×
        // 14.4214° in radians ≈ 1605382.90, and Alt is 0.0 because no altitude was set.
        assertTrue(csv[1], csv[1].contains(",50.0875,14.4214,0.0,1605382.90,6461443.11,"));
        // A plain comma split holds here because none of the seeded values contains a comma; equal
        // counts mean the X and Y headers are matched by two values in every row.
        assertEquals(csv[0].split(",").length, csv[1].split(",").length);
    }

    @Test
    public void proExportsToTheFtpServerOfTheSettingsAndToDropbox() throws Exception {
        ExtensionsInfo.IS_MAPPADPRO = true;
        File ftpRoot = tmp.newFolder("ftp");
        // The server accepts only this user and password, so the settings below must match them.
        FtpTestServer ftp = new FtpTestServer(ftpRoot, "surveyor", "secret");
        try {
            PreferencesUtils.setString(activity, R.string.ftpHost, "127.0.0.1");
            PreferencesUtils.setString(activity, R.string.ftpPort, String.valueOf(ftp.getPort()));
            PreferencesUtils.setString(activity, R.string.ftpUsername, "surveyor");
            PreferencesUtils.setString(activity, R.string.ftpPassword, "secret");
            assertEquals("Sent to the FTP server.", exportTo(1, 2, "remote"));  // FTP server, KML
        } finally {
            ftp.stop();
        }
        // The app appends the extension, so the name "remote" arrives as remote.kml in the server
        // root.
        assertTrue(new String(Files.readAllBytes(new File(ftpRoot, "remote.kml").toPath()), StandardCharsets.UTF_8).contains("<name>Old well</name>"));

        File dropboxRoot = tmp.newFolder("dropbox");
        // The test server accepts only this token, which the preference below supplies.
        DropboxTestServer dropbox = new DropboxTestServer(dropboxRoot, "token-1");
        try {
            PreferencesUtils.setString(activity, R.string.dropboxTokenPref, "token-1");
            assertEquals("Uploaded to Dropbox: boxed.gpx", exportTo(2, 4, "boxed"));  // Dropbox, GPX
        } finally {
            dropbox.stop();
        }
        assertTrue(new String(Files.readAllBytes(new File(dropboxRoot, "boxed.gpx").toPath()), StandardCharsets.UTF_8).contains("<name>Stone bridge</name>"));
    }

    @Test
    public void freeVersionShowsTheProDialog() throws Exception {
        clickExportAction();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Fragment commits run later; this executes them so the PRO dialog can be found by its
        // tag.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PRO"));
        // No export directory means nothing was written when the purchase prompt appeared instead.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Mappad/Export").exists());
    }

    /** Exports "Map points" (2nd row) to the device in the format at that dialog position; returns the file text. */
    private String export(int formatPosition, String name) throws Exception {
        String toast = exportTo(0, formatPosition, name);  // this device
        // A null toast means the wait loop in exportTo timed out.
        assertTrue(toast, toast != null && toast.startsWith("Exported to "));
        File file = new File(toast.substring("Exported to ".length()));
        assertTrue(file.getPath(), file.getParentFile().equals(new File(Environment.getExternalStorageDirectory(), "Mappad/Export")));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Exports "Map points" to the destination and in the format at those dialog positions; returns the toast. */
    private String exportTo(int typePosition, int formatPosition, String name) throws Exception {
        clickExportAction();
        // Each click targets the newest dialog, so the order matters: destination list, then
        // format list, then the name prompt.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(typePosition);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(formatPosition);
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText(name);
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clears toasts from earlier exports in the same test so the loop waits for this export's
        // own.
        ShadowToast.reset();
        // Gives up after about ten seconds, leaving no toast text for the caller's assertion.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {  // the tasks run off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void clickExportAction() throws Exception {
        ListAdapter adapter = fragment.getListAdapter();
        for (int i = 0; i < 500 && adapter.getCount() == 0; i++) {  // the CursorLoader loads off the main thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clicking row 1, Map points, starts the action mode whose callback handles the export
        // item.
        fragment.getListView().performItemClick(adapter.getView(1, null, fragment.getListView()), 1, adapter.getItemId(1));
        // The callback is private and read by reflection, so renaming the field breaks these
        // tests.
        Field callback = CategoriesListFragment.class.getDeclaredField("modeCallBack");
        callback.setAccessible(true);
        ((ActionMode.Callback) callback.get(fragment)).onActionItemClicked(null, new RoboMenuItem(R.id.cs_ctxmn_export));
    }

    /** Stores a waypoint as the app does. */
    public static void addWaypoint(String name, double lat, double lon, int category) {
        Waypoint w = new Waypoint(lat, lon);
        w.setName(name);
        w.setCategory(category);
        MapPadFunctions.insertWaypoint(RuntimeEnvironment.getApplication(), w);
    }
}
