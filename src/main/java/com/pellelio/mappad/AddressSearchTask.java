/*
 * Runs one geocoding request off the UI thread, between a cancelable progress dialog and the
 * activity's parser. onPreExecute shows the dialog using applicationContext and query, and
 * doInBackground reads the whole response as text. onPostExecute closes the dialog and passes the
 * text to parseAddressSearchJSONResponse, warning when that gives null. Cancelling the dialog
 * cancels the task through AddressSearchCancelListener.
 */
package com.pellelio.mappad;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.pellelio.mappadpro.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an address search URL given as params[0] and returns the response body. The caller must
 * set applicationContext, and query for the messages.
 */
public class AddressSearchTask
  extends AsyncTask<String, String, String>
{
  /**
   * Built with this task at construction and attached to the dialog in onPreExecute.
   */
  DialogInterface.OnCancelListener cancelListener = new AddressSearchCancelListener(this);
  protected Context applicationContext;
  /**
   * Set in onPreExecute and cancelled in onPostExecute; both run on the UI thread in that order.
   */
  private ProgressDialog dialog;
  final MapPadActivity activity;
  String query = "";
  
  public AddressSearchTask(MapPadActivity activity)
  {
    super();
    this.activity = activity;
  }
  
  @Override
  protected String doInBackground(String... params)
  {
    String result = null;
    try
    {
      URL url = new URL(params[0]);
      HttpURLConnection connection = (HttpURLConnection)url.openConnection();
      // Reading the response code sends the request; a failure throws and ends in the catch.
      int responseCode = connection.getResponseCode();
      Log.i("Info", "\nSending 'GET' request to URL : " + url);
      Log.i("Info", "Response Code : " + responseCode);
      // getInputStream throws for error statuses such as 404, so those also end as null. The
      // reader uses the platform default charset.
      BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      StringBuffer buffer = new StringBuffer();
      // Lines are joined without separators, so line breaks in the body are dropped.
      while (true)
      {
        String line = reader.readLine();
        if (line == null)
        {
          break;
        }
        buffer.append(line);
      }
      reader.close();
      return buffer.toString();
    }
    catch (Exception e)
    {
      // A failed request yields null, reported to the user in onPostExecute
    }
    return result;
  }
  
  @Override
  protected void onPostExecute(String result)
  {
    super.onPostExecute(result);
    this.dialog.cancel();
    // A null result from a failed request reaches the parser here. A null parse shows a centred
    // "not found" style message with the query.
    if (this.activity.parseAddressSearchJSONResponse(result) == null)
    {
      Toast toast = Toast.makeText(this.activity.context, this.activity.getResources().getText(R.string.cannot_find) + " " + this.query, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    }
  }
  
  @Override
  protected void onPreExecute()
  {
    this.dialog = ProgressDialog.show(this.applicationContext, this.activity.getResources().getText(R.string.calling_ws), this.activity.getResources().getText(R.string.searching_for) + " " + this.query, true);
    // Cancelable so the back key can dismiss the dialog, which fires the listener that cancels the
    // task.
    this.dialog.setCancelable(true);
    this.dialog.setOnCancelListener(this.cancelListener);
  }
}
