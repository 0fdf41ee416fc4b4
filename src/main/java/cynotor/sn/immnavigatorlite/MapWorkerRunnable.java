package cynotor.sn.immnavigatorlite;

import android.net.Uri;

/**
 * Asks the map's buddy for its location every frequence milliseconds (the profile's, or 3000)
 * until the thread is interrupted; the answers reach MapMessageHandler as message 2.
 */
final class MapWorkerRunnable implements Runnable {
	final MapViewIM activity;
	final String dataString;

	MapWorkerRunnable(final MapViewIM activity, final String dataString) {
		this.activity = activity;
		this.dataString = dataString;
	}

	@Override
	public final void run() {
		while (!Thread.currentThread().isInterrupted()) {
			// The data string is "xmpp:" followed by the buddy's jid.
			if (actv5.session != null && dataString != null) {
				actv5.session.requestLocation(Uri.parse(dataString).getSchemeSpecificPart());
			}
			int frequence = 3000;
			if (actv5.profile != null && actv5.profile.getFrequence() > 0) {
				frequence = actv5.profile.getFrequence();
			}
			try {
				Thread.sleep(frequence);
			} catch (InterruptedException e) {
				// onPause or onStop interrupted the thread.
				break;
			}
		}
	}
}
