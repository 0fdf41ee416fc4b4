package cynotor.sn.immnavigatorlite;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.List;

/**
 * The place map's title-bar buttons: find-me moves the map to the user's location, street view
 * opens the place in a street-view app.
 */
final class MyMapClickListener implements View.OnClickListener {
	final MyMap activity;

	MyMapClickListener(final MyMap activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.findbtn: {
				Location l = null;
				// With locationMode 2 or higher no fix is read.
				if (AppConfig.locationMode < 2) {
					l = AppHelper.getBestLocation(activity);
				}
				if (l == null) {
					Toast.makeText(activity, activity.getResources().getString(R.string.ALERT_MYLOCNOTFOUND), Toast.LENGTH_SHORT).show();
				} else {
					// MyMap keeps its map view private, so it is looked up again.
					((MapView) activity.findViewById(R.id.myMapView1)).getController().animateTo(
							new GeoPoint((int) (l.getLatitude() * 1e6), (int) (l.getLongitude() * 1e6)));
				}
			}
			break;
		case R.id.streetviewbtn: {
				final Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("google.streetview:cbll=" + activity.latitude + "," + activity.longitude));
				final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
				if (list.size() > 0) {
					activity.startActivity(intent);
				} else {
					AppHelper.showAlert(activity, activity.getResources().getString(R.string.ALERT_ALERT), activity.getResources().getString(R.string.ALERT_MAPNOTINSTALLED));
				}
			}
			break;
		default:
			break;
		}
	}
}
