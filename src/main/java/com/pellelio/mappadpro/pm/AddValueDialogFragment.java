/*
 * Dialog that adds a new value to a project attribute or edits an existing one. The arguments
 * carry the title, a confirm id, the project, the attribute and the value id; a positive value id
 * switches the dialog to edit mode and prefills the text. OK with non-empty text inserts or
 * updates the value row, then reports CONFIRM_YES through the host's onConfirmDone, while Close
 * reports CONFIRM_NO. The host activity must implement DialogConfirmInterface, which onAttach
 * checks.
 */
package com.pellelio.mappadpro.pm;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pellelio.mappad.database.DbProvider;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.Constants;

public class AddValueDialogFragment extends DialogFragment {

	EditText value;
	private TextView label;
	int confirmid;
	int valueid;
	int projectid;
	int attributeid;

	DialogConfirmInterface caller;
	private Activity activity;

	public static AddValueDialogFragment newInstance(int title, int confirmid, int projectid,
			int attributeid, int valueid) {
		AddValueDialogFragment frag = new AddValueDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("confirmid", confirmid);
		args.putInt("attributeid", attributeid);
		args.putInt("projectid", projectid);
		args.putInt("valueid", valueid);

		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the host does not implement the interface, the cast fails and is rethrown with a
			// message naming the host and the required interface.
			caller = (DialogConfirmInterface) activity;
			// Kept so getValue can query through the host's content resolver.
			this.activity = activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement "
					+ DialogConfirmInterface.class.getSimpleName());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The ids are read here so the fields are set before either button can be clicked.
		confirmid = getArguments().getInt("confirmid");
		attributeid = getArguments().getInt("attributeid");
		projectid = getArguments().getInt("projectid");
		valueid = getArguments().getInt("valueid");

		int title = getArguments().getInt("title");
		getDialog().setTitle(title);

		View v = inflater.inflate(R.layout.value_add_layout, container, false);
		value = (EditText) v.findViewById(R.id.value_name_text);
		label = (TextView) v.findViewById(R.id.cat_value_label);
		label.setText(R.string.attribute_value_label);
		Button okbutton = (Button) v.findViewById(R.id.ok_dialog_button);
		okbutton.setOnClickListener(okDialogButtonOnClickListener);
		Button closebutton = (Button) v.findViewById(R.id.close_dialog_button);
		closebutton.setOnClickListener(closeButtonOnClickListener);

		// an existing value is being edited
		if (valueid > 0) {
			value.setText(getValue(valueid));
			okbutton.setText(R.string.update_button);
			getDialog().setTitle(getResources().getString(R.string.menu_edit_value));
		}

		return v;
	}

	/**
	 * Returns the Value column of the row with this id, or an empty string when no row matches.
	 */
	public String getValue(int valueid) {
		String selection = "_id=" + Integer.toString(valueid);
		String[] projection = { "Value", "_id" };
		Cursor c = activity.getContentResolver().query(DbProvider.PM_V_URI, projection, selection,
				null, null);
		String result = "";
		if (c.moveToFirst()) {
			result = c.getString(c.getColumnIndex("Value"));
		}
		c.close();

		return result;
	}

	private OnClickListener okDialogButtonOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// A negative attribute id makes OK do nothing, and the dialog stays open.
			if (attributeid < 0) {
				return;
			}

			ContentValues cv = new ContentValues();
			if (value.getText().toString().length() > 0) {
				cv.put("Value", value.getText().toString());
				cv.put("AttributeId", attributeid);
				cv.put("ProjectId", projectid);

				// A negative value id means a new row; otherwise the row with that id is updated.
				if (valueid < 0) {
					getActivity().getContentResolver().insert(DbProvider.PM_V_URI, cv);
				} else {
					String whereClause = "_id=" + valueid;
					getActivity().getContentResolver().update(DbProvider.PM_V_URI, cv, whereClause,
							null);
				}

				dismiss();
				// The caller's confirm id is passed back so a host with several dialogs can tell
				// which one finished.
				caller.onConfirmDone(confirmid, Constants.CONFIRM_YES);
			} else {
				Toast t = Toast.makeText(getActivity(), R.string.value_add_toast, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				t.show();
			}
		}
	};

	private OnClickListener closeButtonOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			dismiss();
			// Closing without saving still notifies the host, but with CONFIRM_NO.
			caller.onConfirmDone(confirmid, Constants.CONFIRM_NO);
		}
	};
}
