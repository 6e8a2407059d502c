/*
 * A screen whose only content is AboutFragment, placed in the activity's content view.
 */
package com.pellelio.mappadpro;

import android.app.Activity;
import android.os.Bundle;

import com.pellelio.mappadpro.fragments.AboutFragment;

/**
 * Shows the about screen (AboutFragment).
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the existing fragment, so adding it here would create a second one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new AboutFragment()).commit();
		}
	}
}
