/*
 * Copies an asset packaged with the app to a file path.
 */
package com.pellelio.appsutils.utilities;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Storage helpers.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * Copies the asset of that name to the file at destPath, replacing it.
     */
    public static void getFileFromAssets(Context context, String assetName, String destPath) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        // FileOutputStream truncates an existing file, so the copy replaces it fully rather than
        // overwriting only its start.
        OutputStream out = new FileOutputStream(destPath);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the asset, which ends the loop.
        while ((length = in.read(buffer)) > 0) {
            out.write(buffer, 0, length);
        }
        out.close();
        in.close();
    }
}
