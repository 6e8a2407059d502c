package com.pellelio.mappadpro.geo;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.List;

/**
 * <p>
 * Utility class for computing geometric attributes of vector shapes.
 */
public class GeometryUtils {

	/**
	 * 
	 * @param locations list of lat/lng geo-coordinates representing the vertices of a polygon
	 * @return the centroid of the polygon, or null if there are fewer than three vertices
	 */
	public static LatLng getCentroid(List<LatLng> locations) {

		// Fewer than three vertices cannot enclose an area, so no centroid is computed.
		if (locations.size() <= 2)
			return null;

		/* 
		 * formula for calculating the centroid of a non-self-intersecting polygon.
		 */
		double sum_x = 0;
		double sum_y = 0;
		double sum_a = 0;
		double lat1, lng1, lat2, lng2, a, x, y;
		int i = 0;
		for (; i < locations.size() - 1; i++) {
			lat1 = locations.get(i).latitude;
			lng1 = locations.get(i).longitude;
			lat2 = locations.get(i + 1).latitude;
			lng2 = locations.get(i + 1).longitude;
			// Shoelace cross term for edge i to i+1; its sign depends on vertex winding order.
			a = (lat1 * lng2 - lat2 * lng1);
			sum_a += a;
			sum_x += (lat1 + lat2) * a;
			sum_y += (lng1 + lng2) * a;
		}

		// closing segment from the last vertex back to the first
		lat1 = locations.get(i).latitude;
		lng1 = locations.get(i).longitude;
		lat2 = locations.get(0).latitude;
		lng2 = locations.get(0).longitude;
		a = (lat1 * lng2 - lat2 * lng1);
		sum_a += a;
		sum_x += (lat1 + lat2) * a;
		sum_y += (lng1 + lng2) * a;

		// The signed area is half the shoelace sum, and the centroid divides by six times that
		// area.
		a = 0.5 * sum_a;
		sum_a = 6 * a;
		// Dividing by the signed area cancels the sign, so clockwise and counter-clockwise input
		// give the same point.
		x = sum_x / sum_a;
		// A zero-area ring (all points collinear) makes the divisor zero, giving NaN or infinite
		// coordinates.
		y = sum_y / sum_a;

		return new LatLng(x, y);
	}

	/**
	 * use basic formula for determining a point that is in the middle of the line-segment created by two other points.
	 * 
	 * @param bounds two lat/lng locations representing corners of some bounding box.
	 * @return the center lat/lng value of the bounding box
	 */
	public static LatLng getCenter(LatLngBounds bounds) {
		double p = bounds.northeast.latitude;
		double q = bounds.northeast.longitude;
		double r = bounds.southwest.latitude;
		double s = bounds.southwest.longitude;

		// Plain average of corners; a box crossing the antimeridian (west longitude greater than
		// east) yields a center on the wrong side.
		double x = (p + r) / 2.0;
		double y = (q + s) / 2.0;

		return new LatLng(x, y);
	}

	/**
	 * 
	 * @param bounds two lat/lng locations representing corners of some bounding box.
	 * @return a google map polygon shape representing the same bounding box.
	 */
	public static PolygonOptions toPolygonOptions(LatLngBounds bounds) {

		// get the NE, NW, SW, and SE from the SW and NE corners of bounds.
		double p = bounds.northeast.latitude;
		double q = bounds.northeast.longitude;
		double r = bounds.southwest.latitude;
		double s = bounds.southwest.longitude;

		// Four corners come from only two points: each corner mixes one latitude with one
		// longitude.
		LatLng NE = new LatLng(p, q);// northeast
		LatLng NW = new LatLng(p, s);// northwest
		LatLng SW = new LatLng(r, s);// southwest
		LatLng SE = new LatLng(r, q);// southeast 

		// add the vertices in counter-clockwise order from NE
		PolygonOptions po = new PolygonOptions();
		// Ring is left open; the map closes the polygon from the last vertex back to the first.
		po.add(NE);
		po.add(NW);
		po.add(SW);
		po.add(SE);

		return po;
	}

	/**
	 * 
	 * @param latLngs a list of points
	 * @return The point at the middle of the given location list.
	 */
	public static LatLng getLineMiddlePoint(List<LatLng> latLngs) {
		// For an even count this picks the upper of the two middle points, e.g. size 4 gives index
		// 2; an empty list throws.
		int mid = latLngs.size() / 2;
		return latLngs.get(mid);
	}

}
