/*
 * Runs ManageOnlineServicesActivity against the bundled database. Its action-bar tabs 0, 1 and 2
 * show WMS, XYZ and WFS services, each from its own content provider URI. A tap on a row starts
 * the static action mode amode, whose menu items select, rename, toggle or delete. Add buttons
 * open tagged dialog fragments when ExtensionsInfo.IS_MAPPADPRO is set and a billing dialog
 * otherwise. Network work goes to a local MapServicesServer that serves canned capabilities,
 * features and tiles and records each request path. Because that work runs on real threads,
 * waitUntil polls while idling the main looper.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mobeta.android.dslv.DragSortListView;
import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.billing.ExtensionsInfo;
import com.pellelio.mappadpro.billing.fragments.BillingDialogFragment;
import com.pellelio.mappadpro.googleoverlays.wfs.AddWFSService;
import com.pellelio.mappadpro.googleoverlays.wfs.WFSListFragmentDrag;
import com.pellelio.mappadpro.googleoverlays.wms.AddWMSService;
import com.pellelio.mappadpro.googleoverlays.wms.WMSListFragmentDrag;
import com.pellelio.mappadpro.listeners.LayersListener;
import com.pellelio.servers.MapServicesServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online services screen the map's nav drawer opens: WMS, XYZ and WFS tabs. */
@RunWith(RobolectricTestRunner.class)
public class ManageOnlineServicesActivityTest {

    /**
     * Replaced by each start(), so the tests always reach the current instance through these
     * fields.
     */
    private ActivityController<ManageOnlineServicesActivity> controller;
    private ManageOnlineServicesActivity activity;

    @Before
    public void setUp() {
        // The flag is static, so it is reset to false before every test; tests that add services
        // set it to true.
        ExtensionsInfo.IS_MAPPADPRO = false;
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        start(null);
    }

