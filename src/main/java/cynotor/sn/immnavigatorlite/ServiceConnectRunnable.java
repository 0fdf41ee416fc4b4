package cynotor.sn.immnavigatorlite;

/**
 * Connects the session again off the main thread; a failure waits for the next connectivity
 * change or service start.
 */
final class ServiceConnectRunnable implements Runnable {
	final myservice service;

	ServiceConnectRunnable(myservice service) {
		this.service = service;
	}

	@Override
	public final void run() {
		try {
			AppConfig session = actv5.session;
			if (session != null && !session.isConnected()) {
				session.connect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
