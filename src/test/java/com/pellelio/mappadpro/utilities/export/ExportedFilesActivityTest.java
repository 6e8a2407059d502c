/*
 * Robolectric tests for the exported-files screen. The screen has a "local" tab, which lists files
 * from the export folder on external storage grouped by type, and a "dropbox" tab, which lists
 * them through the Dropbox API. setUp creates one empty trip.kml. The delete tests select a child
 * by its flat position and call the fragment's modeCallBack with ExportedFilesActivity.amode. The
 * Dropbox tests store a token preference and start DropboxTestServer over a temporary folder that
 * accepts the same token, then poll with waitForGroups because the listing comes back from a
 * background task. The server is stopped in finally.
 */
package com.pellelio.mappadpro.utilities.export;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dropbox.core.v2.files.FileMetadata;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.imports.ImportFilesActivityTest;
import com.pellelio.servers.DropboxTestServer;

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

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The exported files screen of the map's manage menu (item 110). */
@RunWith(RobolectricTestRunner.class)
public class ExportedFilesActivityTest {
    /**
     * Gives each test a fresh folder, removed afterwards, used as the Dropbox root.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File kml;

    @Before
    public void setUp() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Mappad/Export");
        dir.mkdirs();
        kml = new File(dir, "trip.kml");
        // An empty file is enough; the listing groups files by their extension.
        kml.createNewFile();
    }

    @Test
    public void listsExportedFileAndDeletesIt() {
        ExportedFilesActivity activity = Robolectric.buildActivity(ExportedFilesActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.message_list);
        ExportFilesListAdapter adapter = (ExportFilesListAdapter) list.getExpandableListAdapter();
        // One group, labelled label_kml, holding the file as a File object.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(activity.getString(R.string.label_kml), adapter.getGroup(0));
        assertEquals(kml, adapter.getChild(0, 0));

        list.expandGroup(0);
        // After expanding, flat position 1 is the first child; the View passed is only a
        // placeholder.
        list.performItemClick(new View(activity), 1, 0); // the first child, under its group
        ExportLocalFragment fragment = (ExportLocalFragment) activity.getSupportFragmentManager().findFragmentByTag("local");
        // The delete action removes the file from disk and from the adapter, while its group stays
        // with no children.
        fragment.modeCallBack.onActionItemClicked(ExportedFilesActivity.amode, new RoboMenuItem(R.id.menu_export_delete));
        assertFalse(kml.exists());
        assertEquals(0, adapter.getChildrenCount(0));
    }

    @Test
    public void dropboxTabWithoutTokenOffersConnect() {
        ExportedFilesActivity activity = Robolectric.buildActivity(ExportedFilesActivity.class).setup().get();
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("dropbox");
        shadowOf(Looper.getMainLooper()).idle();
        // No token is stored, so the tab offers to connect instead of listing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dropboxConnect).getVisibility());
    }

    @Test
    public void dropboxTabListsTheFilesByTypeAndDeletesOne() throws Exception {
        File root = tmp.newFolder("dropbox");
        new File(root, "Trip.kml").createNewFile();
        new File(root, "walk.gpx").createNewFile();
        // notes.txt fits neither group, so only KML and GPX groups are expected.
        new File(root, "notes.txt").createNewFile();
        // Must match the token the server accepts.
        PreferencesUtils.setString(RuntimeEnvironment.getApplication(), R.string.dropboxTokenPref, "token-1");
        DropboxTestServer server = new DropboxTestServer(root, "token-1");
        try {
            ExportedFilesActivity activity = Robolectric.buildActivity(ExportedFilesActivity.class).setup().get();
            ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("dropbox");
            shadowOf(Looper.getMainLooper()).idle();
            ExpandableListView list = activity.findViewById(R.id.dropbox_list);
            ExpandableListAdapter adapter = waitForGroups(list, 2);
            assertEquals(activity.getString(R.string.kml), adapter.getGroup(0));
            // The Dropbox path is lower-cased, so Trip.kml is reported as /trip.kml.
            assertEquals("/trip.kml", ((FileMetadata) adapter.getChild(0, 0)).getPathLower());
            assertEquals(activity.getString(R.string.gpx), adapter.getGroup(1));

            list.expandGroup(0);
            list.performItemClick(new View(activity), 1, 0); // Trip.kml, under its group
            ExportDropBoxFragment fragment = (ExportDropBoxFragment) activity.getSupportFragmentManager().findFragmentByTag("dropbox");
            // On the Dropbox tab this action deletes the selected file and lists the folder again.
            fragment.modeCallBack.onActionItemClicked(ExportedFilesActivity.amode, new RoboMenuItem(R.id.toolbar_done));
            assertEquals(activity.getString(R.string.gpx), waitForGroups(list, 1).getGroup(0));  // listed again
            // The file is gone from the server's folder, so the delete went through the API.
            assertFalse(new File(root, "Trip.kml").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void leavingBeforeTheDropboxListingReturns() throws Exception {
        File root = tmp.newFolder("dropbox");
        new File(root, "Trip.kml").createNewFile();
        PreferencesUtils.setString(RuntimeEnvironment.getApplication(), R.string.dropboxTokenPref, "token-1");
        DropboxTestServer server = new DropboxTestServer(root, "token-1");
        try {
            ActivityController<ExportedFilesActivity> c = Robolectric.buildActivity(ExportedFilesActivity.class).setup();
            // Taken before the tab switch, so the listing call queues behind the latch until the
            // activity has been destroyed.
            CountDownLatch held = ImportFilesActivityTest.holdDropboxCalls();
            ((FragmentTabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("dropbox");
            shadowOf(Looper.getMainLooper()).idle();
            c.pause().stop().destroy();  // left before the listing returns
            held.countDown();
            // Delivers the listing to a destroyed activity; the test passes if nothing throws.
            ImportFilesActivityTest.runDropboxResults();
        } finally {
            server.stop();
        }
    }

    /** Waits until the Dropbox listing (off the main thread) shows that many groups. */
    private static ExpandableListAdapter waitForGroups(ExpandableListView list, int count) throws Exception {
        // Up to 500 tries of 20 ms, about ten seconds, idling the main looper each time so the
        // result can reach the list.
        for (int i = 0; i < 500 && (list.getExpandableListAdapter() == null
                || list.getExpandableListAdapter().getGroupCount() != count); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with the actual count if the listing never reached it.
        assertEquals(count, list.getExpandableListAdapter().getGroupCount());
        return list.getExpandableListAdapter();
    }

    @Test
    public void returningToDeviceTabListsEachFileOnce() {
        ExportedFilesActivity activity = Robolectric.buildActivity(ExportedFilesActivity.class).setup().get();
        FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("dropbox");
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTabByTag("local");
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = activity.findViewById(R.id.message_list);
        // Going to the Dropbox tab and back rebuilds the local list; one group means the file was
        // not listed twice.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }
}
