package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Message;

/**
 * Follows the device's location for the whole app: keeps AppConfig.lastLocation and the service's
 * times up to date and broadcasts every fix as message event 1.
 */
final class LocationTracker implements LocationListener {
	final Context context;

	LocationTracker(Context context) {
		this.context = context;
	}

	/**
	 * Drops the current requests and asks again: nothing when the location mode is off (2 or
	 * more), the network provider otherwise, and gps too when power saving is off.
	 */
	void refresh() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
		if (AppConfig.locationMode >= 2) {
			return;
		}
		for (String provider : AppConfig.locationProviders) {
			if (provider.equals("gps") && !myservice.gpsAlwaysOn) {
				continue;
			}
			try {
				// A provider the device lacks, or a missing permission, only skips that provider.
				lm.requestLocationUpdates(provider, 3000, 0, this, Looper.getMainLooper());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onLocationChanged(Location l) {
		long now = System.currentTimeMillis();
		AppConfig.lastLocation = l;
		myservice.lastUpdateTime = now;
		if ("gps".equals(l.getProvider())) {
			myservice.lastGpsTime = now;
		}
		Message msg = Message.obtain(null, 1, l);
		Intent i = new Intent(messageEventReceiver.ACTION);
		i.putExtra("MessageEvent", msg);
		context.sendBroadcast(i);
	}
}
