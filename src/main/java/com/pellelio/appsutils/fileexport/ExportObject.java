/*
 * Holds the settings of one export as plain mutable fields, filled through setters before the
 * object reaches ExportAsyncTask. That task reads the file type to choose a writer and the export
 * type to choose the destination. Nothing is validated here: a new object has every number at 0,
 * every flag false and every reference null.
 */
package com.pellelio.appsutils.fileexport;

import com.pellelio.appsutils.filetypes.geojson.FeatureCollection;
import com.pellelio.appsutils.geo.SpatialRefInfo;

import java.util.ArrayList;

/**
 * One export job for ExportAsyncTask: the features, the file to write and where it goes.
 */
public class ExportObject {

    /**
     * Used by ExportAsyncTask as the client identifier of the Dropbox request configuration.
     */
    private String appName;
    /**
     * Display name of the export (KML/GPX document name).
     */
    private String name;
    private String description;
    /**
     * Milliseconds since the epoch.
     */
    private long exportDate;
    /**
     * Folder relative to external storage, e.g. "Mappad/Export".
     */
    private String exportDirectory;
    /**
     * File name without extension.
     */
    private String fileName;
    /**
     * 0 points, 1 lines, 2 polygons.
     */
    private int geometryType;
    /**
     * Destination: 0 device folder, 1 the FTP server of the settings, 2 Dropbox.
     */
    private int exportType;
    /**
     * Format, in the codes of ExportBag: 1 CSV, 2 KML, 3 GeoJSON, 4 DXF, 5 GPX, 6 ArcJSON, 7 OV2,
     * 9 SHP.
     */
    private int fileType;
    /**
     * Read only for a Dropbox export, where it authorizes the upload.
     */
    private String dropboxAccessToken;
    /**
     * The GeoJSON writer serializes this collection with getJSONObject; if it is null, that export
     * ends in the error toast.
     */
    private FeatureCollection exportData;
    /**
     * Shapefile: keep the file name as given (otherwise the export date is appended).
     */
    private boolean keppLayerName;
    /**
     * Shapefile: the coordinate system written as .prj; null or SRID 0 means the collection's own.
     */
    private SpatialRefInfo spatialReferenceInfo;
    /**
     * Ids of the exported categories/tracks, as in ExportBag; the OV2 writer reads them.
     */
    private ArrayList<Integer> shapeIds;
    /**
     * The coordinate system chosen for the export (Constants.SR_*, as in ExportBag); 0 is WGS84.
     */
    private int exportSR;

    /**
     * Every field starts at its Java default, so an export type left unset is 0, the device
     * folder.
     */
    public ExportObject() {
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public long getExportDate() {
        return exportDate;
    }

    public void setExportDate(long exportDate) {
        this.exportDate = exportDate;
    }

    public String getExportDirectory() {
        return exportDirectory;
    }

    public void setExportDirectory(String exportDirectory) {
        this.exportDirectory = exportDirectory;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getGeometryType() {
        return geometryType;
    }

    public void setGeometryType(int geometryType) {
        this.geometryType = geometryType;
    }

    public int getExportType() {
        return exportType;
    }

    public void setExportType(int exportType) {
        this.exportType = exportType;
    }

    /**
     * Compared against the ExportBag format constants in ExportAsyncTask's switch; a code that
     * none of them matches produces no file.
     */
    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getDropboxAccessToken() {
        return dropboxAccessToken;
    }

    public void setDropboxAccessToken(String dropboxAccessToken) {
        this.dropboxAccessToken = dropboxAccessToken;
    }

    public FeatureCollection getExportData() {
        return exportData;
    }

    public void setExportData(FeatureCollection exportData) {
        this.exportData = exportData;
    }

    /**
     * Returns the list itself, not a copy, so later changes by the caller are seen by the OV2
     * export.
     */
    public ArrayList<Integer> getShapeIds() {
        return shapeIds;
    }

    public void setShapeIds(ArrayList<Integer> shapeIds) {
        this.shapeIds = shapeIds;
    }

    public int getExportSR() {
        return exportSR;
    }

    public void setExportSR(int exportSR) {
        this.exportSR = exportSR;
    }

    public boolean isKeppLayerName() {
        return keppLayerName;
    }

    public SpatialRefInfo getSpatialReferenceInfo() {
        return spatialReferenceInfo;
    }

    /**
     * EPSG codes whose .prj ships in the assets ("<code>.prj"): WGS 84 and S-JTSK / Krovak East North.
     */
    public static boolean isSupportedEPSGCode(int code) {
        // Only these two codes return true; 3857, for example, gives false.
        return code == 4326 || code == 5514;
    }
}