    private void start(Bundle state) {
        controller = Robolectric.buildActivity(ManageOnlineServicesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOnlineServicesActivity.class));
        // A null state gives a fresh start, while a bundle restores fragments and dialogs as after
        // a restart.
        controller = state == null ? controller.setup() : controller.setup(state);
        activity = controller.get();
        // Runs what setup posted, so the first tab's fragment is attached.
        idle();
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 s in all. Each pass idles the main looper so
     * results posted back from background threads are delivered. It fails with "timed out" if the
     * condition never holds.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {  // background work runs on real threads
            Thread.sleep(20);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Fills in and confirms the add dialog the list's add button opens. */
    private void addService(int button, String tag, String name, String url) {
        // The button sits in the current tab's fragment layout, and its id differs per tab.
        shown().getView().findViewById(button).performClick();
        // The dialog fragment can only be found by its tag once the pending transaction that adds
        // it has run.
        activity.getFragmentManager().executePendingTransactions();
        android.app.Dialog dialog = ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getDialog();
        ((TextView) dialog.findViewById(R.id.txt_dialog_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.txt_dialog_url)).setText(url);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the positive button's posted work finish before the caller checks the result.
        idle();
    }

    /**
     * Compares the text each row renders in the given view and returns the first matching
     * position, or -1.
     */
    private static int position(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(rowText(list, i, textId))) return i;
        }
        return -1;
    }

    /**
     * Builds the tile provider from the stored service definition for a type code and a row id;
     * these tests use 100 for a WMS row and 103 for an XYZ row.
     */
    private com.google.android.gms.maps.model.TileProvider tileProvider(int type, long id) {
        return new com.pellelio.appsutils.geo.tileproviders.GoogleTileProviderFactory2(activity,
                com.pellelio.mappadpro.utilities.MapPadFunctions.getServiceDefinition(activity, type, (int) id)).getTileProvider();
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /**
     * Writes a WMS 1.3.0 geographic bounding box. The arguments come in west, south, east, north
     * order, while the XML lists west, east, south, north.
     */
    private static String box(double w, double s, double e, double n) {
        return "<EX_GeographicBoundingBox><westBoundLongitude>" + w + "</westBoundLongitude><eastBoundLongitude>" + e
                + "</eastBoundLongitude><southBoundLatitude>" + s + "</southBoundLatitude><northBoundLatitude>" + n
                + "</northBoundLatitude></EX_GeographicBoundingBox>";
    }

    /**
     * The template has %s for optional Service children and a root layer without a Name covering
     * the world in EPSG:3857. Below it are two named layers: roads, with no box of its own, and
     * parcels, boxed to 14 to 15 E and 50 to 51 N.
     */
    private static final String WMS = "<WMS_Capabilities version=\"1.3.0\"><Service><Name>WMS</Name><Title>Land</Title>%s</Service>"
            + "<Capability><Layer><Title>All</Title><CRS>EPSG:3857</CRS>" + box(-180, -85, 180, 85)
            + "<Layer><Name>roads</Name><Title>Roads</Title></Layer><Layer><Name>parcels</Name><Title>Parcels</Title>"
            + box(14, 50, 15, 51) + "</Layer></Layer></Capability></WMS_Capabilities>";

    @Test
    public void aWMSServiceIsAddedFromItsCapabilitiesRenamedChosenAndZoomedTo() throws Exception {
        // With the flag set, the add button opens the add dialog instead of the billing one.
        ExtensionsInfo.IS_MAPPADPRO = true;
        MapServicesServer server = new MapServicesServer();
        server.putCapabilities("/wms", String.format(WMS, "<Abstract>Parcels</Abstract>"));
        server.putCapabilities("/plain", String.format(WMS, ""));  // without the optional Service/Abstract
        try {
            // The same layers are added from both documents, so a missing Abstract must not stop
            // the layer list.
            for (String path : new String[]{"/plain", "/wms"}) {
                // Confirming the add dialog starts AddWMSService, which the test then builds from
                // the started intent.
                addService(R.id.fab_add, "ADD_WMS", "Land" + path, server.getBaseUrl() + path + "?");
                AddWMSService add = Robolectric.buildActivity(AddWMSService.class, shadowOf(activity).getNextStartedActivity()).setup().get();
                ListView layers = add.findViewById(R.id.wms_layers_list);
                // Capabilities are fetched off the main thread, and the adapter appears when they
                // arrive.
                waitUntil(() -> layers.getAdapter() != null);
                assertEquals(2, layers.getAdapter().getCount());
                // Row 1 is Parcels, and saving stores its layer name, parcels, in the Layers
                // column.
                layers.setItemChecked(1, true);
                add.findViewById(R.id.wms_save_button).performClick();
                assertEquals("parcels", names("Layers", DbProvider.WMS_URI, "Name='Land" + path + "'", null).get(0));
            }
            // Pausing and resuming reloads the list, so the new rows appear.
            controller.pause().resume();
            ListView list = (ListView) shown().getView().findViewById(R.id.list);
            int p = position(list, R.id.tcName, "Land/wms");
            long id = list.getAdapter().getItemId(p);
            // renamed without touching the layer list: the stored layer stays
            tap(list, p);
            // Rename opens AddWMSService again for the stored row, and it reloads the layer list.
            ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.mnitm_rename, 0);
            AddWMSService edit = Robolectric.buildActivity(AddWMSService.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            waitUntil(() -> ((ListView) edit.findViewById(R.id.wms_layers_list)).getAdapter() != null);
            ((TextView) edit.findViewById(R.id.wms_service_name)).setText("Parcels");
            edit.findViewById(R.id.wms_save_button).performClick();
            // Although the layer list was reloaded, the stored choice is kept along with the new
            // name.
            assertEquals("parcels", names("Layers", DbProvider.WMS_URI, "_id=" + id, null).get(0));
            assertEquals("Parcels", names("Name", DbProvider.WMS_URI, "_id=" + id, null).get(0));

            tap(list, p);
            ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.mnitm_select, 0);
            // Selecting sets result code 10021, the same code the other changes below set.
            assertEquals(10021, shadowOf(activity).getResultCode());
            // getTile(x 1, y 0, zoom 1) is the north-east quarter of the web-mercator square. Its
            // GetMap bbox therefore runs from 0 to 20037508.342789 m, half the world's width, on
            // both axes, and it requests the stored parcels layer.
            assertNotNull(tileProvider(100, id).getTile(1, 0, 1));  // as the map draws the chosen service
            // The server keeps request paths in order, so the last one is the GetMap for that
            // tile.
            String getMap = server.requests.get(server.requests.size() - 1);
            assertTrue(getMap, getMap.startsWith("/wms?VERSION=1.3.0&REQUEST=GetMap&CRS=EPSG:3857"
                    + "&bbox=0.000000,0.000000,20037508.342789,20037508.342789&WIDTH=256&HEIGHT=256&LAYERS=parcels"));

            // A one-element array lets the lambda hand the bounds back.
            LatLngBounds[] zoomed = new LatLngBounds[1];
            // The zoom reaches the LayersListener singleton, which the capabilities action calls
            // with the layer's extent.
            LayersListener.getInstance().setOnZoomToLayerExtent(bounds -> zoomed[0] = bounds);
            tap(list, p);
            ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.mnitm_getcapabilities, 0);
            // Capabilities are fetched again in the background before the callback fires.
            waitUntil(() -> zoomed[0] != null);
            assertEquals(new LatLng(50, 14), zoomed[0].southwest);  // the layer's own box
            assertEquals(new LatLng(51, 15), zoomed[0].northeast);
        } finally {
            server.stop();
        }
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After pending transactions have run, the fragment in overlays_content is the current tab's
     * list.
     */
    private Fragment shown() {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().findFragmentById(R.id.overlays_content);
    }

    /**
     * Selecting a tab swaps the content fragment, and idling lets the swap finish.
     */
    private void selectTab(int index) {
        ActionBar bar = activity.getSupportActionBar();
        bar.selectTab(bar.getTabAt(index));
        idle();
    }

    /**
     * Collects one column from every matching row, in the given order, or in the provider's own
     * order when order is null.
     */
    private ArrayList<String> names(String column, android.net.Uri uri, String selection, String order) {
        ArrayList<String> names = new ArrayList<>();
        Cursor c = activity.getContentResolver().query(uri, new String[]{column}, selection, null, order);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    /**
     * Builds a fresh row view and reads the text of one view in it.
     */
    private static String rowText(ListView list, int position, int textId) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void startsWithThePredefinedWMSServices() {
        assertTrue(shown() instanceof WMSListFragmentDrag);
        // The visible predefined rows, in ZINDEX order, must match the list row for row.
        ArrayList<String> expected = names("Name", DbProvider.WMS_URI, "Visible=1", "ZINDEX ASC");
        assertTrue(expected.size() > 3);
        ListView list = (ListView) shown().getView().findViewById(R.id.list);
        assertEquals(expected.size(), list.getAdapter().getCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), rowText(list, i, R.id.tcName));
        }
        // dragged to the top, the second row stays there after a reload
        expected.add(0, expected.remove(1));
        ((DragSortListView) list).moveItem(1, 0);
        // Stopping and starting again reloads from the database, so the moved row must already be
        // stored there.
        controller.pause().stop();
        start(null);
        list = (ListView) shown().getView().findViewById(R.id.list);
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), rowText(list, i, R.id.tcName));
        }
    }

    @Test
    public void selectingAWMSServiceStoresItAndSelectingAgainClearsIt() {
        ListView list = (ListView) shown().getView().findViewById(R.id.list);
        // Row 1 is used; the tap and the menu item toggle its Selected column.
        long id = list.getAdapter().getItemId(1);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, id);
        ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.mnitm_select, 0);
        assertEquals("1", selected(DbProvider.WMS_URI, id));
        assertEquals(10021, shadowOf(activity).getResultCode());

        // The list is looked up again before the second selection.
        list = (ListView) shown().getView().findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, id);
        ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.mnitm_select, 0);
        // Selecting the same row again sets it back to 0.
        assertEquals("0", selected(DbProvider.WMS_URI, id));
    }

    /**
     * Reads Selected as text, "1" or "0".
     */
    private String selected(android.net.Uri uri, long id) {
        return names("Selected", uri, "_id=" + id, null).get(0);
    }

    @Test
    public void xyzTabListsTheXYZRows() throws Exception {
        selectTab(1);
        assertTrue(shown() instanceof XYZListFragment);
        // No order is given, so only the count and the first row are compared with the list.
        ArrayList<String> expected = names("Name", DbProvider.XYZ_URI, "Visible=1", null);
        assertFalse(expected.isEmpty());
        ListAdapter adapter = ((XYZListFragment) shown()).getListAdapter();
        waitUntil(() -> adapter.getCount() > 0);  // the CursorLoader loads off the main thread
        assertEquals(expected.size(), adapter.getCount());
        ListView list = ((XYZListFragment) shown()).getListView();
        assertEquals(expected.get(0), rowText(list, 0, R.id.service_title));
    }

    @Test
    public void anXYZServiceIsAddedAndChosenAgainAfterItsChoiceIsUndoneAndDeletingAnotherKeepsIt() throws Exception {
        ExtensionsInfo.IS_MAPPADPRO = true;
        MapServicesServer server = new MapServicesServer();
        try {
            selectTab(1);
            addService(R.id.addfab, "ADD_XYZ", "Topo", server.getBaseUrl() + "/topo");
            ListView list = ((XYZListFragment) shown()).getListView();
            // The new row reaches the list only after the loader has reloaded in the background.
            waitUntil(() -> position(list, R.id.service_title, "Topo") >= 0);
            int p = position(list, R.id.service_title, "Topo");
            long id = list.getAdapter().getItemId(p);
            for (String expected : new String[]{"1", "0", "1"}) {  // chosen, undone, chosen again
                tap(list, p);
                ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.toggle_url, 0);
                assertEquals(expected, selected(DbProvider.XYZ_URI, id));
                // Waits until the list's own cursor has reloaded, not just the database.
                waitUntil(() -> expected.equals(((Cursor) list.getAdapter().getItem(p)).getString(5)));  // the list's Selected
            }
            assertEquals(10021, shadowOf(activity).getResultCode());
            // getTile(3, 5, 4) is x 3, y 5, zoom 4, and the first request the server sees is
            // /topo/4/3/5.png: zoom, then x, then y.
            assertNotNull(tileProvider(103, id).getTile(3, 5, 4));
            assertEquals("/topo/4/3/5.png", server.requests.get(0));

            // Deleting row 0, another service, leaves Topo selected.
            tap(list, 0);
            ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.del_url, 0);
            assertEquals("1", selected(DbProvider.XYZ_URI, id));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aWFSLayerIsAddedWithItsGeometryAndItsStyleEditIsListedAndSurvivesARestart() throws Exception {
        ExtensionsInfo.IS_MAPPADPRO = true;
        MapServicesServer server = new MapServicesServer();
        // A WFS 2.0 capabilities document listing one feature type, ne:roads, titled Roads.
        server.putCapabilities("/wfs", "<wfs:WFS_Capabilities xmlns:wfs=\"http://www.opengis.net/wfs/2.0\" version=\"2.0.0\">"
                + "<wfs:FeatureTypeList><wfs:FeatureType><wfs:Name>ne:roads</wfs:Name><wfs:Title>Roads</wfs:Title>"
                + "</wfs:FeatureType></wfs:FeatureTypeList></wfs:WFS_Capabilities>");
        // Its features are a single LineString, which decides the stored geometry type.
        server.putFeatures("ne:roads", "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\",\"properties\":{},"
                + "\"geometry\":{\"type\":\"LineString\",\"coordinates\":[[14.4,50.0],[14.5,50.1]]}}]}");
        try {
            selectTab(2);
            // No name is typed, and the stored name comes out as the type's title, Roads.
            addService(R.id.add_button, "ADD_WFS", "", server.getBaseUrl() + "/wfs");
            AddWFSService add = Robolectric.buildActivity(AddWFSService.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            ListView types = add.findViewById(R.id.osgo_wfs_listview);
            waitUntil(() -> types.getAdapter() != null);
            add.findViewById(R.id.ml_wfs_btn_save_service_info).performClick();  // nothing chosen yet: nothing to save
            // Choosing the only type gives the second save something to store.
            tap(types, 0);
            add.findViewById(R.id.ml_wfs_btn_save_service_info).performClick();
            // Saving fetches the features in the background and finishes the activity when done.
            waitUntil(add::isFinishing);
            assertEquals("1", names("Geom_Type", DbProvider.WFS_URI, "Name='Roads'", null).get(0));  // a line

            controller.pause().resume();
            ListView list = (ListView) shown().getView().findViewById(R.id.list);
            int p = position(list, R.id.Title, "Roads");
            // Renaming through the long-press style dialog updates the row text and sets the
            // result code.
            editName(list, p, "Main roads");
            assertEquals("Main roads", rowText(list, p, R.id.Title));
            assertEquals(10021, shadowOf(activity).getResultCode());

            // the edit dialog is restored from the state the system keeps (parcelled) after a restart
            list.getOnItemLongClickListener().onItemLongClick(list, null, p, list.getAdapter().getItemId(p));
            Bundle state = new Bundle();
            // The dialog opened by the long press is saved in the state before the activity is
            // torn down.
            controller.saveInstanceState(state).pause().stop().destroy();
            Parcel parcel = Parcel.obtain();
            // Writing the bundle into a Parcel and reading it back makes everything in it go
            // through parcelling, as after a real process restart.
            state.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            // The restored activity recreates the EDITWFS dialog from the bundle.
            start(parcel.readBundle(getClass().getClassLoader()));
            // A null list means the already restored dialog is used instead of a new long press.
            editName(null, 0, "Highways");
            // Exactly one row got the new name.
            assertEquals(1, names("Name", DbProvider.WFS_URI, "Name='Highways'", null).size());
        } finally {
            server.stop();
        }
    }

    /** Saves the name in the style dialog a long press on the row opens (the one open when list is null). */
    private void editName(ListView list, int position, String name) {
        // A long press opens the dialog only when a list is given.
        if (list != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getAdapter().getItemId(position));
        }
        // Pending transactions must run before the fragment can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) ((android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("EDITWFS")).getDialog();
        ((TextView) dialog.findViewById(R.id.ml_edit_wfs_name)).setText(name);
        // Confirming saves the typed name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void wfsTabListsTheLayersAndTogglesVisibility() {
        selectTab(2);
        assertTrue(shown() instanceof WFSListFragmentDrag);
        // The WFS list is ordered by Priority, highest first.
        ArrayList<String> expected = names("Name", DbProvider.WFS_URI, null, "Priority DESC");
        ListView list = (ListView) shown().getView().findViewById(R.id.list);
        assertEquals(expected.size(), list.getAdapter().getCount());
        assertFalse(expected.isEmpty());

        long id = list.getAdapter().getItemId(0);
        // Visible is remembered so the toggle can be checked in either direction.
        String before = names("Visible", DbProvider.WFS_URI, "_id=" + id, null).get(0);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, id);
        ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.toggle_visible, 0);
        // The value must have flipped, whichever it was before.
        assertEquals("1".equals(before) ? "0" : "1", names("Visible", DbProvider.WFS_URI, "_id=" + id, null).get(0));
        assertEquals(10021, shadowOf(activity).getResultCode());
        ManageOnlineServicesActivity.amode.getMenu().performIdentifierAction(R.id.toggle_visible, 0);  // the mode stays open
        assertEquals(before, names("Visible", DbProvider.WFS_URI, "_id=" + id, null).get(0));
    }

    @Test
    public void addButtonsOfTheFreeVersionShowTheProDialog() {
        // Without the flag, which setUp clears, the WMS add button shows the billing dialog tagged
        // "OV Module".
        shown().getView().findViewById(R.id.fab_add).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("OV Module") instanceof BillingDialogFragment);
        ((BillingDialogFragment) activity.getFragmentManager().findFragmentByTag("OV Module")).dismiss();

        // The first dialog was dismissed, so the XYZ check sees a new one rather than the WMS
        // tab's.
        selectTab(1);
        shown().getView().findViewById(R.id.addfab).performClick();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentByTag("OV Module") instanceof BillingDialogFragment);
    }
}
