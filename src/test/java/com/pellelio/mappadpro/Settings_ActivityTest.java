/*
 * Creates the bundled database and opens Settings_Activity. It switches the default GPS category
 * preference to its second entry, then checks that a waypoint added from a GPS Location is stored
 * in that category.
 */
package com.pellelio.mappadpro;

import android.location.Location;
import android.preference.ListPreference;

import com.pellelio.mappad.database.DbHelper;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** A default category picked in the settings is the one new waypoints get. */
@RunWith(RobolectricTestRunner.class)
public class Settings_ActivityTest {

    @SuppressWarnings("deprecation")
    @Test
    public void gpsCategoryChosenInSettingsIsUsedForGpsWaypoints() throws Exception {
        // The preference's category list comes from this database, so the database must exist
        // before the activity starts.
        new DbHelper(RuntimeEnvironment.getApplication()).createDataBase();
        Settings_Activity activity = Robolectric.buildActivity(Settings_Activity.class).setup().get();
        ListPreference gpsCat = (ListPreference) activity.findPreference(activity.getString(R.string.pref_default_gps_cat));
        assertEquals(Arrays.asList("GPS points", "Map points"), Arrays.asList(gpsCat.getEntries()));
        assertEquals("GPS points", gpsCat.getEntry().toString());

        // Setting the value writes it to the preferences, where addGPSLocation picks it up.
        gpsCat.setValue(gpsCat.getEntryValues()[1].toString());  // "Map points"

        Location location = new Location("gps");
        location.setLatitude(45.0);
        location.setLongitude(25.0);
        int id = MapPadFunctions.addGPSLocation(activity, location);
        // Category 2 is the Map points entry chosen above.
        assertEquals(2, MapPadFunctions.getWaypointById(activity, id).getCategory());
    }
}
