/*
 * Wraps one DbxClientV2, built once from the token with the app's package name as the client
 * identifier. Each call hands that shared client to a new single-use task. The Context is used
 * only to read that name and is not kept.
 */
package com.pellelio.appsutils.dropbox_v2;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;

/**
 * The app's Dropbox calls on one access token. Each call runs as an AsyncTask on the serial
 * executor, so calls made one after another are done in that order; results come to the callback
 * on the UI thread.
 */
public class DropBoxAPI {

    private final DbxClientV2 client;

    public DropBoxAPI(Context context, String token) {
        DbxRequestConfig config = DbxRequestConfig.newBuilder(context.getPackageName()).build();
        client = new DbxClientV2(config, token);
    }

    /**
     * Lists a folder; "" is the root.
     */
    public void listDropboxFolder(String path, ListDropboxFolderTask.Callback callback) {
        // A fresh task is needed for every call because an AsyncTask can be executed only once.
        new ListDropboxFolderTask(client, callback).execute(path);
    }

    public void deleteDropboxFile(DeleteDropboxFileTask.Callback callback, FileMetadata file) {
        new DeleteDropboxFileTask(client, callback).execute(file);
    }

    /**
     * Downloads the Dropbox file into the local file.
     */
    public void getDropboxFile(GetDropboxFileTask.Callback callback, File local, FileMetadata file) {
        new GetDropboxFileTask(client, callback, local).execute(file);
    }
}
