/*
 * Runs one FTPOperation call off the UI thread and passes its result to the FTPOperationListener
 * singleton on the UI thread. The opType given to the constructor picks the operation: listing
 * file names, or downloading remotePath into outputFile. For downloads only, a cancelable progress
 * dialog is shown before the work and dismissed after it, and cancelling it cancels this task
 * through CancelListener.
 */
package com.pellelio.appsutils.remote.ftp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.pellelio.appsutils.R;

import java.io.File;
import java.util.ArrayList;

public class FTPOperationAsyncTask extends AsyncTask<String, String, Boolean> {

	public final static int OPERATION_GET_FILE_NAMES = 1;
	public final static int OPERATION_GET_FILE = 2;

	private ArrayList<String> fileNames;

	private int opType;
	private Context c;

	private String remoteFName;
	private File outputFile;

	private ProgressDialog dialog;

	DialogInterface.OnCancelListener ocl = new CancelListener(this);

	public FTPOperationAsyncTask(Context c, int opType, String remotePath, File outputFile) {
		this.c = c;
		this.opType = opType;
		this.remoteFName = remotePath;
		this.outputFile = outputFile;
	}

	@Override
	protected void onPreExecute() {
		if (opType == OPERATION_GET_FILE) {
			dialog = ProgressDialog.show(c, c.getResources().getText(R.string.remote_operation), c.getResources()
					.getText(R.string.importDropBoxLoading), true);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(ocl);
		}
	}

	@Override
	protected Boolean doInBackground(String... params) {

		if (opType == OPERATION_GET_FILE_NAMES) {
			fileNames = FTPOperation.getFileNames(c);
			// An empty list counts as failure, like null, so listeners get null instead of an
			// empty list.
			if (fileNames != null && fileNames.size() > 0) {
				return true;
			}
		}
		if (opType == OPERATION_GET_FILE) {
			if (FTPOperation.getFile(c, outputFile, remoteFName) != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Failure is still reported, with null, so the waiting listener is called whether or not
		// the operation worked.
		if (result) {
			if (opType == OPERATION_GET_FILE_NAMES) {
				FTPOperationListener.getInstance().fileNamesReceived(fileNames);
			}
			if (opType == OPERATION_GET_FILE) {
				FTPOperationListener.getInstance().fileReceived(outputFile);
			}
		} else {
			if (opType == OPERATION_GET_FILE_NAMES) {
				FTPOperationListener.getInstance().fileNamesReceived(null);
			}
			if (opType == OPERATION_GET_FILE) {
				FTPOperationListener.getInstance().fileReceived(null);
			}
		}
	}

}
