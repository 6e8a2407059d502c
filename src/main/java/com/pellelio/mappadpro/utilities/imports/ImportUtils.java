/*
 * Saves parsed KML placemarks through MapPadFunctions, and reads element text for XML parsing.
 * saveKmlPlacemarks handles the whole list by the geometry type of its first entry. Point
 * placemarks become waypoints in one new category. Any other type becomes one track per placemark,
 * with that placemark's points stored as measure points.
 */
package com.pellelio.mappadpro.utilities.imports;

import android.content.Context;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.MeasurementMethod;
import com.pellelio.mappadpro.geo.MeasurementType;
import com.pellelio.mappadpro.geo.Track;
import com.pellelio.mappadpro.geo.Waypoint;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ImportUtils {
	/**
	 * A shared imports static function to save a list of kml placemarks as a
	 * category or a list of tracks.
	 * 
	 * @param context
	 * @param kmlplacemarks
	 */
	public static void saveKmlPlacemarks(Context context,
			ArrayList<KmlPlacemark> kmlplacemarks) {
		// An empty list saves nothing.
		if (kmlplacemarks.size() > 0) {
			if (kmlplacemarks.get(0).getGeometryType() == 0) {

				String category_description = context.getResources()
						.getString(R.string.imported_from_file);
				// The "{1}" placeholder in the description takes the first placemark's document
				// name, which also becomes the category name.
				category_description = category_description.replace("{1}", kmlplacemarks.get(0)
						.getDocumentName());

				// get whether or not the category is visible on the map from
				// prefereces
				boolean isvisible = PreferencesUtils.getBoolean(context,
						R.string.pref_isvisible, true);

				// The category gets the fixed colour string and a visibility of 1 or 0, taken from
				// the preference, which defaults to true.
				int cat_id = MapPadFunctions.insertNewCategory(context,
						kmlplacemarks.get(0).getDocumentName(),
						category_description, "#CC00FF00", isvisible ? 1 : 0);

				for (int i = 0; i < kmlplacemarks.size(); i++) {
					Waypoint waypoint = kmlplacemarks.get(i).getPoint();
					// Each waypoint is linked to the category id returned just above before it is
					// inserted.
					waypoint.setCategory(cat_id);
					MapPadFunctions.insertWaypoint(context, waypoint);
				}
			} else {

				for (int i = 0; i < kmlplacemarks.size(); i++) {
					Track track = new Track();
					track.setName(kmlplacemarks.get(i).getName());
					track.setDescription(kmlplacemarks.get(i).getDescription());
					// Type 2 becomes a polygon and type 1 a track. Any other non-zero type leaves
					// the measurement type at Track's own default.
					if (kmlplacemarks.get(i).getGeometryType() == 2) {
						track.setMeasurementType(MeasurementType.POLYGON);
					}
					if (kmlplacemarks.get(i).getGeometryType() == 1) {
						track.setMeasurementType(MeasurementType.TRACK);
					}
					// Each track is stamped with the current time as year-month-day and 24-hour
					// time in the UK locale.
					track.setTrackDate(new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.UK).format(new Date()));
					track.setOsm_visibility("Private");
					track.setMeasurement_method(MeasurementMethod.IMPORT);
					track.setIsImported(1);

					int new_track_id = MapPadFunctions.insertTrack(context,
							track);
					// When insertTrack returns -1 none of that placemark's points are saved, and
					// the loop moves on to the next placemark.
					if (new_track_id != -1) {
						ArrayList<Waypoint> trackPoints = kmlplacemarks.get(i)
								.getPoints();
						for (int x = 0; x < trackPoints.size(); x++) {
							Waypoint point = trackPoints.get(x);
							// The category field carries the new track id, which links each
							// measure point to its track.
							point.setCategory(new_track_id);
							MapPadFunctions.insertMeasurePoint(context, point);
						}
					}
				}
			}
		}
	}

	/**
	 * Get the text inside an element
	 * 
	 * @param elem
	 */
	public static String getCharacterDataFromElement(Element elem) {
		// Returns the first text-like child whose content is not just whitespace, with the data
		// untrimmed. For example, with a newline text node before a CDATA "Hill", the newline is
		// skipped and "Hill" is returned. An element with no such child gives "".
		NodeList list = elem.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			if (list.item(i) instanceof CharacterData) {
				CharacterData child = (CharacterData) list.item(i);
				String cdata = child.getData();
				if (cdata != null && cdata.trim().length() > 0)
					return child.getData();
			}
		}
		return "";
	}
}
