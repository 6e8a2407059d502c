/*
 * Streams one Dropbox file into a caller-chosen local File off the UI thread. On the UI thread it
 * then reports either that same File object or the caught exception, picking the callback by
 * whether an exception was stored.
 */
package com.pellelio.appsutils.dropbox_v2;

import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads one Dropbox file into a local file, which goes to the callback.
 */
public class GetDropboxFileTask extends AsyncTask<FileMetadata, Void, File> {

    public interface Callback {
        void onDownloadComplete(File result);

        void onError(Exception e);
    }

    private final DbxClientV2 client;
    private final Callback callback;
    private final File local;
    private Exception exception;

    GetDropboxFileTask(DbxClientV2 client, Callback callback, File local) {
        this.client = client;
        this.callback = callback;
        this.local = local;
    }

    @Override
    protected File doInBackground(FileMetadata... params) {
        try {
            // The output stream is opened before the request, so the local file is created or
            // emptied even when the download then fails. The finally block closes it in both
            // cases.
            OutputStream out = new FileOutputStream(local);
            try {
                client.files().download(params[0].getPathLower()).download(out);
            } finally {
                out.close();
            }
            return local;
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(File result) {
        if (exception != null) {
            callback.onError(exception);
        } else {
            callback.onDownloadComplete(result);
        }
    }
}
