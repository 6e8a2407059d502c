/*
 * Shows the same No/OK warning dialog as DialogYesNo, hosted by a PreferenceActivity, and on OK
 * calls the host's onConfirmDone with no arguments. The message travels in the fragment arguments
 * set by newInstance. onAttach casts the host to ConfirmYesNoCaller1, and onCreate keeps it as a
 * PreferenceActivity for building the dialog.
 */
package com.pellelio.mappadpro.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pellelio.mappadpro.R;

/**
 * Extends the platform android.app.DialogFragment, so it is shown through the Activity's own
 * FragmentManager rather than the support one.
 */
public class DialogYesNo1 extends DialogFragment{
	ConfirmYesNoCaller1 caller;
	private static final String KEY_MESSAGE = "message";
	
	private PreferenceActivity prefActivity;
	
	/**Callback interface for communication with the Activity
	 * It should be implemented by the Activity taking
	 * the responsibility of this dialog
	 */
	public interface ConfirmYesNoCaller1 {
		public abstract void onConfirmDone();
	}

	public static DialogYesNo1 newInstance(CharSequence message) {
		DialogYesNo1 yesdlg = new DialogYesNo1();
		Bundle args = new Bundle();
		args.putCharSequence(KEY_MESSAGE, message);
		yesdlg.setArguments(args);
		return yesdlg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This cast throws ClassCastException if the host is not a PreferenceActivity, even when
		// it implements ConfirmYesNoCaller1.
		prefActivity = (PreferenceActivity) this.getActivity();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater factory = prefActivity.getLayoutInflater();
		View alertView = factory.inflate(R.layout.dialog_yes_no, null);
		TextView dlg_message = (TextView) alertView.findViewById(R.id.dialog_yes_noTxt);
		dlg_message.setText(getArguments().getCharSequence(KEY_MESSAGE));
		AlertDialog.Builder builder = new AlertDialog.Builder(prefActivity);
		// No has no listener and just closes the dialog without a callback.
		builder.setNegativeButton(R.string.dialog_no, null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int which) {
				// The OK Button was clicked.
				//	We just call the Activity with the correct values.
				caller.onConfirmDone();
				
			}
		});
		builder.setTitle(R.string.warning).setView(alertView);
		return builder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Throws a ClassCastException naming the host when it does not implement
			// ConfirmYesNoCaller1, so the OK callback always has a target.
			caller = (ConfirmYesNoCaller1) activity;
		}
		catch (ClassCastException e){
			throw new ClassCastException(activity.toString() + 
					" must implement " + ConfirmYesNoCaller1.class.getSimpleName());
		}		
	}
	
	
}
