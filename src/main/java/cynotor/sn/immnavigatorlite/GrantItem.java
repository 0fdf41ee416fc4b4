package cynotor.sn.immnavigatorlite;

/**
 * One row of the grant list: a buddy and whether the buddy may ask for the user's location.
 */
final class GrantItem {

	final String jid;
	final String nickname;
	private boolean granted;

	GrantItem(String jid, String nickname, boolean granted) {
		this.jid=jid;
		this.nickname=nickname;
		this.granted=granted;
	}

	void setGranted(boolean granted) {
		this.granted=granted;
	}

	boolean isGranted() {
		return granted;
	}
}
