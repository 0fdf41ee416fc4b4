/*
 * Moves the shared snippet text view to sit above whichever overlay item gains focus, showing the
 * item's snippet in two blue lines cut off with an ellipsis. Nothing happens unless the item, its
 * snippet and point, the map view and the snippet view are all non-null, so clearing focus leaves
 * the bubble where it was.
 */
package cynotor.sn.immnavigatorlite;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

final class SnippetFocusListener implements ItemizedOverlay.OnFocusChangeListener {
	final DirectionActivity activity;
	SnippetFocusListener(final DirectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChanged(final ItemizedOverlay overlay,final OverlayItem item) {
		if(item!=null) {
			if(item.getSnippet()!=null) {
				if(item.getPoint()!=null) {
					if(activity.mapView!=null) {
						if(activity.snippetView!=null) {
							// A view can have only one parent, so it is detached before being
							// added again at the new point.
							activity.mapView.removeView(activity.snippetView);
							activity.snippetView.setText(item.getSnippet());
							activity.snippetView.setEllipsize(TextUtils.TruncateAt.END);
							activity.snippetView.setLines(2);
							activity.snippetView.setTextColor(Color.BLUE);
							final float density = activity.getResources().getDisplayMetrics().density;
							// From API level 11 the bubble is offset upward by 60 density-scaled
							// units, otherwise 55, and is aligned to the point by its centre.
							if (Build.VERSION.SDK_INT >= 11) {
								activity.mapView.addView(activity.snippetView,
										new MapView.LayoutParams(
												MapView.LayoutParams.WRAP_CONTENT,
												MapView.LayoutParams.WRAP_CONTENT,
												item
														.getPoint(),
												0,
												AppHelper.scaleRound(-60, density),
												MapView.LayoutParams.CENTER));
							} else {
								activity.mapView.addView(activity.snippetView,
										new MapView.LayoutParams(
												MapView.LayoutParams.WRAP_CONTENT,
												MapView.LayoutParams.WRAP_CONTENT,
												item
														.getPoint(),
												0,
												AppHelper.scaleRound(-55, density),
												MapView.LayoutParams.CENTER));
							}
						}
					}
				}
			}
		}
	}
}
