package cynotor.sn.immnavigatorlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a connectivity change, asks the service to reconnect a session that has lost its connection.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	final myservice service;

	ConnectivityReceiver(myservice service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (actv5.session != null && !actv5.session.isConnected()) {
			service.handler.sendEmptyMessage(0);
		}
	}
}
