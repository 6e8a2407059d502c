/*
 * Writes the listed files into one new zip archive, streaming each in 8 KB chunks. Any existing
 * file at zipFile is overwritten.
 */
package com.pellelio.shapelibandroid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Packs the files (each under its own name, without folders) into zipFile; returns zipFile.
     */
    public static String zip(String[] files, String zipFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            byte[] buffer = new byte[8192];
            for (String file : files) {
                InputStream in = new FileInputStream(file);
                try {
                    // Entries keep only the file name. Two inputs with the same name in different
                    // folders would give a duplicate entry, and ZipOutputStream throws
                    // ZipException for that.
                    out.putNextEntry(new ZipEntry(new File(file).getName()));
                    int length;
                    // read returns -1 at end of file, which this > 0 test also stops on.
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                    out.closeEntry();
                } finally {
                    // The finally blocks close each input and the archive even when a read or
                    // write throws. In that case the exception propagates and a partial archive
                    // stays at zipFile.
                    in.close();
                }
            }
        } finally {
            out.close();
        }
        return zipFile;
    }
}
