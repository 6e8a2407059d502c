/*
 * Holds one selectable drawer entry: the id, label and icon are fixed at construction, while the
 * enabled and visible flags start true and change only through their setters.
 */
package com.pellelio.mappadpro.utilities;

/**
 * A menu entry of the navigation drawer: a label with an icon (type 1).
 */
public class NavMenuItem implements NavDrawerItem {
    private final int id;
    private final String label;
    private final int icon;
    private boolean enabled = true;
    private boolean visible = true;

    public NavMenuItem(int id, String label, int icon) {
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public boolean updateActionBarTitle() {
        // Always true for a menu entry, whereas NavMenuSection returns false, so callers can tell
        // the two kinds apart by this as well as by getType.
        return true;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
