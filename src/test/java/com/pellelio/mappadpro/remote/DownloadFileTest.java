/*
 * Runs DownloadFile against a local HTTP test server and waits on the main looper for its result
 * callback. CallerActivity records the reported outcome in a Boolean that stays null until the
 * callback arrives, so download can tell "no answer yet" apart from failure. One test serves a
 * 5000-byte file and compares the written copy byte for byte. The other test aims at a server that
 * has already stopped.
 */
package com.pellelio.mappadpro.remote;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import com.pellelio.servers.MapServicesServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Downloading a map file over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {

    public static class CallerActivity extends Activity implements DownloadFile.DownloadFileCaller {
        /**
         * Stays null until onFileDownloaded is called, so a missing callback shows up as null
         * rather than false.
         */
        Boolean succeeded;

        @Override
        public void onFileDownloaded(boolean succeeded) {
            this.succeeded = succeeded;
        }
    }

    private Boolean download(String url, String name) throws Exception {
        CallerActivity activity = Robolectric.buildActivity(CallerActivity.class).setup().get();
        DownloadFile task = new DownloadFile();
        // The task reports to its context, so the context must be the CallerActivity for the
        // result to land in succeeded.
        task.setContext(activity);
        // The arguments are the URL, the folder under external storage and the file name, as the
        // path checked in the first test shows.
        task.execute(url, "Mappad/Maps", name);
        // Waits at most 200 rounds of 50 ms, about ten seconds, then returns whatever was
        // recorded, possibly null.
        for (int i = 0; i < 200 && activity.succeeded == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.succeeded;
    }

    @Test
    public void fileSentWithoutContentLengthIsWrittenAndReportedDone() throws Exception {
        byte[] bytes = new byte[5000];
        Arrays.fill(bytes, (byte) 7);
        MapServicesServer server = new MapServicesServer();
        server.putFile("alps.mbtiles", bytes);
        try {
            assertEquals(Boolean.TRUE, download(server.getBaseUrl() + "/files/alps.mbtiles", "alps.mbtiles"));
            File file = new File(Environment.getExternalStorageDirectory(), "Mappad/Maps/alps.mbtiles");
            assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreachableFileIsReportedFailed() throws Exception {
        MapServicesServer server = new MapServicesServer();
        String url = server.getBaseUrl() + "/files/alps.mbtiles";
        // Stopping the server before the download leaves a URL with nothing listening, so the
        // connection itself fails.
        server.stop();
        assertEquals(Boolean.FALSE, download(url, "alps.mbtiles"));
    }
}
