/*
 * Holds the text of one capabilities layer and its styles. The tag constants give the element
 * names matched when it is filled in from the capabilities document.
 */
package com.pellelio.mappadpro.geo.WMS;

import java.util.ArrayList;

/**
 * A named WMS layer of the capabilities document, with its styles.
 */
public class WMSLayer {

    public static String NAME_TAG = "Name";
    public static String TITLE_TAG = "Title";
    public static String ABSTRACT_TAG = "Abstract";
    public static String CRS_TAG = "CRS";
    public static String SRS_TAG = "SRS";
    public static String STYLE_TAG = "Style";

    private String name = "";
    private String title = "";
    private String abstractText = "";
    /**
     * Starts as an empty list that getStyles hands out directly, so callers add styles to it in
     * place. setStyles swaps in the caller's own list.
     */
    private ArrayList<WMSStyle> styles = new ArrayList<WMSStyle>();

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

    public ArrayList<WMSStyle> getStyles() {
        return styles;
    }

    public void setStyles(ArrayList<WMSStyle> styles) {
        this.styles = styles;
    }
}
