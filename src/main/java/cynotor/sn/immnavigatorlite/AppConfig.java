package cynotor.sn.immnavigatorlite;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.MessageBuilder;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;
import org.jxmpp.util.XmppStringUtils;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's XMPP session: signs in with an access token got for the stored credential, keeps the
 * roster, sends and receives the app's messages (text, photo, place, location, location request)
 * and the buddy ("joint") subscriptions, and tells the screens' handlers what happened.
 */
public class AppConfig {
	/**
	 * -1 chooses the location providers automatically; 2 or more uses no location.
	 */
	static int locationMode = -1;
	static String[] locationProviders = {"gps", "network"};
	static Location lastLocation;
	// The last location each buddy shared, keyed by bare jid.
	static Map<String, ContactPoint> contactPoints = new ConcurrentHashMap<>();

	final String jid;
	final String credential;
	/**
	 * Gets the session's messages (7, 8, 2, 5, 21, 9); the screen in front sets it.
	 */
	volatile Handler activeHandler;
	// Told of connection changes: what 0 lost, what 1 connected and logged in.
	final List<Handler> handlers = new CopyOnWriteArrayList<>();
	// Runs what must touch the UI (toasts) on the main thread.
	final Handler mainHandler = new Handler(Looper.getMainLooper());
	Context context;
	XMPPTCPConnection connection;
	String lastError;

	AppConfig(String jid, String credential, Handler handler) {
		this.jid = jid;
		this.credential = credential;
		this.activeHandler = handler;
	}

	void init(Context c) {
		context = c.getApplicationContext();
		locationMode = context.getSharedPreferences("im_navigator", Context.MODE_PRIVATE).getInt("locationmode", -1);
	}

	/**
	 * Gets an access token for the credential and signs in with it at the jid's own domain. A
	 * FileNotFoundException from the token request means the session has expired; a login the
	 * server refuses leaves "passr" in lastError. A session that is already online, or that a
	 * newer sign-in has replaced (actv5.session), does not stay online twice.
	 */
	synchronized void connect() throws Exception {
		if (isConnected()) {
			return;
		}
		try {
			String token = new JSONObject(AppHelper.requestAccessToken(credential)).getString("access_token");
			EntityBareJid user = JidCreate.entityBareFrom(jid);
			String domain = user.getDomain().toString();
			XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
					.setUsernameAndPassword(user.getLocalpart().toString(), token)
					.setXmppDomain(user.asDomainBareJid())
					.setHostAddress(InetAddress.getByName(domain))
					.setPort(5222)
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.build();
			connection = new XMPPTCPConnection(config);
			actv5.connection = connection;
			connection.addConnectionListener(new SessionConnectionListener(this));
			connection.addSyncStanzaListener(new MessageStanzaListener(this), StanzaTypeFilter.MESSAGE);
			Roster roster = Roster.getInstanceFor(connection);
			// Buddy requests wait for the user's answer.
			roster.setSubscriptionMode(Roster.SubscriptionMode.manual);
			roster.addSubscribeListener(new JointSubscribeListener(this));
			connection.connect();
			// Login also sends the available presence (Smack's default).
			connection.login();
			if (actv5.profile != null && actv5.profile.getAvatar() != null) {
				publishAvatar(actv5.profile.getAvatar());
			}
			roster.reloadAndWait();
			for (org.jivesoftware.smack.roster.RosterEntry entry : roster.getEntries()) {
				String bare = entry.getJid().toString();
				String name = entry.getName();
				if (name == null || name.length() == 0) {
					name = XmppStringUtils.parseLocalpart(bare);
				}
				// The buddy's vCard photo is the avatar; a reconnect keeps the avatar already known for the buddy.
				RosterEntry old = actv5.rosterEntries.get(bare);
				String avatar = old != null ? old.getAvatar() : null;
				try {
					byte[] photo = VCardManager.getInstanceFor(connection).loadVCard(JidCreate.entityBareFrom(bare)).getAvatar();
					if (photo != null) {
						avatar = ImageCodec.encode(photo);
					}
				} catch (Exception e) {
					// No vCard: the buddy keeps the avatar it had (the default at first).
				}
				actv5.rosterEntries.put(bare, new RosterEntry(bare, name, avatar));
			}
			if (actv5.session != this) {
				disconnect();
			}
		} catch (SASLErrorException e) {
			lastError = "passr: " + e.getMessage();
			throw e;
		} catch (Exception e) {
			lastError = e.toString();
			throw e;
		}
	}

