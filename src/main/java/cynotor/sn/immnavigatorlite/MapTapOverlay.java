package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * A tap on the map hides the soft keyboard of the message field; the tap is left to the other
 * overlays.
 */
final class MapTapOverlay extends Overlay {
	final MapViewIM activity;

	MapTapOverlay(final MapViewIM activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTap(final GeoPoint p, final MapView mapView) {
		final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
		return false;
	}
}
