package com.pellelio.mappadpro.geo;

public class MarkerShapes {

	/** The constant for a square */
	public final static int SQUARE = 0;
	/** The constant for a circle */
	public final static int CIRCLE = 1;
	/** The constant for a triangle */
	public final static int TRIANGLE = 2;
	

}
