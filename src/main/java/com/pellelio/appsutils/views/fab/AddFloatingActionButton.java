/*
 * Subclasses the library's add button unchanged; the two-argument constructor lets layouts inflate
 * it from XML with attributes.
 */
package com.pellelio.appsutils.views.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The "add" floating action button of the lists: the com.getbase floatingactionbutton one.
 */
public class AddFloatingActionButton extends com.getbase.floatingactionbutton.AddFloatingActionButton {

    public AddFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
