package com.pellelio.simplegeotools.Geoid;

/**
 * EGM96 geoid model. Only the type is defined: the app declares a field of it and nothing yet
 * loads a grid or asks for an undulation.
 */
public class EGM96 {
}
