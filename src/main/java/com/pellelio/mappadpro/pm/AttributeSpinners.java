/*
 * Builds a labelled spinner for each attribute of one project inside a caller-supplied
 * LinearLayout, and converts between those spinners and a waypoint's stored attribute string. The
 * constructor queries the project's attributes and, for each one, its allowed values. Spinner i
 * gets view id i, and the attribute's name is kept at index i of attributeNames. selectValues and
 * createAttributesString both rely on that pairing to find a spinner by name or by position.
 * Callers build the object first, call selectValues with the decoded stored string to show saved
 * choices, and call createAttributesString when saving.
 */
package com.pellelio.mappadpro.pm;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A label and a value spinner per attribute of a project, added to a container, and the chosen
 * values as a waypoint stores them (Attributes: an encoded JSON array of {name, value}). Used by
 * AddPointActivity and by EditPointFragment, the general tab of a project point's editor.
 */
class AttributeSpinners {

	private final Context context;
	private final LinearLayout container;
	/**
	 * Holds -1 only until the constructor replaces it with the cursor's row count;
	 * createAttributesString loops over exactly this many spinner ids.
	 */
	int attributeCount = -1; // number of project attributes
	private ArrayList<String> attributeNames;
	private JSONArray attributes;

	AttributeSpinners(Context context, LinearLayout container, int projectId) {
		this.context = context;
		this.container = container;

		// Builds one label and spinner per project attribute.
		Cursor cA = getAttributes(projectId);

		attributeCount = cA.getCount();
		int i = 0;
		attributeNames = new ArrayList<String>();

		// attributeNames is filled in cursor order, so index i matches the spinner id.
		for (i = 0; i < attributeCount; i++) {
			// The cursor starts before its first row, so one moveToNext per pass lands on row i.
			cA.moveToNext();
			attributeNames.add(cA.getString(cA.getColumnIndex("Name")));
			// Each attribute costs one extra query for its values. An attribute with no values
			// gets an empty spinner, which later saves without a "value" key.
			ArrayList<String> values = getValuesForAttribute(projectId, cA.getInt(cA.getColumnIndex("_id")));
			TextView t = createTextView(cA.getString(cA.getColumnIndex("Name")) + ":");
			container.addView(t);
			Spinner s = createSpinner(values);
			// spinner ids are the attribute indexes, used to find them again later
			s.setId(i);
			container.addView(s);
		}
		cA.close();
	}

	/**
	 * Selects the values of a decoded attributes string in the spinners of the same attribute
	 * names; entries of attributes the project no longer has are skipped.
	 */
	void selectValues(String raw) {
		try {
			// raw must already be URL-decoded. A string that is not a JSON array throws
			// JSONException, which is printed here; selections already made before the failing
			// entry stay as they are.
			JSONArray ar = new JSONArray(raw);

			for (int i = 0; i < ar.length(); i++) {
				JSONObject obj = (JSONObject) ar.get(i);
				String name = (String) obj.get("name");
				// Entries saved from an empty spinner carry no value key, and they leave that
				// spinner unchanged.
				if (!obj.has("value"))
					continue;
				String value = (String) obj.get("value");

				// indexOf returns the first attribute with that name, so when two attributes share
				// a name only the first one is set. A name the project no longer has gives -1,
				// matches no spinner, and is skipped by the null check.
				Spinner s = (Spinner) container.findViewById(attributeNames.indexOf(name));
				if (s == null)
					continue;
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) s.getAdapter();
				// A value no longer offered gives position -1.
				int pos = adapter.getPosition(value);
				s.setSelection(pos);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	private Cursor getAttributes(int projectId) {
		String[] projection = { "_id", "Name" };
		String selection = "ProjectId=" + projectId;
		return context.getContentResolver().query(DbProvider.PM_A_URI, projection, selection, null, null);
	}

	private TextView createTextView(String text) {
		TextView tv = new TextView(context);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setText(text);
		tv.setTextColor(context.getResources().getColor(R.color.spinner_text_color));
		return tv;
	}

	private Spinner createSpinner(ArrayList<String> items) {
		// Inflated without a parent, so its layout params are set here before the constructor adds
		// it to the container.
		Spinner sp = (Spinner) LayoutInflater.from(context).inflate(R.layout.spinner, null);
		sp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Items keep the cursor order of the values, which is the list that getPosition searches
		// in selectValues.
		ArrayAdapter<String> adp = new ArrayAdapter<String>(context, R.layout.spinner_item, items);
		sp.setAdapter(adp);
		return sp;
	}

	/**
	 * Returns the value strings of one attribute in cursor order; empty if it has none.
	 */
	private ArrayList<String> getValuesForAttribute(int projectId, int attributeId) {
		ArrayList<String> values = new ArrayList<String>();
		String[] projection = { "_id", "Value" };
		String selection = "ProjectId=" + projectId + " AND AttributeId=" + attributeId;
		Cursor c = context.getContentResolver().query(DbProvider.PM_V_URI, projection, selection, null, null);

		// moveToFirst is false on an empty result, so nothing is read and the list stays empty.
		if (c.moveToFirst()) {
			do {
				// Column 1 is "Value" from the projection order.
				values.add(c.getString(1));
			} while (c.moveToNext());
		}

		c.close();
		return values;
	}

	/**
	 * Collects each spinner's current choice as a JSON array of {name, value} objects, in
	 * attribute order, and returns it encoded.
	 */
	final String createAttributesString() {
		// A fresh array is made on every call, so repeated saves never pile up entries.
		attributes = new JSONArray();

		for (int j = 0; j < attributeCount; j++) {
			// Spinner j is paired with attributeNames.get(j), so entries come out in the
			// constructor's cursor order. Example: attributes Soil and Use with Clay and Forest
			// chosen give [{"name":"Soil","value":"Clay"},{"name":"Use","value":"Forest"}] before
			// encoding.
			Spinner s = (Spinner) container.findViewById(j);
			try {
				JSONObject tmp = new JSONObject();
				tmp.put("name", attributeNames.get(j));
				// A spinner with no items yields null, and put then drops the "value" key from
				// that entry.
				tmp.put("value", (String) s.getSelectedItem());
				attributes.put(tmp);
			} catch (JSONException e) {
				Log.e("ERROR", e.getMessage());
			}
		}

		// The string is URL-encoded, the form the Attributes column holds; readers call
		// decodeParameter before parsing it.
		String encodedAttributes = MapPadFunctions.encodeParameter(attributes.toString());
		Log.e("ATTRIBUTES", MapPadFunctions.decodeParameter(encodedAttributes));

		return encodedAttributes;
	}
}
