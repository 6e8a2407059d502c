/*
 * Builds its whole layout in code: a vertical LinearLayout of ImageViews inside a ScrollView, with
 * one image per path, each loaded from a file URI.
 */
package com.pellelio.mappadpro.manage;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the pictures whose full paths arrive in the "ITEMS" extra, one below the other.
 */
public class PictureGaleryActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required, because the loop iterates it directly.
		ArrayList<String> items = getIntent().getStringArrayListExtra("ITEMS");
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		for (String path : items) {
			ImageView image = new ImageView(this);
			// Lets each view take its image's aspect ratio instead of keeping a fixed box.
			image.setAdjustViewBounds(true);
			image.setImageURI(Uri.fromFile(new File(path)));
			list.addView(image);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(list);
		setContentView(scroll);
	}
}
