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
			// Tests the text the field will contain once the new characters replace the edited part.
			input = Integer.parseInt(dest.subSequence(0, dstart).toString()
					+ source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
			if (isInRange(min, max, input) || canReachRange(min, max, input))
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

	// True if appending digits to c can still give a number between a and b.
	private boolean canReachRange(int a, int b, int c) {
		long low = Math.min(a, b), high = Math.max(a, b);
		for (long p = 10; p <= 1000000000L; p *= 10) {
			long first = c < 0 ? c * p - (p - 1) : c * p;
			long last = c < 0 ? c * p : c * p + (p - 1);
			if (first <= high && last >= low)
				return true;
		}
		return false;
	}
}
