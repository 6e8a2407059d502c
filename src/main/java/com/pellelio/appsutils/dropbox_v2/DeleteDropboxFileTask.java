/*
 * Runs one Dropbox delete off the UI thread and reports the outcome on the UI thread.
 * doInBackground stores any exception in a field, and onPostExecute chooses the callback from that
 * field rather than from the Boolean.
 */
package com.pellelio.appsutils.dropbox_v2;

import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

/**
 * Deletes one Dropbox file; true goes to the callback when it is deleted.
 */
public class DeleteDropboxFileTask extends AsyncTask<FileMetadata, Void, Boolean> {

    public interface Callback {
        void onFileRemoved(Boolean removed);

        void onError(Exception e);
    }

    private final DbxClientV2 client;
    private final Callback callback;
    private Exception exception;

    DeleteDropboxFileTask(DbxClientV2 client, Callback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(FileMetadata... params) {
        try {
            client.files().deleteV2(params[0].getPathLower());
            return true;
        } catch (Exception e) {
            exception = e;
            return false;
        }
    }

    /**
     * False is returned only together with a stored exception, so onFileRemoved always receives
     * true. Every failure, including an empty params array that throws inside the try, reaches
     * onError.
     */
    @Override
    protected void onPostExecute(Boolean removed) {
        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onFileRemoved(removed);
        }
    }
}
