/*
 * Holds a drawer heading whose id and label are fixed at construction; only visibility can change,
 * and it starts true.
 */
package com.pellelio.mappadpro.utilities;

/**
 * A section heading of the navigation drawer (type 0); headings cannot be selected.
 */
public class NavMenuSection implements NavDrawerItem {
    private final int id;
    private final String label;
    private boolean visible = true;

    public NavMenuSection(int id, String label) {
        this.id = id;
        this.label = label;
    }

    @Override
    public boolean updateActionBarTitle() {
        return false;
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
        // Fixed at false whatever setEnabled is given, since a heading keeps no enabled state.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public int getType() {
        return 0;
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