	// The user's avatar goes out as the vCard photo, which the buddies read at their sign-in.
	void publishAvatar(byte[] avatar) {
		try {
			VCard card = new VCard();
			card.setAvatar(avatar);
			VCardManager.getInstanceFor(connection).saveVCard(card);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void registerHandler(Handler h) {
		if (!handlers.contains(h)) {
			handlers.add(h);
		}
	}

	void setActiveHandler(Handler h) {
		activeHandler = h;
	}

	/**
	 * Back from another app (camera, gallery): sharing goes on, and a lost connection is made
	 * again in the background.
	 */
	void resume() {
		myservice.setPaused(false);
		if (connection != null && !connection.isConnected()) {
			new Thread(new ReconnectRunnable(this)).start();
		}
	}

	void refreshSearch() {
		if (SearchFragment.instance != null) {
			SearchFragment.instance.refresh();
		}
	}

	boolean isConnected() {
		return connection != null && connection.isConnected() && connection.isAuthenticated();
	}

	void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}

	// Accepts the buddy's request.
	void approveJoint(String jid) {
		try {
			connection.sendStanza(presence(jid, Presence.Type.subscribed));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Asks the buddy back, so both see each other.
	void subscribeJoint(String jid) {
		try {
			connection.sendStanza(presence(jid, Presence.Type.subscribe));
			if (!actv5.rosterEntries.containsKey(jid)) {
				actv5.rosterEntries.put(jid, new RosterEntry(jid, XmppStringUtils.parseLocalpart(jid), null));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void notifyJointAccepted(String jid) {
		sendText(jid, this.jid + " accepted your request");
	}

	void rejectJoint(String jid) {
		try {
			connection.sendStanza(presence(jid, Presence.Type.unsubscribed));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void sendText(String jid, String text) {
		try {
			connection.sendStanza(message(jid).setBody(text).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void sendPhoto(String jid, String text, byte[] jpeg) {
		try {
			MessageBuilder m = message(jid).setBody(text);
			JivePropertiesManager.addProperty(m, "image", ImageCodec.encode(jpeg));
			connection.sendStanza(m.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The place goes as one property: name, address, phone, latitude and longitude, one a line
	 * (an unknown field is an empty line).
	 */
	void sendPlace(String jid, PlaceInfo place) {
		try {
			Object[] fields = {place.getName(), place.getAddress(), place.getPhone(), place.getLatitude(), place.getLongitude()};
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < fields.length; i++) {
				if (i > 0) {
					text.append("\n");
				}
				if (fields[i] != null) {
					text.append(fields[i]);
				}
			}
			MessageBuilder m = message(jid);
			JivePropertiesManager.addProperty(m, "place", text.toString());
			connection.sendStanza(m.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void sendLocation(String jid, Location l) {
		try {
			MessageBuilder m = message(jid);
			JivePropertiesManager.addProperty(m, "lat", String.valueOf(l.getLatitude()));
			JivePropertiesManager.addProperty(m, "lon", String.valueOf(l.getLongitude()));
			connection.sendStanza(m.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void requestLocation(String jid) {
		try {
			MessageBuilder m = message(jid);
			JivePropertiesManager.addProperty(m, "locreq", "1");
			connection.sendStanza(m.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a buddy's request (888 joint, 777 location) as a notification tagged with the jid, so
	 * the dialog's answer can cancel it.
	 */
	void postNotification(int id, String jid, int title, int prompt) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("imm", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "imm");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(title))
				.setContentText(jid + " " + context.getString(prompt));
		nm.notify(jid, id, builder.build());
	}

	// A chat message to the buddy's bare jid.
	private MessageBuilder message(String jid) throws XmppStringprepException {
		return connection.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(jid)).ofType(Message.Type.chat);
	}

	private Presence presence(String jid, Presence.Type type) throws XmppStringprepException {
		return connection.getStanzaFactory().buildPresenceStanza().to(JidCreate.bareFrom(jid)).ofType(type).build();
	}
}
