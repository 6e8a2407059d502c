/*
 * Tints an ImageButton with a semi-transparent grey color filter on touch down and clears it on
 * touch up, leaving click handling to the button.
 */
package com.pellelio.mappadpro.utilities;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;

/**
 * Touch listener which highlights an ImageButton
 * with a color filter while it is pressed
 *
 */
public class ButtonHighlighterOnTouchListener implements OnTouchListener{
	final ImageButton imageButton;

	public ButtonHighlighterOnTouchListener(ImageButton imageButton) {
		this.imageButton = imageButton;
	}

	public boolean onTouch(View v, MotionEvent me) {
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			imageButton.setColorFilter(Color.argb(155, 185, 185, 185));
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			imageButton.setColorFilter(Color.argb(0, 185, 185, 185));
		}
		// Returning false lets the view handle the event too, so clicks still fire.
		return false;
	}
}
