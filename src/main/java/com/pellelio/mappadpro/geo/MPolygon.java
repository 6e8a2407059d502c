package com.pellelio.mappadpro.geo;

/**
 * The map shape drawn for a polygon Feature. Nothing draws one yet, so it has no members.
 */
public class MPolygon {
}
