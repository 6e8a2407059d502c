/*
 * The same text fields as WMSLayer plus a list of child layers, without tag constants of its own.
 */
package com.pellelio.mappadpro.geo.WMS;

import java.util.ArrayList;

/**
 * A top layer of the capabilities document with its child layers.
 */
public class WMSLayerGroup {

    private String name = "";
    private String title = "";
    private String abstractText = "";
    /**
     * Starts as an empty list. getChildren returns this list itself, so adding to the result adds
     * to the group; setChildren replaces it with the given list.
     */
    private ArrayList<WMSLayer> children = new ArrayList<WMSLayer>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public ArrayList<WMSLayer> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<WMSLayer> children) {
        this.children = children;
    }
}
