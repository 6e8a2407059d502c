/*
 * Name and title of one style. The two tag constants are the element names read inside a Style
 * element, and both fields start empty.
 */
package com.pellelio.mappadpro.geo.WMS;

/**
 * A style offered by a WMS layer (capabilities "Style" element).
 */
public class WMSStyle {

    public static String NAME_TAG = "Name";
    public static String TITLE_TAG = "Title";

    private String name = "";
    private String title = "";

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
}
