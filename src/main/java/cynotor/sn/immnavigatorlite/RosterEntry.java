package cynotor.sn.immnavigatorlite;

/**
 * A buddy of the roster, keyed by bare jid in actv5.rosterEntries.
 */
public class RosterEntry {
	final String jid;
	final String name;
	// Avatar as encoded text (ImageCodec), or null.
	String avatar;

	RosterEntry(String jid, String name, String avatar) {
		this.jid = jid;
		this.name = name;
		this.avatar = avatar;
	}

	String getJid() {
		return jid;
	}

	String getName() {
		return name;
	}

	String getAvatar() {
		return avatar;
	}

	void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
