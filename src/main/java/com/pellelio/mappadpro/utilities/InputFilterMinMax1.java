package com.pellelio.mappadpro.utilities;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 	Class which checks if a number is between min and max 
 *
 */
public class InputFilterMinMax1 implements InputFilter {

	private double min;
	private double max;

	public InputFilterMinMax1(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public InputFilterMinMax1(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}


	/**
	 * Checks only once the field holds a digit or more; a lone "-" or an empty field accepts input
	 * unchecked, so a sign can be typed first.
	 */
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if(dest.toString().startsWith("-") && dest.toString().length()>1){
			try {
				double input;
				// The text the field will hold once the new characters replace the edited part,
				// parsed as a double; values out of range or not a number are rejected by returning "".
				input = Double.parseDouble(dest.subSequence(0, dstart).toString()
						+ source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
				if (isInRange(min, max, input))
					return null;
				}
			catch (NumberFormatException nfe) { }
			return "";
		}
		else if(!dest.toString().startsWith("-") && dest.toString().length()>0){
			try {
				double input;
				input = Double.parseDouble(dest.subSequence(0, dstart).toString()
						+ source.subSequence(start, end) + dest.subSequence(dend, dest.length()));
				if (isInRange(min, max, input))
					return null;
				}
			catch (NumberFormatException nfe) { }
			return "";
		}
		else
			return null;
		}

	private boolean isInRange(double a, double b, double c) {
		// Unlike the integer filter, this requires min <= max.
		return c >= a && c <= b;
	}
}
