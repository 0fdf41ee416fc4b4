package cynotor.sn.immnavigatorlite;

import android.os.Handler;
import android.os.Message;

import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.SubscribeListener;
import org.jxmpp.jid.Jid;

/**
 * A buddy asks to subscribe (a "joint" request): the active screen asks the user (what 7) and a
 * notification (888) shows it meanwhile.
 */
final class JointSubscribeListener implements SubscribeListener {
	final AppConfig session;

	JointSubscribeListener(AppConfig session) {
		this.session = session;
	}

	@Override
	public final SubscribeAnswer processSubscribe(Jid from, Presence subscribeRequest) {
		String jid = from.asBareJid().toString();
		Handler h = session.activeHandler;
		if (h != null) {
			h.sendMessage(Message.obtain(h, 7, jid));
		}
		session.postNotification(888, jid, R.string.ALERT_JOINT_TITLE, R.string.ALERT_JOINT_PROMPT);
		// No answer here: the user's choice sends it (approveJoint or rejectJoint).
		return null;
	}
}
