/*
 * Robolectric tests for the waypoint list screen and the dialogs it opens. setUp creates the
 * database, stores one map point and one GPS fix, then starts the activity with a last-known
 * position bundle and idles the main looper so the list has its adapter. Tests drive the screen
 * through the activity's own hooks (showAddPointDialog, modeCallBack, refreshList). They then
 * check both the database, through MapPadFunctions, and the adapter's groups and children. The
 * editor tests start EditWptActivity from the intent the list fired and hand its result code back
 * with receiveResult.
 */
package com.pellelio.mappadpro.manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.EditWptActivity;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.geo.osmdroid.GeoPoint;
import com.pellelio.mappadpro.utilities.CategoryInfoBag;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The waypoint list the map's manage menu opens (item 109), and its add-by-coordinates dialog. */
@RunWith(RobolectricTestRunner.class)
public class WaypointsActivityTest {

    private Context context;
    /**
     * Row id returned for the map point stored in setUp, used to find that point among the
     * adapter's children.
     */
    private int wptId;
    private WaypointsActivity activity;
    private ExpandableListView list;
    /**
     * Intent the list used to start the editor; fullEditOfTheMapPoint sets it and backToTheList
     * reuses it so the result matches the same request.
     */
    private Intent editor;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The tables must exist before the inserts below.
        new DbHelper(context).createDataBase();
        // The map point lands in category 2, the "Map points" group the tests assert.
        wptId = MapPadFunctions.addCursorLocation(context, new GeoPoint(51.5, -0.1));
        Location fix = new Location("gps");
        fix.setLatitude(51.4);
        fix.setLongitude(-0.2);
        // The GPS fix lands in the "GPS points" group, listed first.
        MapPadFunctions.addGPSLocation(context, fix);

