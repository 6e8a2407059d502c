/*
 * Paints a square marker bitmap once in the constructor; getBitmap returns that same bitmap on
 * every call.
 */
package com.pellelio.appsutils.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * A marker image: a circle (shape 0) or square (shape 1) of size px in the colour, drawn as the
 * flags say (1 filled, 2 white outline of stroke px, 4 the label written in the middle).
 */
public class MarkerBitmap {

    private Bitmap bm;

    public MarkerBitmap(int color, float size, int shape, String label, float stroke, int flags) {
        // The side fits the shape plus an outline on each side: size 20 and stroke 2 give 24 px,
        // centre 12 and radius 10.
        int side = Math.max(1, (int) Math.ceil(size + 2 * stroke));
        bm = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float c = side / 2f;
        float r = size / 2f;
        // The outline is painted first and the fill over it, so only a white ring of width stroke
        // shows around the fill.
        if ((flags & 2) != 0) {
            paint.setColor(Color.WHITE);
            drawShape(canvas, shape, c, r + stroke, paint);
        }
        if ((flags & 1) != 0) {
            paint.setColor(color);
            drawShape(canvas, shape, c, r, paint);
        }
        if ((flags & 4) != 0 && label != null && label.length() > 0) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(size * 0.6f);
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down and centres the text vertically on c.
            canvas.drawText(label, c, c - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private static void drawShape(Canvas canvas, int shape, float c, float r, Paint paint) {
        // Any shape other than 1 draws a circle.
        if (shape == 1) {
            canvas.drawRect(c - r, c - r, c + r, c + r, paint);
        } else {
            canvas.drawCircle(c, c, r, paint);
        }
    }

    public Bitmap getBitmap() {
        return bm;
    }
}
