/*
 * Fetches one listing of a folder path with a single listFolder call off the UI thread. The
 * result, which carries the cursor and has-more flag for further pages, or else the caught
 * exception, goes to the callback on the UI thread.
 */
package com.pellelio.appsutils.dropbox_v2;

import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;

/**
 * Lists one Dropbox folder; the result or the error goes to the callback.
 */
public class ListDropboxFolderTask extends AsyncTask<String, Void, ListFolderResult> {

    public interface Callback {
        void onDataLoaded(ListFolderResult result);

        void onError(Exception e);
    }

    private final DbxClientV2 client;
    private final Callback callback;
    private Exception exception;

    ListDropboxFolderTask(DbxClientV2 client, Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected ListFolderResult doInBackground(String... params) {
        try {
            // Only params[0] is used; an empty array throws inside the try and ends in onError.
            return client.files().listFolder(params[0]);
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ListFolderResult result) {
        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onDataLoaded(result);
        }
    }
}