        Bundle lastKnown = new Bundle();
        lastKnown.putDouble("LAT", 51.6);
        lastKnown.putDouble("LON", -0.1);
        Intent intent = new Intent(context, WaypointsActivity.class).putExtra("LAST_KNOWN_POSITION", lastKnown);
        ActivityController<WaypointsActivity> controller = Robolectric.buildActivity(WaypointsActivity.class, intent);
        // The theme is set on the activity before setup, because setup runs onCreate, which
        // inflates the layout.
        controller.get().setTheme(R.style.AppTheme_NoActionBar);
        activity = controller.setup().get();
        // Runs work posted during startup so the list and its adapter are ready before
        // findViewById.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.expandableListView);
    }

    private int pointsInDb() {
        // Counts category 2 waypoints with an empty order string; after setUp this is 1.
        return MapPadFunctions.getGeoWayPointsByCatId(context, 2, "").size();
    }

    /**
     * The spinner index picks the coordinate system; the typed fields are then filled and the add
     * button clicked. The dialog is returned so a test can check whether it closed.
     */
    private Dialog openAddDialog(int system, String zone, String square, String easting, String northing) {
        activity.showAddPointDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(system);
        // Lets the spinner's selection listener run, so the fields for that system are shown
        // before text is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.gridZone)).setText(zone);
        ((EditText) dialog.findViewById(R.id.square)).setText(square);
        ((EditText) dialog.findViewById(R.id.easting)).setText(easting);
        ((EditText) dialog.findViewById(R.id.northing)).setText(northing);
        // Clicking add parses the fields and, when they are valid, stores the point and dismisses
        // the dialog.
        dialog.findViewById(R.id.addButton_manual).performClick();
        return dialog;
    }

    @Test
    public void listsEachWaypointUnderItsCategory() {
        ExpandableListAdapter adapter = (ExpandableListAdapter) list.getExpandableListAdapter();
        // Two groups: GPS points first, then map points.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("GPS points", ((CategoryInfoBag) adapter.getGroup(0)).getmName());
        CategoryInfoBag group = (CategoryInfoBag) adapter.getGroup(1);
        assertEquals("Map points", group.getmName());
        assertEquals(2, group.getmCatId());
        assertEquals(wptId, ((Waypoint) adapter.getChild(1, 0)).getOid());
    }

    @Test
    public void addsUtmPointAndRefreshesTheList() {
        // Index 5 with zone 31U and no square letters; the test expects this easting and northing
        // to give about 48.8583, 2.2945.
        Dialog dialog = openAddDialog(5, "31U", "", "448252", "5411933");

        // Ordered by _id ascending, so index 1 is the new point and index 0 the one from setUp.
        ArrayList<Waypoint> points = MapPadFunctions.getGeoWayPointsByCatId(context, 2, "_id ASC");
        assertEquals(2, points.size());
        assertEquals(48.8583, points.get(1).getLatitude(), 0.001);
        assertEquals(2.2945, points.get(1).getLongitude(), 0.001);
        // On success the dialog is dismissed and the list is refreshed, so group 1 shows both
        // points.
        assertFalse(dialog.isShowing());
        assertEquals(2, ((ExpandableListAdapter) list.getExpandableListAdapter()).getChildrenCount(1));
    }

    @Test
    public void wgs84UtmWithHemisphereShowsZoneAndGridFieldsAndAddsThePoint() {
        // Index 12 takes a hemisphere letter in the zone; 31N with the same easting and northing
        // must give the same latitude as 31U.
        Dialog dialog = openAddDialog(12, "31N", "", "448252", "5411933");

        // For this system the degree fields are hidden and the projected fields, zone included,
        // are shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_wgs84).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_projected).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gridZone).getVisibility());
        assertEquals(48.8583, MapPadFunctions.getGeoWayPointsByCatId(context, 2, "_id ASC").get(1).getLatitude(), 0.001);
    }

    @Test
    public void usngWithBadSquareLetterAddsNoPoint() {
        // Index 6 with square letters UW is rejected.
        Dialog dialog = openAddDialog(6, "18S", "UW", "12345", "54321");

        // Only setUp's point remains, and the dialog stays open so the input can be corrected.
        assertEquals(1, pointsInDb());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void typingOverTheDegreesReplacesThem() {
        activity.showAddPointDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(3);  // WGS84 DMS
        shadowOf(Looper.getMainLooper()).idle();
        EditText degrees = dialog.findViewById(R.id.lat_degree);
        degrees.setText("45");
        degrees.getText().replace(0, 2, "5");  // the whole value selected and typed over
        // Any filter or watcher on the degrees field must leave only the new text, not the old
        // digits.
        assertEquals("5", degrees.getText().toString());
    }

    @Test
    public void deletingTheSecondCategoryWhileTheFirstIsExpandedRemovesTheSecond() {
        ExpandableListAdapter adapter = (ExpandableListAdapter) list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // Expanding group 0 pushes group 1 from flat position 1 to 2.
        list.expandGroup(0);
        // flat position 2: group 0, its one child, then group 1 ("Map points")
        list.getOnItemLongClickListener().onItemLongClick(list, adapter.getGroupView(1, false, null, list), 2, 0);
        // The delete action asks for confirmation; the positive button below runs the delete.
        activity.modeCallBack.onActionItemClicked(null, new RoboMenuItem(R.id.deleteCategory));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Every map point is gone, and the remaining group is GPS points with its one child, so
        // the long-pressed group was deleted, not the expanded one.
        assertEquals(0, pointsInDb());
        assertEquals(1, adapter.getGroupCount());
        assertEquals(1, ((CategoryInfoBag) adapter.getGroup(0)).getmCatId());
        assertEquals(1, adapter.getChildrenCount(0));
    }

    @Test
    public void deletedFavouritesAlsoLeaveTheFavouritesGroup() {
        // A null selection sets Favourite on every waypoint row, both the map point and the GPS
        // fix.
        ContentValues cv = new ContentValues();
        cv.put("Favourite", 1);
        context.getContentResolver().update(DbProvider.WAYPOINTS_URI, cv, null, null);
        // The database was changed behind the activity, so the list is rebuilt by hand.
        activity.refreshList();
        ExpandableListAdapter adapter = (ExpandableListAdapter) list.getExpandableListAdapter();
        // A favourites group comes first and holds both points, followed by the GPS and map
        // groups.
        assertEquals(3, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));

        // the map point in its own group (2): tap, delete
        list.expandGroup(2);
        // With groups 0 and 1 collapsed, group 2 sits at flat position 2 and its first child at 3.
        list.performItemClick(adapter.getChildView(2, 0, true, null, list), 3, 0);
        activity.modeCallBack.onActionItemClicked(null, new RoboMenuItem(R.id.deleteItem));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Read again after the delete instead of reusing the earlier reference.
        adapter = (ExpandableListAdapter) list.getExpandableListAdapter();
        // The map group has gone with its only point, and favourites now holds just the GPS point.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(1, adapter.getChildrenCount(0));
        assertFalse(wptId == ((Waypoint) adapter.getChild(0, 0)).getOid());

        // the GPS points' group (1): long-press, delete its points
        list.getOnItemLongClickListener().onItemLongClick(list, adapter.getGroupView(1, false, null, list), 1, 0);
        // Long-press at flat position 1 picked group 1, the GPS points, since group 0 is
        // collapsed.
        activity.modeCallBack.onActionItemClicked(null, new RoboMenuItem(R.id.deleteCategory));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the GPS points empties favourites too, so no group is left.
        assertEquals(0, ((ExpandableListAdapter) list.getExpandableListAdapter()).getGroupCount());
    }

    /** Full edit of the map point, from the list's action mode; the editor's result goes back to the list. */
    private EditWptActivity fullEditOfTheMapPoint() {
        // With group 1 expanded and group 0 collapsed, the map point is at flat position 2.
        list.expandGroup(1);
        list.performItemClick(list.getExpandableListAdapter().getChildView(1, 0, true, null, list), 2, 0);
        activity.modeCallBack.onActionItemClicked(null, new RoboMenuItem(R.id.full_edit));
        // The editor is built from the exact intent the list fired, so it opens on the selected
        // point.
        editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<EditWptActivity> c = Robolectric.buildActivity(EditWptActivity.class, editor);
        c.get().setTheme(R.style.AppTheme_NoActionBar);
        return c.setup().get();
    }

    private ExpandableListAdapter backToTheList(EditWptActivity edit) {
        // The editor must have finished before its result is given back to the list, with null
        // data.
        assertTrue(edit.isFinishing());
        shadowOf(activity).receiveResult(editor, shadowOf(edit).getResultCode(), null);
        return (ExpandableListAdapter) list.getExpandableListAdapter();
    }

    @Test
    public void pointProjectedFromTheEditorIsListedAfterBack() {
        EditWptActivity edit = fullEditOfTheMapPoint();
        // This button opens a dialog whose first two fields are set to 90 and 1000 below.
        edit.findViewById(R.id.btn_view_rt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("90");
        ((EditText) fields.getChildAt(1)).setText("1000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back returns a result to the list.
        edit.onBackPressed();

        // Group 1 now holds two points, so the point made in the editor was saved and the list
        // refreshed.
        assertEquals(2, backToTheList(edit).getChildrenCount(1));
    }

    @Test
    public void backWithoutChangesGivesTheEditorsResult() {
        EditWptActivity edit = fullEditOfTheMapPoint();
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        // Leaving without edits still finishes with RESULT_OK.
        assertEquals(EditWptActivity.RESULT_OK, shadowOf(edit).getResultCode());
    }

    @Test
    public void cancelAfterTogglingTheFavouriteShowsItInTheFavourites() {
        EditWptActivity edit = fullEditOfTheMapPoint();
        // The favourite toggle is kept even though the edit is then cancelled.
        edit.findViewById(R.id.btn_favourites).performClick();
        edit.findViewById(R.id.cancel).performClick();

        ExpandableListAdapter adapter = backToTheList(edit);
        // A favourites group appears first and holds the map point.
        assertEquals(3, adapter.getGroupCount());
        assertEquals(wptId, ((Waypoint) adapter.getChild(0, 0)).getOid());
    }
}
