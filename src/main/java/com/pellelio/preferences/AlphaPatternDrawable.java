/*
 * Fills its bounds with alternating white and light grey squares, row by row. Each row starts with
 * the opposite colour from the row above, so the squares form a checkerboard.
 */
package com.pellelio.preferences;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Grey and white checkerboard of squares of the given size in pixels, drawn behind colour swatches
 * so that a translucent colour shows as such.
 */
public class AlphaPatternDrawable extends Drawable {

    private final int mSquareSize;
    private final Paint mPaintWhite = new Paint();
    private final Paint mPaintGray = new Paint();

    public AlphaPatternDrawable(int squareSize) {
        // A size of 0 or less would make the drawing loops never advance, so it is raised to at
        // least one pixel.
        mSquareSize = Math.max(1, squareSize);
        mPaintWhite.setColor(0xFFFFFFFF);
        mPaintGray.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        Rect r = new Rect();
        // Flipped after every row, so vertically adjacent squares also differ.
        boolean rowWhite = true;
        for (int y = b.top; y < b.bottom; y += mSquareSize) {
            boolean white = rowWhite;
            for (int x = b.left; x < b.right; x += mSquareSize) {
                // The last column and row are clipped to the bounds: a width of 10 with size 4
                // draws squares 4, 4 and 2 pixels wide.
                r.set(x, y, Math.min(x + mSquareSize, b.right), Math.min(y + mSquareSize, b.bottom));
                canvas.drawRect(r, white ? mPaintWhite : mPaintGray);
                white = !white;
            }
            rowWhite = !rowWhite;
        }
    }

    @Override
    public int getOpacity() {
        // Every pixel of the bounds is painted with a fully opaque colour, so nothing behind shows
        // through.
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
