package cynotor.sn.immnavigatorlite;

/**
 * Shows an incoming message as a toast with the buddy's avatar; posted to the main thread.
 */
final class AvatarToastRunnable implements Runnable {
	final AppConfig session;
	final String jid;
	final String text;

	AvatarToastRunnable(AppConfig session, String jid, String text) {
		this.session = session;
		this.jid = jid;
		this.text = text;
	}

	@Override
	public final void run() {
		String name = jid;
		String avatar = null;
		RosterEntry entry = actv5.rosterEntries.get(jid);
		if (entry != null) {
			name = entry.getName();
			avatar = entry.getAvatar();
		}
		try {
			AppHelper.showAvatarToast(session.context, name, avatar, text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
