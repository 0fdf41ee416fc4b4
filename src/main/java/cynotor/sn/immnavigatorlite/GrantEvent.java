package cynotor.sn.immnavigatorlite;

import java.io.Serializable;

/**
 * A buddy's location grant changed; sent in the "data" bundle of message event 77.
 */
public class GrantEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	final String jid;
	final boolean granted;

	GrantEvent(String jid, boolean granted) {
		this.jid = jid;
		this.granted = granted;
	}

	String getJid() {
		return jid;
	}

	boolean isGranted() {
		return granted;
	}
}
