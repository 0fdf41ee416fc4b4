package cynotor.sn.immnavigatorlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.util.Map;

/**
 * One location-sharing tick: sends the last location to every buddy granted it, then schedules
 * the next tick after the user's frequence (3000 ms by default) while the service runs.
 */
final class LocationShareReceiver extends BroadcastReceiver {
	final myservice service;

	LocationShareReceiver(myservice service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!myservice.paused) {
			AppConfig session = actv5.session;
			Location l = AppConfig.lastLocation;
			if (session != null && l != null && session.isConnected()) {
				for (Map.Entry<String, Boolean> grant : actv5.grants.entrySet()) {
					if (Boolean.TRUE.equals(grant.getValue())) {
						session.sendLocation(grant.getKey(), l);
					}
				}
			}
		}
		if (myservice.active) {
			int frequence = 3000;
			if (actv5.profile != null && actv5.profile.getFrequence() > 0) {
				frequence = actv5.profile.getFrequence();
			}
			service.messageHandler.postDelayed(new ReceiverMessageRunnable(service), frequence);
		}
	}
}
