/*
 * Runs the FTP list and download operations against a local FtpTestServer whose root holds one
 * file, and reads the outcome through the FTPOperationListener singleton. setUp fills the server
 * root, starts the server and writes its address and credentials into the preferences the task
 * reads. It then points both listeners at the one-slot got array. The slot starts as "unset", so a
 * null in it proves the listener was called with null rather than not called at all.
 */
package com.pellelio.appsutils.remote.ftp;

import android.content.Context;
import android.os.Looper;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.servers.FtpTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FTPOperationAsyncTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private FtpTestServer server;
    private Context c;
    /**
     * A one-element array lets the listener lambdas write a result; both listeners share it
     * because each run performs one operation at a time.
     */
    private final Object[] got = {"unset"};

    @Before
    public void setUp() throws Exception {
        File root = tmp.newFolder("ftp");
        Files.write(new File(root, "layers.kml").toPath(), "<kml/>".getBytes(StandardCharsets.UTF_8));
        server = new FtpTestServer(root, "surveyor", "secret");
        // The task gets a real activity as its context, not just the application.
        c = Robolectric.setupActivity(android.app.Activity.class);
        PreferencesUtils.setString(c, R.string.ftpHost, "127.0.0.1");
        PreferencesUtils.setString(c, R.string.ftpPort, String.valueOf(server.getPort()));
        PreferencesUtils.setString(c, R.string.ftpUsername, "surveyor");
        PreferencesUtils.setString(c, R.string.ftpPassword, "secret");
        // The listeners live on a singleton that outlasts a test, so they are set again each time
        // to write into this instance's slot.
        FTPOperationListener.getInstance().setOnGetFileNamesListener(names -> got[0] = names);
        FTPOperationListener.getInstance().setOnGetFileListener(f -> got[0] = f);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void run(int op, String remote, File out) throws Exception {
        FTPOperationAsyncTask task = new FTPOperationAsyncTask(c, op, remote, out);
        task.execute();
        // get waits up to 20 s for the background work; idling the main looper then runs the part
        // that calls the listener.
        task.get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsAndDownloadsTheServerFiles() throws Exception {
        run(FTPOperationAsyncTask.OPERATION_GET_FILE_NAMES, null, null);
        // Listing reports the names in the server root, here the single file written in setUp.
        assertEquals(new ArrayList<>(Arrays.asList("layers.kml")), got[0]);

        File out = new File(tmp.getRoot(), "local.kml");
        run(FTPOperationAsyncTask.OPERATION_GET_FILE, "layers.kml", out);
        // Download reports the local file it wrote, and that file's bytes match the server copy.
        assertEquals(out, got[0]);
        assertEquals("<kml/>", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aWrongPasswordReportsNothingReceived() throws Exception {
        PreferencesUtils.setString(c, R.string.ftpPassword, "wrong");
        run(FTPOperationAsyncTask.OPERATION_GET_FILE_NAMES, null, null);
        // With the wrong password, listing calls its listener with null.
        assertNull(got[0]);
        // Resetting the slot stops the first null from passing the second check by itself.
        got[0] = "unset";
        run(FTPOperationAsyncTask.OPERATION_GET_FILE, "layers.kml", new File(tmp.getRoot(), "local.kml"));
        assertNull(got[0]);
    }
}
