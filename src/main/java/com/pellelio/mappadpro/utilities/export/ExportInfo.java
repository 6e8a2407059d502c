/*
 * Mutable holder for the outcome of an export: a success flag, a message, the export type,
 * location, name, extension and path strings, and a remote-upload flag. It has plain getters and
 * setters with no checks, so any value, including null, is stored as given.
 */
package com.pellelio.mappadpro.utilities.export;

public class ExportInfo {
    /**
     * Starts false, so a fresh instance reports failure until a caller sets it.
     */
    private boolean is_OK = false;
    private String message;
    private int exportType;
    /**
     * These strings stay null until set, so readers must handle null.
     */
    private String sd_card_location,file_name,extension,export_path;
    /**
     * Starts false, so the default destination is local unless a caller sets it.
     */
    private boolean exportToDropBox = false;


    public boolean isIs_OK() {
        return is_OK;
    }

    public void setIs_OK(boolean is_OK) {
        this.is_OK = is_OK;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getExportType() {
        return exportType;
    }

    public void setExportType(int exportType) {
        this.exportType = exportType;
    }

    public String getSd_card_location() {
        return sd_card_location;
    }

    public void setSd_card_location(String sd_card_location) {
        this.sd_card_location = sd_card_location;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExport_path() {
        return export_path;
    }

    public void setExport_path(String export_path) {
        this.export_path = export_path;
    }

    public boolean isExportToDropBox() {
        return exportToDropBox;
    }

    public void setExportToDropBox(boolean exportToDropBox) {
        this.exportToDropBox = exportToDropBox;
    }
}
