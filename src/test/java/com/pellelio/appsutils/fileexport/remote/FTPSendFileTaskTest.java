/*
 * Uploads a file through FTPSendFileTask to a local FtpTestServer rooted in a temporary folder,
 * first with a wrong password and then with the right one. send starts the server, writes host,
 * port and credentials into the preferences the task reads, and runs the task. It stops the server
 * in finally, so a failed run still frees its port.
 */
package com.pellelio.appsutils.fileexport.remote;

import android.content.Context;
import android.os.Looper;

import com.pellelio.mappadpro.PreferencesUtils;
import com.pellelio.mappadpro.R;
import com.pellelio.servers.FtpTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FTPSendFileTaskTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the task's result after checking that the completion callback ran and that the
     * latest toast matches that result: sent or not sent.
     */
    private boolean send(File root, File file, String password) throws Exception {
        FtpTestServer server = new FtpTestServer(root, "surveyor", "secret");
        try {
            Context c = RuntimeEnvironment.getApplication();
            PreferencesUtils.setString(c, R.string.ftpHost, "127.0.0.1");
            PreferencesUtils.setString(c, R.string.ftpPort, String.valueOf(server.getPort()));
            PreferencesUtils.setString(c, R.string.ftpUsername, "surveyor");
            PreferencesUtils.setString(c, R.string.ftpPassword, password);
            final boolean[] ran = {false};
            // The callback flips a one-element array because a lambda can only capture effectively
            // final locals.
            FTPSendFileTask task = new FTPSendFileTask(c, new ArrayList<>(Collections.singletonList(file)), () -> ran[0] = true);
            task.execute();
            // Waits up to 20 s for the background upload; the result is true only when the file
            // was sent.
            boolean sent = task.get(20, TimeUnit.SECONDS);
            // The callback and the toast are posted to the main looper and only run once it is
            // idled, so the assertions below must come after this line.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ran[0]);
            assertEquals(c.getString(sent ? R.string.ftp_sent : R.string.ftp_not_sent), ShadowToast.getTextOfLatestToast());
            return sent;
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadsTheFileToTheServerFolderAndAWrongPasswordFails() throws Exception {
        File root = tmp.newFolder("ftp");
        File wms = tmp.newFile("wms_layers.json");
        Files.write(wms.toPath(), "[{\"name\":\"ortho\"}]".getBytes(StandardCharsets.UTF_8));

        // The failed login comes first, so the missing file proves nothing was written. The same
        // file then arrives byte for byte with the right password.
        assertFalse(send(root, wms, "wrong"));
        assertFalse(new File(root, "wms_layers.json").exists());

        assertTrue(send(root, wms, "secret"));
        assertEquals("[{\"name\":\"ortho\"}]", new String(Files.readAllBytes(new File(root, "wms_layers.json").toPath()), StandardCharsets.UTF_8));
    }
}
