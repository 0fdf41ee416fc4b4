/*
 * Stand-in for the Google Maps v1 add-on's Overlay: something a MapView draws over the map and
 * offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	/**
	 * Draws this overlay; the base overlay draws nothing.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * Offered a tap at the given point; returns true when it handled the tap. The base overlay
	 * handles none.
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
