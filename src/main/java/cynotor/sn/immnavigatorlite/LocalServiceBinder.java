package cynotor.sn.immnavigatorlite;

import android.os.Binder;

/**
 * Hands the running service to the activity that binds to it (same process).
 */
final class LocalServiceBinder extends Binder {
	final myservice service;

	LocalServiceBinder(myservice service) {
		this.service = service;
	}

	myservice getService() {
		return service;
	}
}
