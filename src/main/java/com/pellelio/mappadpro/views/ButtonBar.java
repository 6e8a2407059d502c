/*
 * A LinearLayout whose getChildAt returns children in reverse order on Ice Cream Sandwich and
 * later. Older versions keep the normal order.
 */
package com.pellelio.mappadpro.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Reverses the order of layout buttons for ics+
 * 
 * 
 */
public class ButtonBar extends LinearLayout {

	/**
	 * Evaluated once, when the class loads.
	 */
	private static final boolean _has_ics = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);

	public ButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonBar(Context context) {
		super(context);

	}

	public ButtonBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public View getChildAt(int index) {
		if (_has_ics == true) {
			// Mirrors the index: with 3 children, index 0 returns child 2 and index 2 returns
			// child 0.
			return super.getChildAt(getChildCount() - (1 + index));
		} else {
			return super.getChildAt(index);
		}
	}

}
