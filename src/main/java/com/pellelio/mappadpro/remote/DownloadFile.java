/*
 * Downloads a URL to a local file on a background thread while a progress dialog shows, then tells
 * the launching Activity whether it worked. Before execute, setContext must supply an Activity
 * that implements DownloadFileCaller, and setCancelable may be called; onPreExecute reads both on
 * the UI thread. doInBackground streams the body in 1 KB chunks, publishes percentages when a
 * length is known, and returns the byte count. onPostExecute compares that count with the recorded
 * length to pick the callback.
 */
package com.pellelio.mappadpro.remote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Takes three string parameters in order: the source URL, the directory name handed to
 * MapPadFunctions.createDirIfNotExists, and the file name inside it. Progress values are percents
 * and the result is the number of bytes written.
 */
public class DownloadFile extends AsyncTask<String, Integer, Integer> {
	
	public interface DownloadFileCaller {
		public abstract void onFileDownloaded(boolean succeeded);
	}
	
	/**
	 * Stays -1 until doInBackground stores the reported content length. onPostExecute reads it, so
	 * an error before the connection leaves it at -1.
	 */
	private int fileSize=-1;
	private boolean cancelable = true; // default value
	private DownloadFileCaller caller;
	private ProgressDialog mProgressDialog;
    private Activity activity;

	@Override     
	 protected void onPreExecute() {         
		 super.onPreExecute();         
		 // Throws ClassCastException here if the Activity given to setContext does not implement
		 // DownloadFileCaller.
		 caller = (DownloadFileCaller) activity;
		 mProgressDialog = new ProgressDialog(activity);
		 mProgressDialog.setMessage(activity.getResources().getString(R.string.dialog_downloading));
		 mProgressDialog.setIndeterminate(true);
		 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 // Read once at this point, so setCancelable only takes effect when called before execute.
		 mProgressDialog.setCancelable(isCancelable());
		 mProgressDialog.show();     
	  }
			
	@Override
	protected Integer doInBackground(String... params) {
		int downloadedSize = 0;
		try {
			URL url = new URL(params[0]);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			
			//Using the class MapPadFunctions to check for directories
			File mapspadDir = MapPadFunctions.createDirIfNotExists(params[1]);
			File mapFile = new File(mapspadDir, params[2]);
			
			// Opening the stream creates the file, or truncates an existing file of that name.
			FileOutputStream target = new FileOutputStream(mapFile);
			InputStream input = connection.getInputStream();
			// Content length is -1 when the server does not send it, and 0 for an empty body.
			// The progress stays indeterminate without it.
			fileSize = connection.getContentLength();
			byte[] buffer = new byte[1024];
			
    	    while(true){
    	      int bufferLength = input.read(buffer);
    	      // read returns -1 at end of stream, which ends the loop.
    	      if (bufferLength <= 0)
    	    	  break;
    	      target.write(buffer, 0, bufferLength);
    	      downloadedSize += bufferLength;
    	      // Percent of the reported length, e.g. 51200 of 204800 bytes gives 25.
    	      if (fileSize > 0)
    	    	  publishProgress((int)(downloadedSize*100L/fileSize));
    	    }
    	    target.close();
    	    return downloadedSize;
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Any exception ends here with 0. With no length recorded, or with a length above 0,
		// onPostExecute reports this as a failure.
		return 0;
	}
	
	@Override     
	 protected void onProgressUpdate(Integer... progress)  {         
		 // The first update leaves indeterminate mode, so the bar only shows 0 to 100 once a
		 // length is known.
		 mProgressDialog.setIndeterminate(false);          
		 mProgressDialog.setMax(100);         
		 mProgressDialog.setProgress(progress[0]);     
		}  
	
	@Override     
	 protected void onPostExecute(Integer result)  {         
		 mProgressDialog.dismiss();
		 // Success means the bytes written equal the reported content length (without one: that
		 // something was written), so an early stop or a 0 result on error reports failure.
		 if(fileSize >= 0 ? result != fileSize : result == 0){
			 Toast.makeText(activity, R.string.toast_cannot_download, Toast.LENGTH_LONG).show();
			 caller.onFileDownloaded(false);
		 }
		 else{
			 caller.onFileDownloaded(true);
		 }
		}
	
	public Activity getActivity() {
		return activity;
	}

	public void setContext(Activity activity) {
		this.activity = activity;
	}
	
	public boolean isCancelable() {
		return cancelable;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

}
