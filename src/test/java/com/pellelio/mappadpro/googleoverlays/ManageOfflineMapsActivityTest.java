package com.pellelio.mappadpro.googleoverlays;

import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;

/** The offline maps screen the map's nav drawer opens. */
@RunWith(RobolectricTestRunner.class)
public class ManageOfflineMapsActivityTest {

    @Test
    public void startsWithAnEmptyListWhenThereAreNoMapFiles() {
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        ManageOfflineMapsActivity activity = Robolectric.buildActivity(ManageOfflineMapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOfflineMapsActivity.class)).setup().get();

        TextView empty = (TextView) activity.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.download_maps_message), empty.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.add_button).getVisibility());
    }

    @Test
    public void listsTheMbtilesFilesOfTheMapsFolderAsHiddenMaps() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Mappad/Maps");
        dir.mkdirs();
        new File(dir, "alps.mbtiles").createNewFile();
        new File(dir, "readme.txt").createNewFile();
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        ManageOfflineMapsActivity activity = Robolectric.buildActivity(ManageOfflineMapsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManageOfflineMapsActivity.class)).setup().get();

        Cursor c = activity.getContentResolver().query(DbProvider.OFFLINE_MAPS_URI,
                new String[]{"Name", "Visible"}, null, null, null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("alps.mbtiles", c.getString(0));
        assertEquals(0, c.getInt(1));
        c.close();
        ListView list = (ListView) activity.findViewById(R.id.drag_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
    }
}
