/*
 * Draws a small filled dot at the centre of a transparent square bitmap five times as wide as the
 * dot. For example, base 10 gives a 50 by 50 bitmap with centre 25 and a dot of radius 5.
 */
package com.pellelio.mappadpro.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class MidPointBitmap {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap bm;
	float markerCentreX;
	float markerCentreY;

	int markerWidth;
	int markerHeight;

	public MidPointBitmap(int color, float base) {

		// it needs to be 5 times bigger than the midpoint as has empty space
		// around.
		markerHeight = markerWidth = (int) base * 5;

		// centre of the marker
		markerCentreX = markerWidth / 2.0F;
		markerCentreY = markerHeight / 2.0F;

		mPaint.setColor(color);
		// Base is cast to int before it is multiplied, so base 10.7 still gives a 50-pixel bitmap.
		bm = Bitmap.createBitmap(markerWidth, markerHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);

		Paint mStrokePaint = new Paint();
		mStrokePaint.setColor(Color.TRANSPARENT);
		canvas.drawCircle(markerCentreX, markerCentreY, markerCentreX + (base/2), mStrokePaint);

		// The coloured dot has radius base/2 and the same centre as the bitmap.
		canvas.drawCircle(markerCentreX, markerCentreY, base/2, mPaint);
	}

	public Bitmap getBitmap() {
		return bm;
	}

}
