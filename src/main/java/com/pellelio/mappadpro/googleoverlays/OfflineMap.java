/*
 * Plain holder for one offline map: database id, display name, file path and its drawing state. By
 * default a map is hidden, fully opaque and at order 0.
 */
package com.pellelio.mappadpro.googleoverlays;

/**
 * One offline map file (a row of OfflineMaps).
 */
public class OfflineMap {

    private int id;
    private String name;
    private String path;
    /**
     * Hidden until set otherwise.
     */
    private boolean visible = false;
    /** Alpha 0..255 the map is drawn with. */
    private int transparency = 255;
    /**
     * Sort position among the offline maps, 0 until set.
     */
    private int order = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
