/*
 * Draws each series as a stroked path, with an optional translucent fill; one colour is used for
 * all series.
 */
package com.pellelio.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/** Joins the points of each series with a line, optionally filling the area below it. */
public class LineGraphView extends GraphView {

	private int color = Color.BLUE;
	private boolean drawBackground;

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setDrawBackground(boolean drawBackground) {
		this.drawBackground = drawBackground;
		invalidate();
	}

	@Override
	protected void drawSeries(Canvas canvas, float[] x, float[] y, float bottom) {
		if (x.length == 0) {
			return;
		}
		Path line = new Path();
		line.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++) {
			line.lineTo(x[i], y[i]);
		}
		if (drawBackground) {
			// The fill copies the line and closes it down to the bottom at the last and first x.
			Path fill = new Path(line);
			fill.lineTo(x[x.length - 1], bottom);
			fill.lineTo(x[0], bottom);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			// setColor resets alpha to the colour's own, so the alpha of 60 out of 255 must follow
			// it; the line then gets full alpha back from setColor.
			paint.setAlpha(60);
			canvas.drawPath(fill, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(color);
		canvas.drawPath(line, paint);
	}
}
