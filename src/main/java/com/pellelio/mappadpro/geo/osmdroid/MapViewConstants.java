package com.pellelio.mappadpro.geo.osmdroid;

/**
 * Constants for the Osmdroid Map View.
 */
public interface MapViewConstants {

	 // ===========================================================
     // Constants
	 // ===========================================================
	
	boolean DEBUGMODE = false;

	/** Minimum zoom level for default tile sources. */
	int MINIMUM_ZOOMLEVEL = 0;
	
    /**
     * Sentinel for "no value", chosen as a value no real setting will take.
     */
    int NOT_SET = Integer.MIN_VALUE;
	
	// Animation
    int ANIMATION_DURATION_DEFAULT = 1000;
    /**
     * Durations are in milliseconds.
     */
    int ANIMATION_DURATION_LONG = 2000;
    int ANIMATION_DURATION_SHORT = 500;
    /**
     * Higher smoothness values give more animation steps.
     */
    int ANIMATION_SMOOTHNESS_DEFAULT = 10;
    int ANIMATION_SMOOTHNESS_HIGH = 20;
    int ANIMATION_SMOOTHNESS_LOW = 4;
}
