package com.pellelio.mappadpro.utilities;

import android.text.InputFilter;
import android.text.Spanned;

/*
 * 	Class which checks if a number is between min and max
 */
public class InputFilterMinMax implements InputFilter {

	private int min;
	private int max;

	public InputFilterMinMax(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public InputFilterMinMax(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}


	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			int input;
			// Tests the old text with the new characters appended, which matches the result only
			// when typing at the end.
			input = Integer.parseInt(dest.toString() + source.toString());
			if (isInRange(min, max, input))
				return null;
			}
		catch (NumberFormatException nfe) { }
		// Returning "" rejects the typed characters, including any text that is not an integer.
		return "";
		}

	private boolean isInRange(int a, int b, int c) {
		// Accepts min and max in either order, e.g. (10, 1) allows 1 to 10.
		return b > a ? c >= a && c <= b : c >= b && c <= a; 
	}
}
