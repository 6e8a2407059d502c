package com.pellelio.mappadpro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class NDSpinner extends Spinner {
	public NDSpinner(Context context) {
		super(context);
	}

	public NDSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NDSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSelection(int position) {
		boolean sameSelected = position == getSelectedItemPosition();
		super.setSelection(position);
		// Only a repeat selection of the current position triggers this extra call, so the
		// listener never fires twice for a real change.
		if (sameSelected && getOnItemSelectedListener() != null) {
			// Spinner does not call the OnItemSelectedListener if the same
			// item is selected, so do it manually now
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(),
					position, getSelectedItemId());
		}
	}

}
