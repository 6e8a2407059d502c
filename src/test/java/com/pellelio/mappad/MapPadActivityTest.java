/*
 * Drives the main map screen under Robolectric: measuring, units and methods, waypoints at the fix
 * or map centre, other screens, offline, WMS, XYZ and WFS layers, search, permissions, splash and
 * exit. Each test builds a fresh activity with fine location granted and takes it down afterwards.
 * Touches go through the map's tap, tapMarker and tapInfoWindow calls, and posted work runs only
 * when the main looper is idled. Static fields of MapPadActivity, MapDescription and
 * ExtensionsInfo carry requests between screens. Tests set them, then pause and resume the
 * activity so it reads them.
 */
package com.pellelio.mappad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.pellelio.appsutils.geo.wfs.WFSLayerInfo;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.googleoverlays.ManageOfflineMapsActivity;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.manage.LoadMeasureTabs;
import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.servers.GeocoderServer;
import com.pellelio.servers.MapServicesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapPadActivityTest {

    private ActivityController<MapPadActivity> controller;
    private MapPadActivity activity;

    @Before
    public void start() {
        // Permission is granted before setup, so creating the activity can start listening for
        // fixes; the permissions test denies it again to reach the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MapPadActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Takes the activity through its full shutdown, so each test ends with the lifecycle calls
        // a real screen would receive.
        controller.pause().stop().destroy();
    }

    private void idle() {
        // Runs every task posted to the main looper up to the current clock, which is where
        // callbacks and background results reach the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the pop-up menu that is showing. */
    private static void pick(int position) {
        // The menus show as dialogs, so the newest dialog is the one on screen. Its list is found
        // in the window's view tree and clicked with the row's view and id, as a touch would be.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = findList(dialog.getWindow().getDecorView());
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none;
     * pick clicks the list it finds first.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void fix(double lat, double lon) {
        // the map asks for fixes at least mapDesc.getMinTime() apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The fix carries current time stamps in both the wall clock and the elapsed-realtime
        // clock, as a real GPS fix does.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // The shadow LocationManager hands the fix to the listeners registered for GPS, and idle()
        // then runs whatever they posted.
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(location);
        idle();
    }

    @Test
    public void tappingTheMapWhileMeasuringDrawsALineWithItsLength() {
        // The measure button switches measuring on. Each tap then adds a vertex, and the line is
        // redrawn through all vertices.
        activity.findViewById(R.id.btnMeasure).performClick();
        activity.googleMap.tap(new LatLng(50.0, 14.0));
        activity.googleMap.tap(new LatLng(50.0, 14.01));

        assertEquals(2, activity.mapDesc.getMeasurement().getMeasurementPoints().size());
        assertEquals(1, activity.googleMap.getPolylines().size());
        // 0.01 degree of longitude at 50 N is about 716 m
        assertEquals(716, activity.mapDesc.getMeasurement().getMeasurementLength().getDistance(), 2);

        // A second click ends measuring and removes the line, so a later tap draws nothing.
        activity.findViewById(R.id.btnMeasure).performClick();
        assertFalse(activity.mapDesc.isMeasurementOperation());
        activity.googleMap.tap(new LatLng(51.0, 14.0));
        assertTrue(activity.googleMap.getPolylines().isEmpty());
    }

    @Test
    public void theUnitsMenuAndTheSettingsChooseTheUnitsOfTheFigure() {
        activity.findViewById(R.id.btnMeasure).performClick();
        activity.googleMap.tap(new LatLng(50.0, 14.0));
        activity.googleMap.tap(new LatLng(50.0, 14.01));
        android.widget.TextView info = (android.widget.TextView) activity.findViewById(R.id.measureInfo);
        // The figure is shown to one decimal: the measured length of about 716.95 m reads 717.0 m.
        assertEquals("Length: 717.0 m", info.getText().toString());
        activity.findViewById(R.id.btnUnits).performClick();
        // The second row of the units menu selects feet and also stores FT2 as the area unit, so
        // the length and area units change together.
        pick(1);
        // Converted from the same length: 716.95 m × 3.28084 ≈ 2352.2 ft.
        assertEquals("Length: 2352.2 ft", info.getText().toString());
        assertEquals("FT2", PreferencesUtils.getString(activity, R.string.pref_default_area_unit, ""));

        // The settings screen writes the same preferences; its length list offers the LinearUnits
        // labels in enum order.
        com.pellelio.mappadpro.Settings_Activity settings = Robolectric.buildActivity(com.pellelio.mappadpro.Settings_Activity.class).setup().get();
        android.preference.ListPreference length = (android.preference.ListPreference) settings.findPreference(settings.getString(R.string.pref_default_lengthUnit));
        assertEquals(Arrays.asList("m", "yd", "km", "mi", "ft", "NM", "sazhen"), Arrays.asList(length.getEntries()));
        // The stored value is the enum name. Pausing and resuming makes the map reread it, turning
        // 716.95 m into 0.7 km.
        length.setValue("KM");
        controller.pause().resume();
        assertEquals("Length: 0.7 km", info.getText().toString());
    }

    private void toolbarAction(int id) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.measurementToolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void toolbarUndoesTheLastOrTheSelectedVertexAndSavesTheMeasurement() {
        activity.findViewById(R.id.btnMeasure).performClick();
        // Four vertices at longitudes 14.00 to 14.03 along 50° N; dividing by 100.0 keeps the
        // steps fractional instead of using integer division.
        for (int i = 0; i < 4; i++) {
            activity.googleMap.tap(new LatLng(50.0, 14.0 + i / 100.0));
        }
        // Back-point drops the newest vertex, leaving 14.00, 14.01 and 14.02.
        toolbarAction(R.id.mset_backPoint);
        assertEquals(3, activity.mapDesc.getMeasurement().getMeasurementPoints().size());

        // the vertex markers come after the polyline's: pick the middle one
        int vertices = activity.googleMap.getMarkers().size();
        // With the three vertex markers last in the list, index vertices - 2 is the middle one at
        // 14.01. Tapping it selects that vertex and shows the remove item.
        assertTrue(activity.googleMap.tapMarker(activity.googleMap.getMarkers().get(vertices - 2)));
        assertTrue(activity.removeVertexItem.isVisible());
        toolbarAction(R.id.mset_backVertex);
        assertEquals(2, activity.mapDesc.getMeasurement().getMeasurementPoints().size());
        // Index 1 now holds 14.02, so the selected middle vertex was removed, not the last one;
        // the remove item hides again once nothing is selected.
        assertEquals(14.02, activity.mapDesc.getMeasurement().getLatLngPoints().get(1).longitude, 1e-9);
        assertFalse(activity.removeVertexItem.isVisible());

        toolbarAction(R.id.mset_save);
        // The first save creates the measurement row and gives the measurement its id, under which
        // the stored vertices are read back.
        int id = activity.mapDesc.getMeasurement().getSaveId();
        assertTrue(id > 0);
        assertEquals(2, MapPadFunctions.getGeoPoints(activity, id).size());
        // saving again keeps the one row and its vertices
        toolbarAction(R.id.mset_save);
        assertEquals(id, activity.mapDesc.getMeasurement().getSaveId());
        assertEquals(2, MapPadFunctions.getGeoPoints(activity, id).size());
    }

    @Test
    public void locationButtonAddsAVertexAtTheFixOrSaysThereIsNone() {
        activity.findViewById(R.id.btnMeasure).performClick();
        // Earlier toasts are cleared, so the assertion sees only the toast this action raises.
        ShadowToast.reset();
        // While measuring, the location action adds a vertex at the fix, or only warns when there
        // is no fix yet.
        toolbarAction(R.id.mset_location);
        assertEquals(activity.getString(R.string.noGPSSignalText), ShadowToast.getTextOfLatestToast());
        fix(49.5, 15.5);
        toolbarAction(R.id.mset_location);
        assertEquals(new LatLng(49.5, 15.5), activity.mapDesc.getMeasurement().getLatLngPoints().get(0));
    }

    @Test
    public void locationButtonStoresAWaypointAtTheFixOrTheCursorWithItsMarker() {
        fix(49.5, 15.5);
        // When not measuring, the same action stores a waypoint of category 1 at the fix and draws
        // its marker.
        toolbarAction(R.id.mset_location);
        assertEquals(1, activity.googleMarkers.size());
        Waypoint gps = MapPadFunctions.getWaypointById(activity, activity.googleMarkers.values().iterator().next().getOid());
        assertEquals(1, gps.getCategory());

        // Turning GPS following off lets the camera move. The action then stores the map centre as
        // a waypoint of category 2.
        activity.findViewById(R.id.btnGPS).performClick();
        activity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(48.0, 17.0)));
        idle();
        toolbarAction(R.id.mset_location);
        assertEquals(2, activity.googleMarkers.size());

        // a tap on a marker's info window opens its waypoint
        com.google.android.gms.maps.model.Marker last = activity.googleMap.getMarkers().get(1);
        activity.googleMap.tapInfoWindow(last);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.pellelio.mappadpro.EditWptActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the waypoint id as the long extra wptoid, which leads to the
        // centre waypoint at latitude 48.0.
        Waypoint cursor = MapPadFunctions.getWaypointById(activity, edit.getLongExtra("wptoid", -1));
        assertEquals(2, cursor.getCategory());
        assertEquals(48.0, cursor.getLatitude(), 1e-6);
    }

    @Test
    public void aPointStoredInTheDefaultProjectOpensItsAttributes() {
        ContentValues project = new ContentValues();
        project.put("Name", "Survey");
        project.put("Cat_Id", 1);
        // The row id comes from the last segment of the inserted URI. The preference makes this
        // project the default, and the activity reads it again on resume.
        int projectId = Integer.parseInt(activity.getContentResolver().insert(DbProvider.PM_PROJECTS_URI, project).getLastPathSegment());
        PreferencesUtils.setInt(activity, R.string.key_default_project, projectId);
        controller.pause().resume();
        fix(49.5, 15.5);
        toolbarAction(R.id.mset_location);
        // With a default project, storing at the fix opens AddPointActivity and passes the
        // waypoint id as an int extra; that waypoint already belongs to the project.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.pellelio.mappadpro.pm.AddPointActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(projectId, MapPadFunctions.getWaypointById(activity, started.getIntExtra("wptoid", -1)).getProjectId());
        // saved there, the point has one marker when the map comes back
        ActivityController<com.pellelio.mappadpro.pm.AddPointActivity> add = Robolectric.buildActivity(
                com.pellelio.mappadpro.pm.AddPointActivity.class, started);
        // The theme is set on the built activity before setup, so it is in place when onCreate
        // inflates the screen.
        add.get().setTheme(R.style.AppTheme_NoActionBar);
        add.setup().get().findViewById(R.id.button_save_point).performClick();
        // Back on the map, the saved point is drawn as exactly one marker.
        controller.pause().resume();
        assertEquals(1, activity.googleMap.getMarkers().size());
    }

    @Test
    public void areaFromTheMeasureMenuIsMeasuredOnThePolygon() {
        // A long click opens the measurement-type menu. Its first row stores type "1", after which
        // taps build a polygon.
        activity.findViewById(R.id.btnMeasure).performLongClick();
        pick(0);
        assertEquals("1", PreferencesUtils.getString(activity, R.string.pref_measurement_type, ""));
        // The corners are tapped in order around the square, and the perimeter below includes the
        // closing side back to (0, 0).
        for (LatLng corner : Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.01), new LatLng(0.01, 0.01), new LatLng(0.01, 0))) {
            activity.googleMap.tap(corner);
        }
        assertEquals(1, activity.googleMap.getPolygons().size());
        // a 0.01 x 0.01 degree square at the equator: 1113.2 m a side
        assertEquals(1113.2 * 1113.2, activity.mapDesc.getMeasurement().getMeasurementArea().getArea(), 1500);
        // on the ellipsoid 0.01 degree of latitude at the equator is 1105.7 m
        assertEquals(2 * (1113.2 + 1105.7), activity.mapDesc.getMeasurement().getMeasurementPerimeter().getDistance(), 2);
    }

    @Test
    public void theFreeVersionStopsAtTenVerticesWithTheUpgradeDialog() {
        activity.findViewById(R.id.btnMeasure).performClick();
        // Eleven taps 0.001° apart: only ten vertices are kept, and the eleventh opens the upgrade
        // dialog.
        for (int i = 0; i < 11; i++) {
            activity.googleMap.tap(new LatLng(50.0, 14.0 + i / 1000.0));
        }
        // The dialog fragment is committed asynchronously; running pending transactions lets
        // findFragmentByTag see it.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(10, activity.mapDesc.getMeasurement().getMeasurementPoints().size());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PRO"));
        // OK asks the billing helper to buy PRO: without billing it says so, and the cap stays
        ShadowToast.reset();
        ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("PRO")).getView()
                .findViewById(R.id.okdialogbutton).performClick();
        assertEquals(activity.getString(R.string.billing_service_init_problem), ShadowToast.getTextOfLatestToast());
        assertEquals("", com.pellelio.mappadpro.billing.ExtensionsInfo.AK);
        activity.googleMap.tap(new LatLng(50.1, 14.0));
        assertEquals(10, activity.mapDesc.getMeasurement().getMeasurementPoints().size());
    }

    @Test
    public void trackRecordingIsProOnly() {
        // In the free version the record button only shows the upgrade dialog, and recording does
        // not start.
        activity.findViewById(R.id.btnRecord).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(activity.mapDesc.isRecording());
        assertNotNull(activity.getFragmentManager().findFragmentByTag("PRO"));
    }

    @Test
    public void methodMenuStoresTheMethodAndTheCursorMethodDrawsTheRuler() {
        activity.findViewById(R.id.btnMeasure).performClick();
        // One vertex is placed first to give the ruler its start point.
        activity.googleMap.tap(new LatLng(50.0, 14.0));
        activity.findViewById(R.id.btnMethod).performClick();
        // The method menu's third row stores method "2". With it, the ruler's second point follows
        // the map centre once the camera move is processed.
        pick(2);
        assertEquals("2", PreferencesUtils.getString(activity, R.string.pref_default_measurement_method, ""));
        activity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(50.1, 14.1)));
        idle();
        assertNotNull(activity.rulerPolyLine);
        assertEquals(new LatLng(50.1, 14.1), activity.rulerPolyLine.getPoints().get(1));
    }

    @Test
    public void aSavedAreaIsLoadedBackFromItsListAndResavedWithoutItsOldStatistics() throws InterruptedException {
        ContentValues row = new ContentValues();
        row.put("Name", "Field");
        row.put("Type", 1);
        row.put("measurement_method", 0);
        // The measurement row is created directly through the provider. Type 1 and method 0 give
        // an area measured by tapping, as the later checks bear out.
        long id = Long.parseLong(activity.getContentResolver().insert(DbProvider.MEASUREMENT_URI, row).getLastPathSegment());
        // Three vertices, (50.0, 14.0) and then (50.1, 14.1) twice; each is tied to the
        // measurement by storing its id as the waypoint's category.
        for (double lon : new double[]{14.0, 14.1, 14.1}) {
            Waypoint vertex = new Waypoint(lon == 14.0 ? 50.0 : 50.1, lon);
            vertex.setCategory((int) id);
            MapPadFunctions.insertMeasurePoint(activity, vertex);
        }
        // Statistics are stored now, so the final check can see them dropped when the measurement
        // is saved again.
        MapPadFunctions.insertStats(activity, (int) id, MapPadFunctions.calculateTrackStatistics(activity, (int) id));
        // The ruler method is chosen before loading, so the load must restore the measurement's
        // own method.
        activity.findViewById(R.id.btnMethod).performClick();
        pick(2);
        // measure_context is the measure menu; its fourth row opens the saved-measurements list
        // for a result.
        activity.measure_context.show();
        pick(3);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoadMeasureTabs.class.getName(), started.getComponent().getClassName());

        // The list's reply is simulated as RESULT_OK with the measurement id under
        // LoadMeasureTabs.MEASUREMENT_ID.
        shadowOf(activity).receiveResult(started, MapPadActivity.RESULT_OK, new Intent().putExtra(LoadMeasureTabs.MEASUREMENT_ID, id));
        // Polls for about ten seconds of real time, idling the looper each round so the loaded
        // points reach the screen.
        for (int i = 0; i < 1000 && activity.mapDesc.getMeasurement().getSaveId() != id; i++) {
            Thread.sleep(10);  // the points load off the main thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(id, activity.mapDesc.getMeasurement().getSaveId());
        assertEquals(3, activity.mapDesc.getMeasurement().getMeasurementPoints().size());
        assertTrue(activity.mapDesc.isMeasurementOperation());
        LatLng centre = activity.googleMap.getCameraPosition().target;
        // The camera centres on the vertices' bounds: longitudes 14.0 to 14.1 give 14.05.
        assertEquals(14.05, centre.longitude, 1e-6);
        // an area, measured by its own method (tapping) and not by the one the menu set
        assertEquals(1, activity.googleMap.getPolygons().size());
        activity.googleMap.tap(new LatLng(50.1, 14.0));
        toolbarAction(R.id.mset_save);
        // Saving writes the four vertices under the same id. A getTrackId of -1 shows the
        // statistics stored earlier were removed.
        assertEquals(4, MapPadFunctions.getGeoPoints(activity, (int) id).size());
        assertEquals(-1, MapPadFunctions.getTrackStats(activity, (int) id).getTrackId());
    }

    @Test
    public void manageMenuOpensTheManagementScreensAndCloses() {
        // A fix is taken first so the waypoints screen receives a last known position.
        fix(49.5, 15.5);
        String[] screens = {LoadMeasureTabs.class.getName(), com.pellelio.mappadpro.manage.CategoriesActivity.class.getName(),
                com.pellelio.mappadpro.manage.WaypointsActivity.class.getName(),
                com.pellelio.mappadpro.utilities.export.ExportedFilesActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            activity.findViewById(R.id.btnManage).performClick();
            pick(i);
            // Picking a row dismisses the menu before the screen starts.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The first row, the saved-measurements list, is started for a result; the others are
            // started plainly.
            Intent started = i == 0 ? shadowOf(activity).getNextStartedActivityForResult().intent
                    : shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i], started.getComponent().getClassName());
            if (i == 2) {
                // Only the waypoints screen receives the position, as a bundle holding the fix
                // latitude under LAT.
                assertEquals(49.5, started.getBundleExtra("LAST_KNOWN_POSITION").getDouble("LAT"), 1e-9);
            }
        }
    }

    @Test
    public void navigationDrawerOpensTheOtherScreens() {
        String[] screens = {com.pellelio.mappadpro.pm.ProjectManagementActivity.class.getName(),
                com.pellelio.mappadpro.googleoverlays.ManageOnlineServicesActivity.class.getName(),
                com.pellelio.mappadpro.googleoverlays.ManageOfflineMapsActivity.class.getName(),
                com.pellelio.mappadpro.utilities.imports.ImportFilesActivity.class.getName(),
                com.pellelio.mappadpro.Settings_Activity.class.getName(),
                com.pellelio.mappadpro.AboutActivity.class.getName()};
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // The drawer has exactly one row per screen, in the order of the array.
        assertEquals(screens.length, drawer.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // getView builds the row, so the click carries a view as a real touch would; the
            // position doubles as the id.
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aMapChosenOnTheOverlayScreensIsDrawnWhenTheMapComesBack() {
        // Overlays are counted first, so the check is relative to what the map already draws.
        int before = activity.googleMap.getTileOverlays().size();
        ContentValues selected = new ContentValues();
        selected.put("Selected", 1);
        activity.getContentResolver().update(DbProvider.XYZ_URI, selected, "_id=?", new String[]{"1"});
        // Changing the selection in the database alone redraws nothing on resume.
        controller.pause().resume();
        assertEquals(before, activity.googleMap.getTileOverlays().size());
        // the overlay lists set the flag when the chosen map changes
        MapPadActivity.OFFLINEMAPS = 1;
        controller.pause().resume();
        assertEquals(before + 1, activity.googleMap.getTileOverlays().size());
        // With the flag set, resume rebuilds the overlays, adds the selected XYZ map and clears
        // the flag back to 0.
        assertEquals(0, MapPadActivity.OFFLINEMAPS);
    }

    /** Online services from the drawer: "use" on the first WMS (tab 0) or XYZ (tab 1) row, then Back to the map with the screen's result. */
    private void useOnlineService(int tab) throws InterruptedException {
        com.pellelio.mappadpro.googleoverlays.ManageOnlineServicesActivity services =
                openFromDrawer(1, com.pellelio.mappadpro.googleoverlays.ManageOnlineServicesActivity.class);
        // The map is paused as it would be beneath the services screen, and it is resumed only
        // after the result has been delivered.
        controller.pause();
        services.getSupportActionBar().selectTab(services.getSupportActionBar().getTabAt(tab));
        idle();
        // Selecting a tab replaces the fragment in overlays_content; running pending transactions
        // now makes findFragmentById return the new one.
        services.getFragmentManager().executePendingTransactions();
        android.app.Fragment shown = services.getFragmentManager().findFragmentById(R.id.overlays_content);
        // The WMS tab is a ListFragment, while the XYZ tab keeps its list under R.id.list.
        ListView list = shown instanceof android.app.ListFragment ? ((android.app.ListFragment) shown).getListView()
                : (ListView) shown.getView().findViewById(R.id.list);
        // Up to 500 rounds of 20 ms wait for the list to fill before its first row is clicked.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);  // the XYZ list's CursorLoader loads off the main thread
            idle();
        }
        // Clicking a row starts the screen's action mode, whose menu offers select for WMS and
        // toggle_url for XYZ.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        com.pellelio.mappadpro.googleoverlays.ManageOnlineServicesActivity.amode.getMenu()
                .performIdentifierAction(tab == 0 ? R.id.mnitm_select : R.id.toggle_url, 0);
        services.finish();
        // The screen's own result code is handed back to the map, and resume then applies it.
        shadowOf(activity).receiveResult(services.getIntent(), shadowOf(services).getResultCode(), null);
        controller.resume();
    }

    @Test
    public void aWmsOrXyzMapChosenOnTheOnlineServicesScreenIsDrawnAndDroppedOnceUnchosen() throws InterruptedException {
        int before = activity.googleMap.getTileOverlays().size();
        // Using a service once adds its overlay and using it again removes it, first for WMS and
        // then for XYZ.
        for (int tab : new int[]{0, 1}) {
            useOnlineService(tab);
            assertEquals(before + 1, activity.googleMap.getTileOverlays().size());
            useOnlineService(tab);
            assertEquals(before, activity.googleMap.getTileOverlays().size());
        }
    }

    /** The URL of tile (x, y, z) of the WMS service the map draws once it comes back with the service chosen. */
    private String tileUrlOfChosenWms(int id, int x, int y, int z) {
        // Marks the service chosen and sets OFFLINEMAPS so the resume rebuilds the tile overlays;
        // the WMS overlay is then the last one.
        MapPadFunctions.setServiceSelected(activity, 100, id, 1);
        MapPadActivity.OFFLINEMAPS = 1;
        controller.pause().resume();
        java.util.List<com.google.android.gms.maps.model.TileOverlay> overlays = activity.googleMap.getTileOverlays();
        // Its provider is a CustomURLTileProvider, whose getTileUrl fills the service's request
        // template for tile (x, y, z).
        return ((com.pellelio.appsutils.geo.tileproviders.CustomURLTileProvider) overlays.get(overlays.size() - 1)
                .getTileProvider()).getTileUrl(x, y, z).toString();
    }

    @Test
    public void aChosenWmsServiceAsksEachTileBoxInTheAxisOrderOfItsCrs() {
        // seeded row 1: VERSION=1.3.0, CRS=EPSG:3857, metres
        String url = tileUrlOfChosenWms(1, 1, 0, 1);
        assertTrue(url, url.startsWith("http://geoportal.cuzk.cz/WMS_ORTOFOTO_PUB/WMService.aspx?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:3857"
                + "&bbox=0.000000,0.000000,20037508.342789,20037508.342789&WIDTH=256"));
        assertTrue(url, url.endsWith("&SERVICE=WMS"));
        // CRS:84 in longitude, latitude order; EPSG:4326 in WMS 1.3.0 latitude first
        String[][] crsAndBox = {{"CRS:84", "-180.000000,0.000000,0.000000,85.051129"}, {"EPSG:4326", "0.000000,-180.000000,85.051129,0.000000"}};
        for (String[] c : crsAndBox) {
            // The template keeps four %f placeholders, which the provider fills with six decimals;
            // SERVICE=WMS is appended to the end.
            String request = "http://wms.example.org/wms?VERSION=1.3.0&REQUEST=GetMap&CRS=" + c[0] + "&bbox=%f,%f,%f,%f&LAYERS=a";
            // addService returns the new row's URI, whose id picks the service to choose.
            int id = (int) android.content.ContentUris.parseId(MapPadFunctions.addService(activity, 100, c[0], "http://wms.example.org/wms", request));
            assertEquals(request.replace("%f,%f,%f,%f", c[1]) + "&SERVICE=WMS", tileUrlOfChosenWms(id, 0, 0, 1));
        }
    }

    @Test
    public void backFromOtherScreensTheMapDoesWhatTheyAsked() {
        // a screen that changed waypoints asks for a reload
        MapPadFunctions.addCursorLocation(activity, new com.pellelio.mappadpro.geo.osmdroid.GeoPoint(46.0, 8.0));
        MapPadActivity.CURRENT_ACTION = 2;
        // Only the cursor waypoint exists, so the reload draws one marker.
        controller.pause().resume();
        assertEquals(1, activity.googleMarkers.size());
        // an offline map asks to be zoomed to
        MapPadActivity.MBTILES_BOUNDS = new com.google.android.gms.maps.model.LatLngBounds(new LatLng(40, 10), new LatLng(42, 12));
        MapPadActivity.CURRENT_ACTION = 14;
        controller.pause().resume();
        // The camera centres on the bounds: longitudes 10 to 12 give 11.
        assertEquals(11.0, activity.googleMap.getCameraPosition().target.longitude, 1e-9);
        // a waypoint's "zoom to" button
        com.pellelio.mappadpro.geo.MapDescription.zoomToPoint = true;
        com.pellelio.mappadpro.geo.MapDescription.pointToZoomTo = new LatLng(45.0, 7.0);
        // Resume moves to the point and also turns GPS following off.
        controller.pause().resume();
        assertEquals(new LatLng(45.0, 7.0), activity.googleMap.getCameraPosition().target);
        assertFalse(activity.mapDesc.isCenterOnGPS());
        // a layer list asks to see a layer's extent
        com.pellelio.mappadpro.listeners.LayersListener.getInstance().zoomToLayerExtent(
                new com.google.android.gms.maps.model.LatLngBounds(new LatLng(0, 0), new LatLng(2, 2)));
        // The listener acts at once, without a resume: the extent from 0 to 2 is centred at
        // longitude 1.
        assertEquals(1.0, activity.googleMap.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void aCategorySwitchedOffOrRemovedOnItsScreenIsNoLongerDrawn() {
        MapPadFunctions.addCursorLocation(activity, new com.pellelio.mappadpro.geo.osmdroid.GeoPoint(46.0, 8.0));
        // insertNewCategory returns the new category's id, under which the well is filed.
        int catId = MapPadFunctions.insertNewCategory(activity, "Wells", "", "#FF0000FF", 1);
        Waypoint well = new Waypoint(46.5, 8.0);
        well.setCategory(catId);
        MapPadFunctions.insertWaypoint(activity, well);
        MapPadActivity.CURRENT_ACTION = 2;
        controller.pause().resume();
        // After the reload, the cursor waypoint and the well both have markers.
        assertEquals(2, activity.googleMarkers.size());

        // Category 2 is opened on its edit screen, and switching its layer off leaves one marker.
        com.pellelio.mappadpro.manage.EditCategoryActivity edit = editCategory(2);
        MapPadActivity.CURRENT_ACTION = 0;
        ((android.widget.Switch) edit.findViewById(R.id.Switch_show_layer)).setChecked(false);
        controller.pause().resume();
        assertEquals(1, activity.googleMarkers.size());

        edit = editCategory(catId);
        MapPadActivity.CURRENT_ACTION = 0;
        // Menu item 0 deletes the category after a confirmation. Once confirmed and idled, the
        // well's marker goes too, leaving none.
        shadowOf(edit).clickMenuItem(0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        controller.pause().resume();
        assertEquals(0, activity.googleMarkers.size());
    }

    private com.pellelio.mappadpro.manage.EditCategoryActivity editCategory(long id) {
        // The edit screen gets the category id as the long extra CATID, and the theme is applied
        // before setup so it holds in onCreate.
        ActivityController<com.pellelio.mappadpro.manage.EditCategoryActivity> edit = Robolectric.buildActivity(
                com.pellelio.mappadpro.manage.EditCategoryActivity.class,
                new Intent(activity, com.pellelio.mappadpro.manage.EditCategoryActivity.class).putExtra("CATID", id));
        edit.get().setTheme(R.style.AppTheme_NoActionBar);
        return edit.setup().get();
    }

    @Test
    public void theProVersionRecordsATrackFromTheFixesAndSavesIt() {
        // The PRO flag is static and outlives the test, so finally resets it even when an
        // assertion fails.
        com.pellelio.mappadpro.billing.ExtensionsInfo.IS_MAPPADPRO = true;
        try {
            activity.findViewById(R.id.btnRecord).performClick();
            assertTrue(activity.mapDesc.isRecording());
            fix(49.0, 16.0);
            // Two fixes 0.001° of latitude apart, each after the 4 s wait in fix(), become the two
            // saved track points.
            fix(49.001, 16.0);
            // Stopping the recording saves the track and leaves its id in the measurement.
            activity.findViewById(R.id.btnRecord).performClick();
            assertFalse(activity.mapDesc.isRecording());
            int id = activity.mapDesc.getMeasurement().getSaveId();
            assertEquals(2, MapPadFunctions.getGeoPoints(activity, id).size());
        } finally {
            com.pellelio.mappadpro.billing.ExtensionsInfo.IS_MAPPADPRO = false;
        }
    }

    /** The system's search service reads the activity's searchable meta-data; Robolectric's answers none. */
    @Implements(SearchManager.class)
    public static class SearchService {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName name) throws Exception {
            Context app = RuntimeEnvironment.getApplication();
            // getActivityMetaData is not public, so it is reached by reflection. It parses the
            // activity's android.app.searchable XML into a SearchableInfo.
            Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class, XmlPullParser.class, ComponentName.class);
            read.setAccessible(true);
            return (SearchableInfo) read.invoke(null, app, app.getPackageManager().getActivityInfo(name, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(app.getPackageManager(), "android.app.searchable"), name);
        }
    }

    @Test
    @Config(shadows = SearchService.class)
    public void addressSearchMovesTheMapToThePlaceOrSaysItCannotFindIt() throws Exception {
        GeocoderServer geocoder = new GeocoderServer();
        // The JVM-wide HTTP proxy properties send plain HTTP requests through the local
        // GeocoderServer, so the lookups get its answers.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(geocoder.getPort()));
        try {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
            SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
            // Submitting the query starts the lookup off the main thread, and waitFor polls until
            // the camera reaches the answer.
            search.setQuery("prague castle", true);
            waitFor(new LatLng(50.0903, 14.4004));
            assertEquals(new LatLng(50.0903, 14.4004), activity.googleMap.getCameraPosition().target);
            // the query is kept for the search suggestions
            android.database.Cursor recent = activity.getContentResolver().query(android.net.Uri.parse(
                    "content://" + com.pellelio.mappad.utilities.QuerySuggestions.AUTHORITY + "/suggestions"),
                    new String[]{"query"}, null, null, null);
            assertTrue(recent.moveToFirst());
            assertEquals("prague castle", recent.getString(0));
            recent.close();
            // and offered again: the search view has the suggestions of QuerySuggestions
            assertNotNull(search.getSuggestionsAdapter());

            ShadowToast.reset();
            // A place the server does not know ends in the cannot-find toast, followed by the
            // query.
            search.setQuery("atlantis", true);
            for (int i = 0; i < 1000 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(10);
                idle();
            }
            assertEquals(activity.getString(R.string.cannot_find) + " atlantis", ShadowToast.getTextOfLatestToast());
        } finally {
            // The proxy settings are process-wide, so they are cleared even when an assertion
            // fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            geocoder.stop();
        }
    }

    private void waitFor(LatLng target) throws InterruptedException {
        // Gives up after 1000 rounds of 10 ms and lets the caller's assertion report the failure.
        for (int i = 0; i < 1000 && !target.equals(activity.googleMap.getCameraPosition().target); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void gpsToggleFollowsTheFix() {
        fix(49.0, 16.0);
        // Following is on by default, so the first fix moves the camera.
        assertEquals(new LatLng(49.0, 16.0), activity.googleMap.getCameraPosition().target);
        activity.findViewById(R.id.btnGPS).performClick();
        assertFalse(activity.mapDesc.isCenterOnGPS());
        fix(48.0, 17.0);
        assertEquals(new LatLng(49.0, 16.0), activity.googleMap.getCameraPosition().target);
        // Turning following back on moves straight to the latest fix at 48.0, 17.0.
        activity.findViewById(R.id.btnGPS).performClick();
        assertEquals(new LatLng(48.0, 17.0), activity.googleMap.getCameraPosition().target);
    }

    @Test
    public void theMapAsksForTheLocationAndStoragePermissionsAndFollowsTheFixOnceGranted() {
        // a target SDK at which the storage permission still writes the Mappad folders
        assertEquals(28, activity.getApplicationInfo().targetSdkVersion);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With location denied, a fresh activity asks for the location and storage permissions
        // together.
        MapPadActivity fresh = Robolectric.buildActivity(MapPadActivity.class).setup().get();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(fresh).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(asked.requestedPermissions));
        fix(49.0, 16.0);
        // Before the grant, the fix is not taken as the current location.
        assertNull(fresh.mapDesc.getCurrentLocation());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Each grant result is 0, which is PackageManager.PERMISSION_GRANTED, for both
        // permissions.
        fresh.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        fix(49.1, 16.0);
        assertEquals(49.1, fresh.mapDesc.getCurrentLocation().getLatitude(), 1e-9);
    }

    @Test
    public void connectOnTheImportScreensDropboxTabOpensTheDropboxSignIn() {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        // Drawer row 3 opens the import screen, which is built from the intent the map started.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        com.pellelio.mappadpro.utilities.imports.ImportFilesActivity files = Robolectric.buildActivity(
                com.pellelio.mappadpro.utilities.imports.ImportFilesActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((android.support.v4.app.FragmentTabHost) files.findViewById(android.R.id.tabhost)).setCurrentTabByTag("dropbox");
        files.getSupportFragmentManager().executePendingTransactions();
        // Connect on the dropbox tab starts the Dropbox library's AuthActivity.
        files.findViewById(R.id.bConnect).performClick();
        assertEquals(com.dropbox.core.android.AuthActivity.class.getName(),
                shadowOf(files).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void baseMapSpinnerSwitchesTheMapType() {
        ((Spinner) activity.findViewById(R.id.mapTypeSpinner)).setSelection(1);
        // Idling lets the selection listener run; the second entry selects the satellite map type.
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, activity.googleMap.getMapType());
    }

    @Test
    public void tipPanelCanBeTurnedOffForGood() {
        activity.findViewById(R.id.btnMeasure).performClick();
        // Starting to measure shows the tip panel.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tipLayout).getVisibility());
        ((CheckBox) activity.findViewById(R.id.cbDoNotShowAround)).setChecked(true);
        activity.findViewById(R.id.btnCloseTip).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tipLayout).getVisibility());
        // Closing with the box checked stores false, so the tip stays off for good.
        assertFalse(PreferencesUtils.getBoolean(activity, R.string.isMeasureInfoDisplayed, true));
    }

    @Test
    public void splashGoesAfterTwoSeconds() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        // Two seconds of looper time run the delayed hide, after which the splash field is
        // released to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertNull(activity.splash);
    }

    @Test
    public void exitIsConfirmedAndKeepsTheLastPosition() {
        activity.googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(45.5, 9.2), 12));
        // Back only asks for confirmation; the activity finishes once the positive button is
        // clicked.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());

        // A new activity opens where the last camera stood, so the position outlived the finished
        // screen.
        MapPadActivity next = Robolectric.buildActivity(MapPadActivity.class).setup().get();
        assertEquals(new LatLng(45.5, 9.2), next.googleMap.getCameraPosition().target);
    }

    /** Opens the drawer's screen at position as the map does and gives back that screen. */
    private <T extends android.app.Activity> T openFromDrawer(int position, Class<T> screen) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        return Robolectric.buildActivity(screen, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anOfflineMapSwitchedOnIsDrawnWhenTheMapComesBack() {
        // Builds an MBTiles file where the offline maps screen lists maps: metadata for zoom 0 to
        // 2 with bounds, and one 256 × 256 PNG tile.
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Mappad/Maps");
        dir.mkdirs();
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(new java.io.File(dir, "alps.mbtiles"), null);
        db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
        db.execSQL("INSERT INTO metadata VALUES ('minzoom','0'),('maxzoom','2'),('bounds','0,0,180,85')");
        db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(256, 256, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        ContentValues tile = new ContentValues();
        tile.put("zoom_level", 1);
        tile.put("tile_column", 1);
        tile.put("tile_row", 1); // TMS row of the northern tile y=0 at zoom 1
        tile.put("tile_data", png.toByteArray());
        db.insert("tiles", null, tile);
        db.close();
        int before = activity.googleMap.getTileOverlays().size();
        ManageOfflineMapsActivity maps = openFromDrawer(2, ManageOfflineMapsActivity.class);
        ListView list = (ListView) maps.findViewById(R.id.drag_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        // The visibility item in the action mode switches the map on, and the screen sets the flag
        // the map checks on resume.
        ManageOfflineMapsActivity.amode.getMenu().performIdentifierAction(R.id.action_visibility, 0);
        maps.finish();
        controller.pause().resume();
        assertEquals(before + 1, activity.googleMap.getTileOverlays().size());
        com.google.android.gms.maps.model.TileProvider tiles = activity.googleMap.getTileOverlays().get(before).getTileProvider();
        // The stored TMS row 1 at zoom 1 flips to y = 2¹ - 1 - 1 = 0, so tile (1, 0, 1) is found
        // and (1, 1, 1) is not.
        assertEquals(256, tiles.getTile(1, 0, 1).width);
        assertEquals(com.google.android.gms.maps.model.TileProvider.NO_TILE, tiles.getTile(1, 1, 1));
        assertEquals(com.google.android.gms.maps.model.TileProvider.NO_TILE, tiles.getTile(0, 0, 3));  // beyond maxzoom
    }

    @Test
    public void visibleWfsLayersAreLoadedForThePartOfTheMapOnScreenWhenTheCameraStops() throws Exception {
        MapServicesServer server = new MapServicesServer();
        // Three features: a point and a line inside the first view, and a point far away at 2.35,
        // 48.85.
        server.putFeatures("ne:roads", "{\"type\":\"FeatureCollection\",\"features\":["
                + "{\"type\":\"Feature\",\"properties\":{},\"geometry\":{\"type\":\"Point\",\"coordinates\":[14.4,50.09]}},"
                + "{\"type\":\"Feature\",\"properties\":{},\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[14.4,50.0],[14.5,50.1]]}},"
                + "{\"type\":\"Feature\",\"properties\":{},\"geometry\":{\"type\":\"Point\",\"coordinates\":[2.35,48.85]}}]}");
        try {
            WFSLayerInfo roads = new WFSLayerInfo(server.getBaseUrl() + "/wfs", "ne:roads");
            roads.setVisible(1);
            // With a minimum zoom of 10, the layer loads at the zoom 12 used below.
            roads.setMinZoomLevel(10);
            MapPadFunctions.addWFSLayer(activity, roads);
            int markers = activity.googleMap.getMarkers().size();
            activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.05, 14.45), 12));
            // Loading runs off the main thread; the marker count rising by one shows the features
            // have arrived.
            waitForMarkers(markers + 1);
            com.google.android.gms.maps.model.LatLngBounds shown = activity.googleMap.getProjection().getVisibleRegion().latLngBounds;
            String request = server.requests.get(server.requests.size() - 1);
            // The last request's BBOX must match the visible region, in minLon, minLat, maxLon,
            // maxLat order, printed with US decimals.
            assertTrue(request, request.contains(String.format(java.util.Locale.US, "BBOX=%f,%f,%f,%f",
                    shown.southwest.longitude, shown.southwest.latitude, shown.northeast.longitude, shown.northeast.latitude)));
            assertEquals(new LatLng(50.09, 14.4), activity.googleMap.getMarkers().get(markers).getPosition());
            assertEquals(1, activity.googleMap.getPolylines().size());

            // Moving elsewhere reloads the layer: the old marker and line are replaced by the far
            // point.
            activity.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.85, 2.35), 12));
            idle();
            waitForMarkers(markers + 1);
            assertEquals(new LatLng(48.85, 2.35), activity.googleMap.getMarkers().get(markers).getPosition());
            assertEquals(0, activity.googleMap.getPolylines().size());
        } finally {
            server.stop();
        }
    }

    private void waitForMarkers(int count) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about ten seconds, then returns quietly and lets the caller's
        // assertions fail.
        for (int i = 0; i < 200 && activity.googleMap.getMarkers().size() != count; i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
