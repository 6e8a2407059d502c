/*
 * Cancels the given FTPOperationAsyncTask, interrupting its worker thread, when the progress
 * dialog it is attached to is cancelled.
 */
package com.pellelio.appsutils.remote.ftp;

import android.content.DialogInterface;

/**
 * 
 * Simple class to listen for a progress dialog cancel action and then
 * cancel the FTPOperationAsyncTask.
 * 
 */
class CancelListener implements DialogInterface.OnCancelListener {
	final FTPOperationAsyncTask task;

	CancelListener(FTPOperationAsyncTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface di) {
		task.cancel(true);
	}
}
