/*
 * Stand-in for the Google Maps v1 add-on's MapActivity: a plain Activity that hosts a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	/**
	 * Whether the screen shows a route; each map screen answers for itself.
	 */
	protected abstract boolean isRouteDisplayed();
}
