/*
 * Holds one process-wide pair of callbacks that FTPOperationAsyncTask calls when a listing or
 * download finishes. getInstance creates the singleton on first use, and each setter replaces the
 * callback set before it, so only the latest one is notified.
 */
package com.pellelio.appsutils.remote.ftp;

import java.io.File;
import java.util.ArrayList;

public class FTPOperationListener {

	public interface OnGetFile {
		public void fileReceived(File f);
	}

	public interface OnGetFileNames {
		public void fileNamesReceived(ArrayList<String> fileNames);
	}

	private static FTPOperationListener mInstance = null;
	private OnGetFileNames mOnGetFileNamesListener;
	private OnGetFile mOnGetFileListener;

	private FTPOperationListener() {
	}

	public static FTPOperationListener getInstance() {
		if (null == mInstance) {
			mInstance = new FTPOperationListener();
		}
		return mInstance;
	}

	public void setOnGetFileNamesListener(OnGetFileNames listener) {
		mOnGetFileNamesListener = listener;
	}

	public void setOnGetFileListener(OnGetFile listener) {
		mOnGetFileListener = listener;
	}

	/**
	 * The matching setter must have been called first, because the call goes straight to the
	 * stored listener.
	 */
	public void fileNamesReceived(ArrayList<String> fileNames) {
		mOnGetFileNamesListener.fileNamesReceived(fileNames);
	}

	public void fileReceived(File f) {
		mOnGetFileListener.fileReceived(f);
	}

}
