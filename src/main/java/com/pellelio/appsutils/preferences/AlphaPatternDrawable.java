package com.pellelio.appsutils.preferences;

/**
 * The checkerboard of com.pellelio.preferences shown behind partly transparent colours.
 */
public class AlphaPatternDrawable extends com.pellelio.preferences.AlphaPatternDrawable {

    public AlphaPatternDrawable(int squareSize) {
        super(squareSize);
    }
}
