package cynotor.sn.immnavigatorlite;

/**
 * Connects and logs in the session's connection again, off the main thread.
 */
final class ReconnectRunnable implements Runnable {
	final AppConfig session;

	ReconnectRunnable(AppConfig session) {
		this.session = session;
	}

	@Override
	public final void run() {
		try {
			session.connection.connect();
			session.connection.login();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
