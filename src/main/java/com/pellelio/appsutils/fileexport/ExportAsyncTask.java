/*
 * Runs one export job in three phases: a blocking progress dialog on the UI thread, then file
 * writing and any Dropbox upload on a worker thread, then the outcome back on the UI thread.
 * doInBackground returns the written File, or null for an unknown type, a writer failure or a
 * failed upload. onPostExecute turns null into the error toast and otherwise finishes the delivery
 * chosen by the export type.
 */
package com.pellelio.appsutils.fileexport;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.WriteMode;
import com.pellelio.appsutils.R;
import com.pellelio.appsutils.fileexport.remote.FTPSendFileTask;
import com.pellelio.appsutils.utilities.UtilsFunctions;
import com.pellelio.mappadpro.utilities.export.ExportBag;
import com.pellelio.mappadpro.utilities.export.ToOV2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Writes the export object's features in its file type, then leaves the file in the export
 * folder (export type 0), sends it to the FTP server of the settings (1) or uploads it to the
 * Dropbox root (2).
 * Formats written: CSV (1), KML (2), GeoJSON (3), DXF (4), GPX (5), ArcJSON (6), OV2 (7), SHP (9, a zip); any other file type
 * gives no file and the error message.
 */
public class ExportAsyncTask extends AsyncTask<Void, Void, File> {

    private Activity activity;
    private ExportObject exportObject;
    private ProgressDialog progressDialog;
    /**
     * Set only after uploadAndFinish returns and read in onPostExecute, where AsyncTask makes the
     * worker thread's write visible.
     */
    private boolean uploaded = false;

    public ExportAsyncTask(Activity activity, ExportObject exportObject) {
        this.activity = activity;
        this.exportObject = exportObject;
    }

    @Override
    protected void onPreExecute() {
        // The last argument makes the dialog indeterminate; it stays up until onPostExecute
        // cancels it.
        progressDialog = ProgressDialog.show(activity, activity.getResources().getText(R.string.wait),
                activity.getResources().getText(R.string.auto_export_progress), true);
    }

    @Override
    protected File doInBackground(Void... params) {
        File file = null;
        // There is no default branch, so a file type outside these cases leaves file null and
        // skips the upload.
        switch (exportObject.getFileType()) {
            case ExportBag.EXP_FORMAT_CSV:
                file = ToCSV.getFile(exportObject, activity);
                break;
            case ExportBag.EXP_FORMAT_KML:
                file = ToKML.getFile(exportObject, activity);
                break;
            case ExportBag.EXP_FORMAT_GEOJSON:
                file = getGeoJSONFile(exportObject);
                break;
            case ExportBag.EXP_DXF:
                file = ToDXF.getFile(exportObject, activity);
                break;
            case ExportBag.EXP_FORMAT_GPX:
                file = ToGPX.getFile(exportObject, activity);
                break;
            case ExportBag.EXP_FORMAT_ARCGEOJSON:
                file = ToArcJSON.getFile(exportObject, activity);
                break;
            case ExportBag.EXP_OV2: // written from the category's waypoints in the database
                file = getOV2File(exportObject);
                break;
            case ExportBag.EXP_FORMAT_SHP: // zipped
                file = ToSHPFile.getFile(exportObject, activity);
                break;
        }
        // export type 2: upload to Dropbox
        if (file != null && exportObject.getExportType() == ExportBag.EXP_TYPE_DROPBOX) {
            try {
                DbxRequestConfig config = DbxRequestConfig.newBuilder(exportObject.getAppName()).build();
                DbxClientV2 client = new DbxClientV2(config, exportObject.getDropboxAccessToken());
                InputStream in = new FileInputStream(file);
                try {
                    // The file goes to the Dropbox root under its local name. OVERWRITE replaces a
                    // file of that name instead of failing, so exporting "roads.kml" twice leaves
                    // one "/roads.kml".
                    client.files().uploadBuilder("/" + file.getName()).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
                } finally {
                    in.close();
                }
                uploaded = true;
            } catch (Exception e) {
                e.printStackTrace();
                // A failed upload turns the whole export into the error toast, although the local
                // file was already written.
                return null;
            }
        }
        return file;
    }

    @Override
    protected void onPostExecute(File file) {
        // Cancelled before any branch, so the dialog closes on success, on error and for an export
        // type that no case matches.
        progressDialog.cancel();
        if (file == null) {
            Toast.makeText(activity, R.string.error_while_exporting, Toast.LENGTH_LONG).show();
            return;
        }
        switch (exportObject.getExportType()) {
            case ExportBag.EXP_TYPE_SD_CARD: // device folder
                // The localized message carries a "{0}" placeholder, which is replaced with the
                // full path of the written file.
                Toast.makeText(activity, activity.getString(R.string.exported_file_saved).replace("{0}", file.getPath()), Toast.LENGTH_LONG).show();
                break;
            case 1: // the FTP server of the settings
                // The FTP upload is a separate AsyncTask that reads its server from the
                // preferences and shows its own toast; no follow-up runnable is passed.
                new FTPSendFileTask(activity, new ArrayList<File>(Collections.singletonList(file)), null).execute();
                break;
            case ExportBag.EXP_TYPE_DROPBOX:
                if (uploaded) {
                    Toast.makeText(activity, activity.getString(R.string.dropbox_upload_done).replace("{0}", file.getName()), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Writes the first category's waypoints as "name.ov2" in the export folder; null on failure.
     */
    private File getOV2File(ExportObject eo) {
        try {
            File file = UtilsFunctions.createFile(eo.getFileName(), "ov2", UtilsFunctions.createDirIfNotExists(eo.getExportDirectory()));
            ExportBag bag = new ExportBag();
            bag.setExport_shape_ids(eo.getShapeIds());
            // Only the shape ids are put into the bag. A false result from saveOV2 becomes null,
            // so the caller shows the error toast.
            return ToOV2.saveOV2(activity, bag, file) ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the collection as GeoJSON into "name.geojson" in the export folder; null on failure.
     */
    private static File getGeoJSONFile(ExportObject eo) {
        File directory = UtilsFunctions.createDirIfNotExists(eo.getExportDirectory());
        try {
            File file = UtilsFunctions.createFile(eo.getFileName(), "geojson", directory);
            FileOutputStream stream = new FileOutputStream(file);
            // The whole collection is serialized into one string and written as UTF-8 bytes. A
            // JSONException, an IOException or a null collection lands in the catch and yields
            // null.
            stream.write(eo.getExportData().getJSONObject().toString().getBytes("UTF-8"));
            stream.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
