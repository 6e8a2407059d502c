/*
 * Holds one series' points as given; GraphView reads the array directly from the same package.
 */
package com.pellelio.graphview;

import com.pellelio.graphview.GraphView.GraphViewData;

/** The data points of one line of a graph, in x order. */
public class GraphViewSeries {
	final GraphViewData[] values;

	public GraphViewSeries(GraphViewData[] values) {
		this.values = values;
	}
}
