package com.pellelio.appsutils.preferences;

import android.content.Context;

/**
 * The colour picker of com.pellelio.preferences, with the colour types of a WFS layer: its line or
 * outline colour (COLOR_TYPE_BASE) and its fill colour (COLOR_TYPE_FILL).
 */
public class ColorPickerDialog extends com.pellelio.preferences.ColorPickerDialog {

    public static final int COLOR_TYPE_FILL = 1;

    public ColorPickerDialog(Context context, int color, int colorType) {
        super(context, color, colorType);
    }
}
