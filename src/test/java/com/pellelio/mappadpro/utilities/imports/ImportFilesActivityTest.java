/*
 * Robolectric tests for the import screen. Files written into the import folder on external
 * storage are listed by type, selected, and imported off the main thread. Waypoints go to a
 * category titled with the file name, and tracks, lines and polygons go to Measurements rows.
 * importListedFile drives the local tab and waits for the ImportInfo or ImportError dialog
 * fragment; categoryId and measurement read the results back through the content provider.
 * holdDropboxCalls and runDropboxResults queue work on AsyncTask.SERIAL_EXECUTOR to control when
 * background calls finish. They are public static because ExportedFilesActivityTest uses them too.
 */
package com.pellelio.mappadpro.utilities.imports;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ExpandableListView;

import com.dropbox.core.v2.files.FileMetadata;
import com.google.android.gms.maps.GoogleMap;
import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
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
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The import screen: files of Mappad/Import imported into a waypoint category and Measurements rows. */
@RunWith(RobolectricTestRunner.class)
public class ImportFilesActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    @Before
    public void setUp() {
        // Each test starts from a created database, so categoryId finds only what the test
        // imports.
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        dir = new File(Environment.getExternalStorageDirectory(), "Mappad/Import");
        dir.mkdirs();
    }

    @Test
    public void listsGpxAndImportsWaypointsAndTrack() throws Exception {
        // Two waypoints, the second without ele or time, and one track split over two segments.
        write("trip.gpx", "<?xml version=\"1.0\"?><gpx version=\"1.1\">"
                + "<wpt lat=\"50.0875\" lon=\"14.4214\"><ele>200</ele><time>2026-05-01T10:00:00Z</time><name>Old well</name></wpt>"
                + "<wpt lat=\"50.0865\" lon=\"14.4114\"><name>Stone bridge</name></wpt>"  // no ele, no time
                + "<trk><name>Walk</name><trkseg>"
                + "<trkpt lat=\"50.1\" lon=\"14.1\"><ele>210</ele><time>2026-05-01T11:00:00Z</time></trkpt>"
                + "<trkpt lat=\"50.2\" lon=\"14.2\"><time>2026-05-01T11:01:00Z</time></trkpt>"
                + "</trkseg><trkseg><trkpt lat=\"50.3\" lon=\"14.3\"/></trkseg></trk></gpx>");
        ImportFilesActivity activity = importListedFile("GPX", "trip.gpx", "ImportInfo");

        // The waypoints' category is titled with the file name.
        ArrayList<Waypoint> wpts = MapPadFunctions.getGeoWayPointsByCatId(activity, categoryId("trip.gpx"), "");
        assertEquals(2, wpts.size());
        assertEquals("Old well", wpts.get(0).getName());
        // Coordinates are held as degrees times a million: 50.0875 gives 50087500.
        assertEquals(50087500, wpts.get(0).getLatitudeE6());
        assertEquals(200, wpts.get(0).getAltitude());
        assertEquals("Stone bridge", wpts.get(1).getName());
        // Imported waypoints carry an imported flag of 1, and a missing ele gives altitude 0.
        assertEquals(1, wpts.get(1).getIsImported());
        assertEquals(0, wpts.get(1).getAltitude());

        // A track becomes a type 0 row named from the track name and the file name.
        int track = measurement("Walk - imported from trip.gpx", 0);
        ArrayList<Waypoint> pts = MapPadFunctions.getGeoPoints(activity, track);
        assertEquals(3, pts.size());  // both segments, one line
        // The third point comes from the second segment: 14.3 gives 14300000.
        assertEquals(14300000, pts.get(2).getLongitudeE6());
    }

    @Test
    public void importsKmlPointLineAndPolygon() throws Exception {
        // KML gives lon,lat and an optional altitude; the Road list mixes two- and three-value
        // tuples over several lines.
        write("shapes.kml", "<?xml version=\"1.0\"?><kml><Document>"
                + "<Placemark><name>Tower</name><Point><coordinates>14.4,50.0,300</coordinates></Point></Placemark>"
                + "<Placemark><name>Road</name><LineString><coordinates>\n  14.0,50.0,0\n  14.1,50.1\n  14.2,50.2,5\n</coordinates></LineString></Placemark>"
                + "<Placemark><name>Field</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + "14,50 14.1,50 14.1,50.1 14,50</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
                + "</Document></kml>");
        ImportFilesActivity activity = importListedFile("KML", "shapes.kml", "ImportInfo");

        ArrayList<Waypoint> wpts = MapPadFunctions.getGeoWayPointsByCatId(activity, categoryId("shapes.kml"), "");
        // Only the Point placemark becomes a waypoint: lat 50.0 gives 50000000, with altitude 300.
        assertEquals(1, wpts.size());
        assertEquals("Tower", wpts.get(0).getName());
        assertEquals(50000000, wpts.get(0).getLatitudeE6());
        assertEquals(300, wpts.get(0).getAltitude());
        assertEquals(3, MapPadFunctions.getGeoPoints(activity, measurement("Road - imported from shapes.kml", 0)).size());
        // The polygon ring keeps all four tuples, the closing repeat included, and is stored as
        // type 1.
        assertEquals(4, MapPadFunctions.getGeoPoints(activity, measurement("Field - imported from shapes.kml", 1)).size());
    }

    @Test
    public void malformedGpxShowsImportErrorAndSavesNothing() throws Exception {
        // Unclosed trk: the parse fails after a waypoint has been read.
        write("broken.gpx", "<gpx><wpt lat=\"50\" lon=\"14\"><time>2026-05-01T10:00:00Z</time></wpt><trk>");
        importListedFile("GPX", "broken.gpx", "ImportError");
        // No category titled broken.gpx exists, so nothing from the file was saved.
        assertEquals(-1, categoryId("broken.gpx"));
    }

    @Test
    public void returningToDeviceTabListsEachFileOnce() throws Exception {
        // A bare document is enough for the file to be listed.
        write("trip.gpx", "<gpx/>");
        ImportFilesActivity activity = Robolectric.buildActivity(ImportFilesActivity.class).setup().get();
        FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
        tabs.setCurrentTabByTag("dropbox");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bConnect).getVisibility());  // no token yet
        tabs.setCurrentTabByTag("local");
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = activity.findViewById(R.id.importLocalExpandableListView);
        // Back on the local tab, one group means the file was not listed twice.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void dropboxImportersTakeTwoDimensionalKmlAndGpxWithoutEleOrTime() throws Exception {
        ImportFilesActivity activity = Robolectric.buildActivity(ImportFilesActivity.class).setup().get();
        File kml = MapPadFunctions.createTempFileIfNotExists("flat.kml");
        Files.write(kml.toPath(), ("<kml><Placemark><name>Tower</name><Point><coordinates>14.4,50.0</coordinates></Point></Placemark>"
                + "<Placemark><name>Road</name><LineString><coordinates>14.0,50.0 14.1,50.1</coordinates></LineString></Placemark></kml>")
                .getBytes(StandardCharsets.UTF_8));
        // The importer is run directly on a temporary file whose coordinates have no altitude.
        new ImportDropBoxKML(activity, kml, activity.getFragmentManager()).execute();
        waitForDialog(activity);
        assertEquals(1, MapPadFunctions.getGeoWayPointsByCatId(activity, categoryId("flat.kml"), "").size());
        // Lines from this importer are named "waypoint from", unlike the "imported from" of the
        // local and GPX importers.
        assertEquals(2, MapPadFunctions.getGeoPoints(activity, measurement("Road - waypoint from flat.kml", 0)).size());

        File gpx = MapPadFunctions.createTempFileIfNotExists("bare.gpx");
        Files.write(gpx.toPath(), ("<gpx><wpt lat=\"50\" lon=\"14\"><name>A</name></wpt>"
                + "<trk><name>T</name><trkseg><trkpt lat=\"50\" lon=\"14\"/><trkpt lat=\"50.1\" lon=\"14\"/></trkseg></trk></gpx>")
                .getBytes(StandardCharsets.UTF_8));
        new ImportDropBoxGPX(activity, gpx, activity.getFragmentManager()).execute();
        // The importer's dialog is removed before the next one, so this wait sees the GPX
        // importer's own dialog.
        waitForDialog(activity);
        assertEquals(1, MapPadFunctions.getGeoWayPointsByCatId(activity, categoryId("bare.gpx"), "").size());
        assertEquals(2, MapPadFunctions.getGeoPoints(activity, measurement("T - imported from bare.gpx", 0)).size());
    }

    @Test
    public void dropboxTabListsDownloadsAndImportsKmlAndGpxAndTheMapShowsThePoints() throws Exception {
        File root = tmp.newFolder("dropbox");
        Files.write(new File(root, "tower.kml").toPath(), ("<kml><Placemark><name>Tower</name>"
                + "<Point><coordinates>14.4,50.0,300</coordinates></Point></Placemark></kml>").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(root, "well.gpx").toPath(), ("<gpx><wpt lat=\"50.1\" lon=\"14.1\"><ele>200</ele>"
                + "<time>2026-05-01T10:00:00Z</time><name>Well</name></wpt></gpx>").getBytes(StandardCharsets.UTF_8));
        // The text file must not be listed.
        new File(root, "notes.txt").createNewFile();
        PreferencesUtils.setString(RuntimeEnvironment.getApplication(), R.string.dropboxTokenPref, "token-1");
        DropboxTestServer server = new DropboxTestServer(root, "token-1");
        // The map is started before the imports, so resuming it later shows whether it reloads new
        // points.
        ActivityController<MapPadActivity> map = Robolectric.buildActivity(MapPadActivity.class).setup();
        try {
            ImportFilesActivity activity = Robolectric.buildActivity(ImportFilesActivity.class).setup().get();
            ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("dropbox");
            shadowOf(Looper.getMainLooper()).idle();
            ExpandableListView list = activity.findViewById(R.id.list);
            // The adapter is set only once the background listing returns.
            for (int i = 0; i < 500 && list.getExpandableListAdapter() == null; i++) {  // listed off the main thread
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ImportDropBoxListAdapter adapter = (ImportDropBoxListAdapter) list.getExpandableListAdapter();
            // KML and GPX groups only; notes.txt is left out.
            assertEquals(2, adapter.getGroupCount());
            assertEquals(activity.getString(R.string.kml_files), adapter.getGroup(0));
            assertEquals("tower.kml", ((FileMetadata) adapter.getChild(0, 0)).getName());
            assertEquals(activity.getString(R.string.gpx_files), adapter.getGroup(1));

            ImportDropBoxFragment fragment = (ImportDropBoxFragment) activity.getSupportFragmentManager().findFragmentByTag("dropbox");
            list.expandGroup(0);
            list.expandGroup(1);
            // With both groups expanded and one file each: group 0 at 0, the KML at 1, group 1 at
            // 2, the GPX at 3.
            for (int position : new int[]{1, 3}) {  // the KML, then the GPX, each under its group
                list.performItemClick(new View(activity), position, 0);
                // Downloads the selected file and imports it; waitForDialog waits for each import
                // to finish.
                fragment.modeCallBack.onActionItemClicked(ImportFilesActivity.amode, new RoboMenuItem(R.id.action_import));
                waitForDialog(activity);
            }
            assertEquals(1, MapPadFunctions.getGeoWayPointsByCatId(activity, categoryId("tower.kml"), "").size());
            assertEquals(1, MapPadFunctions.getGeoWayPointsByCatId(activity, categoryId("well.gpx"), "").size());

            // Pausing and resuming the map makes it load the waypoints again.
            map.pause().resume();  // back on the map
            // The map object is a private field, so it is read by reflection.
            Field googleMap = MapPadActivity.class.getDeclaredField("googleMap");
            googleMap.setAccessible(true);
            // One marker for each imported waypoint.
            assertEquals(2, ((GoogleMap) googleMap.get(map.get())).getMarkers().size());
        } finally {
            server.stop();
            map.pause().stop().destroy();
        }
    }

    @Test
    public void leavingBeforeTheDropboxListingOrDownloadReturns() throws Exception {
        File root = tmp.newFolder("dropbox");
        Files.write(new File(root, "tower.kml").toPath(), "<kml/>".getBytes(StandardCharsets.UTF_8));
        PreferencesUtils.setString(RuntimeEnvironment.getApplication(), R.string.dropboxTokenPref, "token-1");
        DropboxTestServer server = new DropboxTestServer(root, "token-1");
        try {
            ActivityController<ImportFilesActivity> c = Robolectric.buildActivity(ImportFilesActivity.class).setup();
            CountDownLatch held = holdDropboxCalls();
            ((FragmentTabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("dropbox");
            shadowOf(Looper.getMainLooper()).idle();
            // The listing call is still held by the latch when the activity is destroyed.
            c.pause().stop().destroy();  // left before the listing returns
            held.countDown();
            // Delivers the listing to the destroyed activity; nothing may throw.
            runDropboxResults();

            c = Robolectric.buildActivity(ImportFilesActivity.class).setup();
            ((FragmentTabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("dropbox");
            shadowOf(Looper.getMainLooper()).idle();
            // Nothing is held now, so this waits for the listing and delivers it.
            runDropboxResults();
            ExpandableListView list = c.get().findViewById(R.id.list);
            list.expandGroup(0);
            // Flat position 1 after expanding group 0 is tower.kml.
            list.performItemClick(new View(c.get()), 1, 0);
            // Taken before the import action, so the download queues behind the latch.
            held = holdDropboxCalls();
            ((ImportDropBoxFragment) c.get().getSupportFragmentManager().findFragmentByTag("dropbox")).modeCallBack
                    .onActionItemClicked(ImportFilesActivity.amode, new RoboMenuItem(R.id.action_import));
            c.pause().stop().destroy();  // left before the download returns
            held.countDown();
            // Delivers the download result after the activity is gone; nothing may throw.
            runDropboxResults();
        } finally {
            server.stop();
        }
    }

    /** Holds back the Dropbox calls made after it (AsyncTask's serial executor) until the latch is counted down. */
    public static CountDownLatch holdDropboxCalls() {
        CountDownLatch held = new CountDownLatch(1);
        // The serial executor runs one task at a time, so every task queued later waits until this
        // one returns; an interrupt also ends the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
        return held;
    }

    /** Waits for the Dropbox calls made so far, then runs their results on the main thread. */
    public static void runDropboxResults() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // This task runs only after every earlier queued task. Waiting up to ten seconds, then
        // idling the main looper, delivers their results.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the Dropbox importer's info dialog. */
    private static void waitForDialog(ImportFilesActivity activity) throws Exception {
        // The importers were given the platform fragment manager, not the support one, so their
        // dialog is looked up there.
        android.app.FragmentManager fm = activity.getFragmentManager();
        for (int i = 0; i < 500 && fm.findFragmentByTag("ImportInfo") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(fm.findFragmentByTag("ImportInfo"));
        fm.beginTransaction().remove(fm.findFragmentByTag("ImportInfo")).commitNow();  // the next import shows its own
    }

    private void write(String name, String text) throws Exception {
        // Written as UTF-8 into the import folder the local tab reads.
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the screen, checks the only file is listed under its group, imports it, waits for the result dialog. */
    private ImportFilesActivity importListedFile(String group, String name, String dialogTag) throws Exception {
        ImportFilesActivity activity = Robolectric.buildActivity(ImportFilesActivity.class).setup().get();
        ExpandableListView list = activity.findViewById(R.id.importLocalExpandableListView);
        ImportFilesListAdapter adapter = (ImportFilesListAdapter) list.getExpandableListAdapter();
        // Exactly one group, named by file type, with the file as its first child.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(group, adapter.getGroup(0));
        assertEquals(new File(dir, name), adapter.getChild(0, 0));

        list.expandGroup(0);
        // After expanding, flat position 1 is the file.
        list.performItemClick(new View(activity), 1, 0);  // the file, under its group
        ImportLocalFragment fragment = (ImportLocalFragment) activity.getSupportFragmentManager().findFragmentByTag("local");
        fragment.modeCallBack.onActionItemClicked(ImportFilesActivity.amode, new RoboMenuItem(R.id.cab_import_local));
        for (int i = 0; i < 500 && activity.getSupportFragmentManager().findFragmentByTag(dialogTag) == null; i++) {
            Thread.sleep(20);  // the import runs off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(dialogTag));
        // The other dialog must be absent, so success and error can't both be reported.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(
                dialogTag.equals("ImportInfo") ? "ImportError" : "ImportInfo"));
        return activity;
    }

    private static int categoryId(String title) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.CATEGORIES_URI,
                new String[]{DbHelper.CAT_OID}, DbHelper.CAT_TITLE + "=?", new String[]{title}, null);
        // -1 when no category has that title.
        int id = c.moveToFirst() ? c.getInt(0) : -1;
        c.close();
        return id;
    }

    /** The _id of the imported Measurements row of that name, checking its type (0 line, 1 area). */
    private static int measurement(String name, int type) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.MEASUREMENT_URI,
                new String[]{DbHelper.MS_ID, DbHelper.MS_TYPE, DbHelper.MS_IS_IMPORTED}, DbHelper.MS_NAME + "=?",
                new String[]{name}, null);
        // The message names the row that is missing or repeated.
        assertEquals(name, 1, c.getCount());
        c.moveToFirst();
        assertEquals(type, c.getInt(1));
        // Imported rows carry an imported flag of 1.
        assertEquals(1, c.getInt(2));
        int id = c.getInt(0);
        c.close();
        return id;
    }
}
