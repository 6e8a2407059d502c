/*
 * Loads the preference screen from XML, then fills in the choices that are known only at run time.
 * The two default-category lists are filled from the categories cursor, and the length and area
 * unit lists from the Units enums. Each ListPreference gets display labels as entries and the
 * matching stored values as entry values. Both arrays are built in the same order, so index i of
 * one belongs to index i of the other.
 */
package com.pellelio.mappadpro;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.pellelio.mappadpro.utilities.MapPadFunctions;
import com.pellelio.simplegeotools.Utils.Units;

import java.util.ArrayList;

/**
 * Settings screen: the preferences the app reads from the default SharedPreferences.
 */
public class Settings_Activity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findPreference, which looks preferences up in the screen this inflates.
		addPreferencesFromResource(R.xml.preferences);

		// The default categories are picked from the categories in the database.
		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		Cursor c = MapPadFunctions.getCategoriesCursor(this);
		while (c.moveToNext()) {
			// Column 0 is taken as the id stored in the preference and column 1 as the title
			// shown.
			ids.add(c.getString(0));
			titles.add(c.getString(1));
		}
		c.close();
		// The GPS and manual default-category lists both get the same category choices.
		for (int key : new int[]{R.string.pref_default_gps_cat, R.string.pref_default_manual_cat}) {
			ListPreference list = (ListPreference) findPreference(getString(key));
			list.setEntries(titles.toArray(new String[0]));
			list.setEntryValues(ids.toArray(new String[0]));
		}
		// The units of the measuring figure: each unit's label, stored as its name.
		Units.LinearUnits[] lengths = Units.LinearUnits.values();
		String[] lengthLabels = new String[lengths.length];
		String[] lengthNames = new String[lengths.length];
		for (int i = 0; i < lengths.length; i++) {
			lengthLabels[i] = lengths[i].getLabel();
			lengthNames[i] = lengths[i].name();
		}
		ListPreference length = (ListPreference) findPreference(getString(R.string.pref_default_lengthUnit));
		length.setEntries(lengthLabels);
		length.setEntryValues(lengthNames);
		Units.AreaUnits[] areas = Units.AreaUnits.values();
		String[] areaLabels = new String[areas.length];
		String[] areaNames = new String[areas.length];
		for (int i = 0; i < areas.length; i++) {
			areaLabels[i] = areas[i].getLabel();
			areaNames[i] = areas[i].name();
		}
		ListPreference area = (ListPreference) findPreference(getString(R.string.pref_default_area_unit));
		area.setEntries(areaLabels);
		area.setEntryValues(areaNames);
	}
}
