/*
 * Draws a filled, anti-aliased circle in the given colour on a square bitmap. For example, base 24
 * gives a 24 by 24 bitmap holding a circle of radius 12.
 */
package com.pellelio.mappadpro.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MarkerBitmap {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bm;
	private float px;

	public MarkerBitmap(int color, float base, int orientation) {
		mPaint.setColor(color);
		px = base;
		bm = Bitmap.createBitmap((int) px, (int) px, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.drawCircle(px / 2, px / 2, px / 2, mPaint);
	}

	public Bitmap getBitmap() {
		return bm;

	}

}
