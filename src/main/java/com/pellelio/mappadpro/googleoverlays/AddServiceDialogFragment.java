/*
 * Shows a dialog that collects a service URL, and a name for most types, then either registers the
 * service or hands it to a connect screen, depending on a type code. newInstance packs the title
 * resource, message resource and type into the fragment arguments. onCreateDialog reads them back,
 * inflates the form and attaches the positive-button listener matching the type. The listeners
 * read the EditText fields and activity that onCreateDialog stores, so it must have run first.
 */
package com.pellelio.mappadpro.googleoverlays;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.geo.GeoTypes;
import com.pellelio.mappadpro.googleoverlays.wfs.AddWFSService;
import com.pellelio.mappadpro.googleoverlays.wms.AddWMSService;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

public class AddServiceDialogFragment extends DialogFragment {

	/**
	 * Set in onCreateDialog and read by the click listeners when a button is pressed.
	 */
	EditText txt_name;
	EditText txt_url;

	AppCompatActivity activity;

	/**
	 * Type code from the arguments, compared with 101 and the GeoTypes WMS, WFS and XYZ codes to
	 * choose the positive button.
	 */
	private int servicetype;

	public AddServiceDialogFragment() {
	// Empty constructor required for DialogFragment
	}

	/**
	 * Both title and text are string resource ids: title goes to setTitle, and text is resolved
	 * with getString for the message.
	 */
	public static AddServiceDialogFragment newInstance(int title, int
			text, int serviceType) {
		AddServiceDialogFragment frag = new AddServiceDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("text", text);
		args.putInt("serviceType", serviceType);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int title = getArguments().getInt("title");
		servicetype = getArguments().getInt("serviceType");
		int t = getArguments().getInt("text");
		// Resolves the message resource so it can be wrapped in a Spannable and shown with
		// clickable links.
		String s = getResources().getString(t);

		activity = (AppCompatActivity) getActivity();

		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getSupportActionBar().getThemedContext(), R.style.DialogTheme);

		// Gives the inflater a parent for layout parameters, while attachToRoot false keeps the
		// view unattached, since the builder takes it through setView.
		LinearLayout fakeRoot = new LinearLayout(activity);

		// Inflate and set the layout for the dialog
		View view = getActivity().getLayoutInflater()
				.inflate(R.layout.dialog_add_service, fakeRoot, false);

		TextView dialog_message = (TextView) view
				.findViewById(R.id.txt_dialog_message);
		Spannable span = new SpannableString(s);
		dialog_message.setText(span);
		// LinkMovementMethod lets link spans in the message respond to taps.
		dialog_message.setMovementMethod(LinkMovementMethod.getInstance());

		txt_name = (EditText) view.findViewById(R.id.txt_dialog_name);
		txt_url = (EditText) view.findViewById(R.id.txt_dialog_url);

		builder.setView(view);
		builder.setTitle(title);

		// 101: KML service
		if (servicetype == 101)
			builder.setPositiveButton(R.string.dialog_kml_save,
					saveOnClickListener);
		// 100: WMS service
		if (servicetype == GeoTypes.WMS_SERVICE)
			builder.setPositiveButton(R.string.dialog_option_connect,
					connectOnClickListener_WMS);

		// 105: WFS service
		if (servicetype == GeoTypes.WFS_SERVICE) {
			// WFS only needs a URL, so the name field is hidden; its listener never reads the
			// name.
			txt_name.setVisibility(View.GONE);
			builder.setPositiveButton(R.string.dialog_option_connect,
					connectOnClickListener_WFS);
		}

		// 103: XYZ tiles
		if (servicetype == GeoTypes.XYZ_SERVICE)
			builder.setPositiveButton(R.string.dialog_kml_save,
					connectOnClickListener_XYZ);

		// Every type gets the cancel button, and a code matching no branch ends up with no
		// positive button at all.
		builder.setNegativeButton(R.string.dialog_option_cancel,
				cancelOnClickListener);

