package cynotor.sn.immnavigatorlite;

/**
 * A location shared by a buddy; the coordinates stay the strings that came in the message.
 */
public class ContactPoint {
	final String jid;
	final String latitude;
	final String longitude;

	ContactPoint(String jid, String latitude, String longitude) {
		this.jid = jid;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	String getJid() {
		return jid;
	}

	String getLatitude() {
		return latitude;
	}

	String getLongitude() {
		return longitude;
	}
}
