/*
 * Shows a warning dialog with a message and No/OK buttons, and on OK calls back the host Activity
 * with the operation id it was created for. newInstance puts the message and id in the fragment
 * arguments so they survive recreation. onAttach casts the host to ConfirmYesNoCaller, onCreate
 * keeps the Activity, and onCreateDialog reads the arguments and builds the AlertDialog. No has no
 * listener, so it only closes the dialog.
 */
package com.pellelio.mappadpro.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pellelio.mappadpro.R;

/**
 * General purpose dialog that asks for a choice between Yes and No
 *
 */
public class DialogYesNo extends DialogFragment{
	ConfirmYesNoCaller caller;
	private static final String KEY_MESSAGE = "message";
	private static final String KEY_OPERATIONID = "operationID";
	/**
	 * Stays -1 until onCreateDialog copies the id from the arguments.
	 */
	int operationID=-1;
	
	private Activity fragmentActivity;
	
	/**Callback interface for communication with the Activity
	 * It should be implemented by the Activity taking
	 * the responsibility of this dialog
	 */
	public interface ConfirmYesNoCaller {
		public abstract void onConfirmDone(int operationID);
	}

	/**
	 * Create the dialog through this method rather than the constructor, so the message and id are
	 * placed in the arguments.
	 */
	public static DialogYesNo newInstance(CharSequence message, int operationID) {
		DialogYesNo yesdlg = new DialogYesNo();
		Bundle args = new Bundle();
		args.putCharSequence(KEY_MESSAGE, message);
		args.putInt(KEY_OPERATIONID, operationID);
		yesdlg.setArguments(args);
		return yesdlg;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getActivity returns the host here because onAttach has already run.
		fragmentActivity = this.getActivity();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater factory = fragmentActivity.getLayoutInflater();
		View alertView = factory.inflate(R.layout.dialog_yes_no, null);
		TextView dlg_message = (TextView) alertView.findViewById(R.id.dialog_yes_noTxt);
		dlg_message.setText(getArguments().getCharSequence(KEY_MESSAGE));
		operationID = getArguments().getInt(KEY_OPERATIONID);
		AlertDialog.Builder builder = new AlertDialog.Builder(fragmentActivity);
		builder.setNegativeButton(R.string.dialog_no, null);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
			public void onClick(DialogInterface dialog, int which) {
				// The OK Button was clicked.
				//	We just call the Activity with the correct values.
				caller.onConfirmDone(operationID);
				
			}
		});
		builder.setTitle(R.string.warning).setView(alertView);
		return builder.create();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host Activity must implement ConfirmYesNoCaller. Otherwise attaching fails with
			// a ClassCastException that names the Activity and the interface.
			caller = (ConfirmYesNoCaller) activity;
		}
		catch (ClassCastException e){
			throw new ClassCastException(activity.toString() + 
					" must implement " + ConfirmYesNoCaller.class.getSimpleName());
		}		
	}
	
	
}