		return builder.create();
	}

	private DialogInterface.OnClickListener cancelOnClickListener = new
			DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Stores a KML entry directly under type 101 once both the name and the URL are non-empty.
	 */
	private DialogInterface.OnClickListener saveOnClickListener = new
			DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// getting KML Data
			String name = txt_name.getText().toString().trim();
			String url = txt_url.getText().toString().trim();
			// Removes one trailing question mark, so "host/path?" becomes "host/path", while a URL
			// ending in "??" keeps one of them.
			if (url != null && url.length() > 0 && url.charAt(url.length() - 1)
					== '?') {
				url = url.substring(0, url.length() - 1);
			}

			// When either field is empty, a separate centred toast is shown for each missing one,
			// so two empty fields give two toasts.
			if (name.length() == 0 || url.length() == 0) {
				if (name.length() == 0) {
					Toast toast = Toast.makeText(activity, getResources()
							.getText(R.string.toast_enteraname), Toast
							.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				if (url.length() == 0) {
					Toast toast = Toast.makeText(activity, getResources()
							.getText(R.string.toast_enterakml),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				// Passes the literal KML code 101 with a null final argument.
				MapPadFunctions.addService(activity,
						101, name, url, null);
				dialog.dismiss();
			}
		}
	};

	private DialogInterface.OnClickListener connectOnClickListener_WMS =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// getting WMS Data
					String url = txt_url.getText().toString().trim();
					if (url != null && url.length() > 0 && url.charAt(url
							.length() - 1) == '?') {
						url = url.substring(0, url.length() - 1);
					}
					String name = txt_name.getText().toString().trim();

					// Only an empty URL stops the connect step. The name toast inside fires just
					// when the name is also empty, and a blank name alone is passed on.
					if (url.length() == 0) {
						if (name.length() == 0) {
							Toast toast = Toast.makeText(activity,
									getResources()
									.getText(R.string.toast_enteraname),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}

						if (url.length() == 0) {
							Toast toast = Toast.makeText(activity,
									getResources()
											.getText(R.string
											.toast_enterakml),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						// Opens AddWMSService with a nested bundle under ADD_WMS that holds the
						// URL, the name and ACTION 1, so the receiving screen must read that extra
						// key.
						Intent intent = new Intent(activity, AddWMSService
								.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("SERVICE_URL",
								url);
						bundle.putString("SERVICE_NAME",
								name);
						bundle.putInt("ACTION",
								1);
						intent.putExtra("ADD_WMS",
								bundle);
						activity.startActivity(intent);
						dialog.dismiss();
					}
				}
			};

	private DialogInterface.OnClickListener connectOnClickListener_WFS =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// getting WFS Data
					String url = txt_url.getText().toString().trim();
					if (url != null && url.length() > 0 && url.charAt(url
							.length() - 1) == '?') {
						url = url.substring(0, url.length() - 1);
					}
					// Hides the name field again, since the WFS flow sends only the URL.
					txt_name.setVisibility(View.GONE);

					if (url.length() == 0) {
						Toast toast = Toast.makeText(activity,
								getResources()
										.getText(R.string.toast_enterakml),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						// Unlike the WMS path, the URL goes in as a top-level WFS_SERVICE_URL
						// extra through putExtras, not as a nested bundle.
						Intent intent = new Intent(activity, AddWFSService
								.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("WFS_SERVICE_URL",
								url);
						intent.putExtras(bundle);
						activity.startActivity(intent);
						dialog.dismiss();
					}
				}
			};

	private DialogInterface.OnClickListener connectOnClickListener_XYZ =
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// getting Data
					String url = txt_url.getText().toString().trim();
					if (url != null && url.length() > 0 && url.charAt(url
							.length() - 1) == '?') {
						url = url.substring(0, url.length() - 1);
					}
					String name = txt_name.getText().toString().trim();

					// Same validation as the KML save: both name and URL are required, with one
					// toast per missing field.
					if (name.length() == 0 || url.length() == 0) {
						if (name.length() == 0) {
							Toast toast = Toast.makeText(activity,
									getResources()
									.getText(R.string.toast_enteraname),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
						if (url.length() == 0) {
							Toast toast = Toast.makeText(activity,
									getResources()
											.getText(R.string.toast_enterakml),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						// Registers the URL under GeoTypes.XYZ_SERVICE with a null final argument
						// instead of opening a connect screen.
						MapPadFunctions.addService(activity,
								GeoTypes.XYZ_SERVICE,
								name, url, null);
					}
				}
			};
}
