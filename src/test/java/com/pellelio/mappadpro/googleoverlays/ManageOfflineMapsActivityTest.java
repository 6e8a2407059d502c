/*
 * Runs ManageOfflineMapsActivity against the bundled database and a maps folder on Robolectric's
 * external storage. On start the activity scans that folder for .mbtiles files, stores them as
 * OFFLINE_MAPS_URI rows and shows them in a drag-sort list. A tap opens the static action mode
 * amode, whose menu sets transparency, and dragging reorders the rows. Changes are signalled
 * through the static MapPadActivity.OFFLINEMAPS, which the test resets to 0 before each action so
 * a change can be seen.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.pellelio.mappad.MapPadActivity;
import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The offline maps screen the map's nav drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class ManageOfflineMapsActivityTest {

    @Test
    public void startsWithAnEmptyListWhenThereAreNoMapFiles() {
        // The database must exist before the activity queries it.
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        ManageOfflineMapsActivity activity = Robolectric.buildActivity(ManageOfflineMapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOfflineMapsActivity.class)).setup().get();

        TextView empty = (TextView) activity.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.download_maps_message), empty.getText().toString());
        // With nothing listed, the add button is hidden as well.
        assertEquals(View.GONE, activity.findViewById(R.id.add_button).getVisibility());
    }

    @Test
    public void listsTheMbtilesFilesOfTheMapsFolderAsHiddenMaps() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Mappad/Maps");
        dir.mkdirs();
        new File(dir, "alps.mbtiles").createNewFile();
        // Only the .mbtiles file becomes a row; the text file is skipped.
        new File(dir, "readme.txt").createNewFile();
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        ManageOfflineMapsActivity activity = Robolectric.buildActivity(ManageOfflineMapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOfflineMapsActivity.class)).setup().get();

        Cursor c = activity.getContentResolver().query(DbProvider.OFFLINE_MAPS_URI,
                new String[]{"Name", "Visible"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("alps.mbtiles", c.getString(0));
        // A newly found map starts hidden, with Visible 0.
        assertEquals(0, c.getInt(1));
        c.close();
        ListView list = (ListView) activity.findViewById(R.id.drag_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    /**
     * Reads the Name column from the cursor the adapter returns for that row.
     */
    private static String name(ListView list, int position) {
        Cursor c = (Cursor) list.getAdapter().getItem(position);
        return c.getString(c.getColumnIndex("Name"));
    }

    /**
     * Passes a freshly built row view and the row id, as a real tap would, which starts the action
     * mode.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    @Test
    public void theSavedTransparencyIsShownAgainAndTheDraggedOrderStays() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Mappad/Maps");
        dir.mkdirs();
        for (String n : new String[]{"a.mbtiles", "b.mbtiles", "c.mbtiles"}) new File(dir, n).createNewFile();
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        ActivityController<ManageOfflineMapsActivity> controller = Robolectric.buildActivity(ManageOfflineMapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOfflineMapsActivity.class)).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.drag_list);
        // Reset so the assertion below shows that saving the transparency sets the flag.
        MapPadActivity.OFFLINEMAPS = 0;
        tap(list, 0);
        // amode is static and was set when the tap started the action mode.
        ManageOfflineMapsActivity.amode.getMenu().performIdentifierAction(R.id.action_set_transparency, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.transparency)).setProgress(40);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog's button run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MapPadActivity.OFFLINEMAPS);
        tap(list, 0);
        ManageOfflineMapsActivity.amode.getMenu().performIdentifierAction(R.id.action_set_transparency, 0);
        // Reopening the dialog shows the saved value, 40.
        assertEquals(40, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.transparency)).getProgress());

        // The expected order after row 1 is dragged to the top: rows 1, 0, 2.
        String[] expected = {name(list, 1), name(list, 0), name(list, 2)};
        MapPadActivity.OFFLINEMAPS = 0;
        ((DragSortListView) list).moveItem(1, 0);
        // Dragging sets the flag too.
        assertEquals(1, MapPadActivity.OFFLINEMAPS);
        // A new activity reads the list from the database, so the dragged order must be stored by
        // the time the first activity has paused.
        controller.pause();
        ListView reloaded = (ListView) Robolectric.buildActivity(ManageOfflineMapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOfflineMapsActivity.class)).setup().get().findViewById(R.id.drag_list);
        for (int i = 0; i < 3; i++) assertEquals(expected[i], name(reloaded, i));
    }
}
