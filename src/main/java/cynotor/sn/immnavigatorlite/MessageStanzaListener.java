package cynotor.sn.immnavigatorlite;

import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;

/**
 * Sorts the buddies' messages by their properties: a location request, a shared location, a place,
 * or else a text or photo. Runs on Smack's thread, so the screens only get handler messages.
 */
final class MessageStanzaListener implements StanzaListener {
	final AppConfig session;

	MessageStanzaListener(AppConfig session) {
		this.session = session;
	}

	@Override
	public final void processStanza(Stanza stanza) {
		org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) stanza;
		if (m.getType() == org.jivesoftware.smack.packet.Message.Type.error || m.getFrom() == null) {
			return;
		}
		String jid = m.getFrom().asBareJid().toString();
		Object locreq = JivePropertiesManager.getProperty(m, "locreq");
		Object lat = JivePropertiesManager.getProperty(m, "lat");
		Object lon = JivePropertiesManager.getProperty(m, "lon");
		Object place = JivePropertiesManager.getProperty(m, "place");
		String image = (String) JivePropertiesManager.getProperty(m, "image");
		if (locreq != null) {
			// A buddy with no grant yet is asked about; a granted one is answered at once; a
			// blocked one gets nothing.
			Boolean grant = actv5.grants.get(jid);
			if (grant == null) {
				send(Message.obtain(null, 8, jid));
				session.postNotification(777, jid, R.string.ALERT_LR_TITLE, R.string.ALERT_LR_PROMPT);
			} else if (grant.booleanValue() && AppConfig.lastLocation != null) {
				session.sendLocation(jid, AppConfig.lastLocation);
			}
		} else if (lat != null && lon != null) {
			ContactPoint point = new ContactPoint(jid, (String) lat, (String) lon);
			AppConfig.contactPoints.put(jid, point);
			send(Message.obtain(null, 2, point));
		} else if (place != null) {
			// name, address, phone, latitude, longitude, one a line
			String[] fields = ((String) place).split("\n", -1);
			String recordKey = jid + "/" + System.currentTimeMillis();
			actv5.contactRecords.put(recordKey, new ContactRecord(fields[0], fields[1] + "\n" + fields[2]));
			String prompt = jid + " " + session.context.getString(R.string.PROMPT_PLACE_RECEIVED);
			send(Message.obtain(null, 5, new String[]{recordKey, jid, prompt}));
			GeoPoint p = new GeoPoint((int) (Double.parseDouble(fields[3]) * 1E6), (int) (Double.parseDouble(fields[4]) * 1E6));
			send(Message.obtain(null, 21, R.drawable.people, 0, p));
		} else if (m.getBody() != null || image != null) {
			// A photo may come without text.
			String text = m.getBody() != null ? m.getBody() : "";
			String statusId = AppHelper.addRecentMessage(text, jid, image);
			AppHelper.addConversationMessage(text, jid, image, false);
			send(Message.obtain(null, 9, new String[]{jid, text, statusId}));
			session.mainHandler.post(new AvatarToastRunnable(session, jid, text));
		}
	}

	// To the active screen's handler, if there is one.
	private void send(Message msg) {
		Handler h = session.activeHandler;
		if (h != null) {
			h.sendMessage(msg);
		}
	}
}
