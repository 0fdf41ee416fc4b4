/*
 * Handles the navigate tap: refreshes the shared location tracker, reads the best current
 * location, and turns it and the stored contact point into start and end GeoPoints on the
 * activity. When either is missing it shows an alert instead; otherwise it starts MapOpenTask,
 * whose messages mark the destination and launch navigation.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.google.android.maps.GeoPoint;

final class NavigateClickListener implements View.OnClickListener {
	final DirectionActivity activity;
	
	NavigateClickListener(final DirectionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View v) {
		try {
			// A failed refresh is only logged, and the click goes on with whatever getBestLocation
			// returns.
			actv5.locationTracker.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Location l=null;
		// With locationMode 2 or above no location is read, so l stays null and the location alert
		// shows.
		if(AppConfig.locationMode<2) {
			l=AppHelper.getBestLocation(activity);
		}
		if(l==null) {
			AppHelper.showAlert(activity,activity.getResources().getString(R.string.ALERT_ALERT),activity.getResources().getString(R.string.PROMPT_LOCERROR_YOU));
		} else {
			activity.startPoint = new GeoPoint((int) (l.getLatitude() * 1E6),
					(int) (l.getLongitude() * 1E6));
			if (activity.contactPoint == null) {
				AppHelper.showAlert(activity,activity.getResources().getString(R.string.ALERT_ALERT),activity.getResources().getString(R.string.PROMPT_LOCERROR_CONTACT));
			} else {
				// Coordinates are parsed from strings and scaled by 1E6, e.g. "25.5" becomes
				// 25500000; a non-numeric string throws NumberFormatException.
				activity.endPoint = new GeoPoint((int) (Double.parseDouble(activity.contactPoint
						.getLatitude()) * 1E6), (int) (Double
						.parseDouble(activity.contactPoint.getLongitude()) * 1E6));
				if (activity.startPoint != null && activity.endPoint != null) {
					final Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://maps.google.com/maps?f=d&saddr="
									+ DirectionActivity.formatPoint(activity.startPoint)
									+ "&daddr="
									+ DirectionActivity.formatPoint(activity.endPoint) + "&hl=tw"));
					
					// the top-most parent activity hosts the progress dialog
					Activity gParent = activity;
					while(gParent.getParent()!=null) {
						gParent = gParent.getParent();
					}
					
					new MapOpenTask(activity, gParent, activity.startPoint,activity.endPoint, activity.mapView)
					.execute();
				}
			}
		}
	}
}
