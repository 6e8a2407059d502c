/*
 * Base view for simple charts. Callers add series and set an x viewport, and onDraw writes the
 * title and finds the y range across all series. It then converts every point to pixels and hands
 * each series to the subclass's drawSeries. When scalable, touch gestures change the viewport
 * start and size, and each change invalidates the view so it redraws.
 */
package com.pellelio.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;

/**
 * A small chart view: draws its series over the x range of the viewport, scaled to the y range
 * of the data, under a title. A scalable graph is dragged sideways and pinched to zoom.
 */
public abstract class GraphView extends View {

	/** One data point. */
	public static class GraphViewData {
		public final double valueX;
		public final double valueY;

		public GraphViewData(double valueX, double valueY) {
			this.valueX = valueX;
			this.valueY = valueY;
		}
	}

	private final String title;
	protected final ArrayList<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
	/**
	 * The viewport is in x data units; its size starts at 0, which stops onDraw from plotting
	 * until setViewPort sets a positive size.
	 */
	private double viewportStart;
	private double viewportSize;
	private boolean scalable;
	private ScaleGestureDetector scaleDetector;
	private float lastTouchX;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		invalidate();
	}

	public void setViewPort(double start, double size) {
		viewportStart = start;
		viewportSize = size;
		invalidate();
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
		scaleDetector = !scalable ? null : new ScaleGestureDetector(getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Zooming keeps the centre fixed: start 0 and size 100 with scale factor 2
						// give centre 50, size 50 and start 25.
						double center = viewportStart + viewportSize / 2;
						viewportSize /= detector.getScaleFactor();
						viewportStart = center - viewportSize / 2;
						invalidate();
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scalable) {
			return super.onTouchEvent(event);
		}
		// The detector sees the event first, so isInProgress already reflects a pinch that this
		// event starts or continues.
		scaleDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && getWidth() > 0) {
			// Moving a finger right brings earlier x values into view: 100 px on a 500 px wide
			// view with size 50 moves the start back by 10.
			viewportStart -= (event.getX() - lastTouchX) * viewportSize / getWidth();
			invalidate();
		}
		// Saved on every event, including the first touch, so each move is measured from the
		// previous position.
		lastTouchX = event.getX();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textSize = 12 * getResources().getDisplayMetrics().density;
		paint.setTextSize(textSize);
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(title, textSize, textSize * 1.5f, paint);

		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewData d : s.values) {
				minY = Math.min(minY, d.valueY);
				maxY = Math.max(maxY, d.valueY);
			}
		}
		// minY above maxY means the series hold no points at all.
		if (minY > maxY || viewportSize <= 0) {
			return;
		}
		float top = textSize * 2.5f;
		float height = getHeight() - top - textSize;
		// Flat data would give a zero range, so 1 is used instead and every point sits on the
		// bottom line.
		double rangeY = maxY > minY ? maxY - minY : 1;
		canvas.drawText(Long.toString(Math.round(maxY)), 0, top + textSize, paint);
		canvas.drawText(Long.toString(Math.round(minY)), 0, top + height, paint);
		for (GraphViewSeries s : series) {
			float[] x = new float[s.values.length];
			float[] y = new float[s.values.length];
			for (int i = 0; i < s.values.length; i++) {
				x[i] = (float) ((s.values[i].valueX - viewportStart) / viewportSize * getWidth());
				y[i] = (float) (top + height - (s.values[i].valueY - minY) / rangeY * height);
			}
			drawSeries(canvas, x, y, top + height);
		}
	}

	/** Draws one series given in screen coordinates; bottom is the y of the lowest value. */
	protected abstract void drawSeries(Canvas canvas, float[] x, float[] y, float bottom);
}
