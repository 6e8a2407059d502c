/*
 * Handles the search box. On submit, when a network is available, it builds a geocoding URL from
 * the query and runs an AddressSearchTask; otherwise it shows a no-network message. Typing alone
 * does nothing.
 */
package com.pellelio.mappad;

import android.provider.SearchRecentSuggestions;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.Gravity;
import android.widget.Toast;

import com.pellelio.mappad.utilities.QuerySuggestions;
import com.pellelio.mappadpro.R;
import com.pellelio.mappadpro.utilities.MapPadFunctions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

  class AddressSearchListener
    implements OnQueryTextListener
  {
    final MapPadActivity activity;

    AddressSearchListener(MapPadActivity mapPadActivity)
    {
      activity = mapPadActivity;
    }

    public boolean onQueryTextChange(String newText)
    {
      // Returning true tells the search view the change was handled; no work is done per
      // keystroke.
      return true;
    }

    /**
     * Geocodes a search query: stops GPS centring so the result can be shown, records the query
     * for suggestions, and starts the request.
     */
    public boolean onQueryTextSubmit(String query)
    {
      if (MapPadFunctions.isNetworkAvailable(activity.context)) {
          activity.setCenterOnGPSstatus(false, false);

          AddressSearchTask task = new AddressSearchTask(activity);
          // The task shows its progress dialog with this context before running, so this must be
          // set before execute.
          task.applicationContext = activity;
          task.query = query;
          /*
          * Saving a search query for next searches (Searching hints)
          */
          SearchRecentSuggestions suggestions = new SearchRecentSuggestions(activity.context,
              QuerySuggestions.AUTHORITY, QuerySuggestions.MODE);
          // The null second argument saves the query without a second display line.
          suggestions.saveRecentQuery(query, null);

          // If encoding fails the query part of the URL stays empty.
          String queryFinal = "";

          try {
              queryFinal = URLEncoder.encode(query, "utf-8");
          } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
          }

          // The resource URL must already end where a parameter can begin, since "q=" is appended
          // directly; "via Roma 1" is appended as "q=via+Roma+1".
          String geocodingUrl = (String) activity.getResources().getText(R.string.url_0);
          // The query is URL-encoded and appended to the base URL from resources as the q
          // parameter.
          geocodingUrl += "q=" + queryFinal;
          task.execute(geocodingUrl);
      }
      else
      {
          Toast netErrorToast = Toast.makeText(activity.getApplicationContext(),
              activity.getResources()
                  .getText(R.string.no_network), Toast.LENGTH_SHORT);
          netErrorToast.setGravity(Gravity.CENTER, 0, 0);
          netErrorToast.show();
      }
      // Returns false so the search view still performs its default submit handling.
      return false;
    }
  }
