/*
 * Builds FontAwesome icon drawables at action-bar size for dialogs and buttons. Each call returns
 * a new drawable, so views never share bounds or state.
 */
package com.pellelio.appsutils.utilities;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

/**
 * Dialog and button icons drawn from the FontAwesome font (registered in Mappad.onCreate), at
 * action-bar size.
 */
public class Icons {

    /**
     * Only static helpers; no instances.
     */
    private Icons() {
    }

    public static Drawable getDialogWarning(Context context) {
        return new IconDrawable(context, FontAwesomeIcons.fa_exclamation_triangle).actionBarSize();
    }

    public static Drawable getDialogInfo(Context context) {
        return new IconDrawable(context, FontAwesomeIcons.fa_info_circle).actionBarSize();
    }

    public static Drawable getSave(Context context) {
        return new IconDrawable(context, FontAwesomeIcons.fa_floppy_o).actionBarSize();
    }
}
