/*
 * Stand-in for the Google Maps v1 add-on's MapController: moves and zooms its MapView at once
 * (no animation).
 */
package com.google.android.maps;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.requestLayout();
		mapView.invalidate();
	}

	/**
	 * Sets the zoom level, kept within 1..21, and returns the level set.
	 */
	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoomLevel));
		mapView.requestLayout();
		mapView.invalidate();
		return mapView.zoom;
	}

	/**
	 * Sets the highest zoom level at which the span, in microdegrees, fits the view.
	 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		final double degreesPerPixel = Math.max(latSpanE6 / 1e6 / mapView.getHeight(), lonSpanE6 / 1e6 / mapView.getWidth());
		setZoom((int) Math.floor(Math.log(360 / 256.0 / degreesPerPixel) / Math.log(2)));
	}
}
