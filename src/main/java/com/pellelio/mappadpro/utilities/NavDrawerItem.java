package com.pellelio.mappadpro.utilities;

/**
 * Interface to be implemented by each item in the NavDrawerAdapter.
 */
public interface NavDrawerItem
{

    boolean updateActionBarTitle();

    int getId();

    String getLabel();

    boolean isEnabled();

    void setEnabled( boolean enabled );

    /**
     * Must return 0 or 1. The adapter reports two view types and treats 1 as a menu item.
     */
    int getType();

    boolean isVisible();

    void setVisible( boolean visible );

}
