/*
 * On a worker thread, reads the FTP settings from the preferences, logs in and stores every given
 * file under its own name. Back on the UI thread it shows a sent or not-sent toast and then runs
 * the runnable whether or not sending worked. Any failure along the way yields false rather than
 * an exception.
 */
package com.pellelio.appsutils.fileexport.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Uploads files to the FTP server of the preferences (host, port, user, password), into its
 * working folder; onSent (may be null) runs afterwards on the UI thread.
 */
public class FTPSendFileTask extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final ArrayList<File> files;
    private final Runnable onSent;

    public FTPSendFileTask(Context context, ArrayList<File> files, Runnable onSent) {
        this.context = context;
        this.files = files;
        this.onSent = onSent;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String host = PreferencesUtils.getString(context, R.string.ftpHost, "");
        String port = PreferencesUtils.getString(context, R.string.ftpPort, "21");
        String username = PreferencesUtils.getString(context, R.string.ftpUsername, "");
        String password = PreferencesUtils.getString(context, R.string.ftpPassword, "");
        // Without a host nothing is attempted and the result is false. A non-numeric port makes
        // parseInt throw, which the catch also turns into false.
        if (host.length() == 0) {
            return false;
        }
        FTPClient client = new FTPClient();
        try {
            client.connect(host, Integer.parseInt(port));
            if (!client.login(username, password)) {
                return false;
            }
            // Set after connect because connecting resets the data connection mode. The binary
            // file type keeps the file bytes unchanged in transfer.
            client.enterLocalPassiveMode();
            client.setFileType(FTP.BINARY_FILE_TYPE);
            boolean ok = true;
            for (File f : files) {
                InputStream in = new FileInputStream(f);
                // The &= keeps the loop going after a failed file, so the remaining files are
                // still sent but the overall result becomes false.
                ok &= client.storeFile(f.getName(), in);
                in.close();
            }
            client.logout();
            return ok;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Runs on every exit, including the early return after a refused login.
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        Toast.makeText(context, sent ? R.string.ftp_sent : R.string.ftp_not_sent, Toast.LENGTH_SHORT).show();
        if (onSent != null) {
            onSent.run();
        }
    }
}
