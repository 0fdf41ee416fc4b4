package cynotor.sn.immnavigatorlite;

import android.os.Handler;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Tells the registered handlers of connection changes: what 1 once logged in, what 0 when the
 * connection is lost. Runs on Smack's threads, so it only sends messages.
 */
final class SessionConnectionListener implements ConnectionListener {
	final AppConfig session;

	SessionConnectionListener(AppConfig session) {
		this.session = session;
	}

	@Override
	public final void authenticated(XMPPConnection connection, boolean resumed) {
		for (Handler h : session.handlers) {
			h.sendEmptyMessage(1);
		}
	}

	@Override
	public final void connectionClosedOnError(Exception e) {
		for (Handler h : session.handlers) {
			h.sendEmptyMessage(0);
		}
	}
}
