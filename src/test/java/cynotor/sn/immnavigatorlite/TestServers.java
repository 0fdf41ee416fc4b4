package cynotor.sn.immnavigatorlite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.EditText;

import directions.DirectionsServer;
import signin.TokenServer;

/**
 * What the tests share: the sign-in and directions stand-ins, started once for the test JVM with
 * the app pointed at them, and the app's start as the host runs it. The chat server (prosody,
 * with the accounts alice, bob ... judy, kate, leo, each with the password NAMEpass and here the
 * refresh token NAME-refresh) is started by prosody/start before the tests run.
 */
final class TestServers {
	static final String[] NAMES = {"alice", "bob", "carol", "dave", "erin", "frank", "grace", "heidi", "ivan", "judy", "kate", "leo"};
	static TokenServer tokens;

	static synchronized void start() throws IOException {
		if (tokens == null) {
			Properties p = new Properties();
			for (String name : NAMES) {
				p.setProperty(name + "-refresh", name + "pass");
			}
			// A token that the chat server refuses.
			p.setProperty("mallory-refresh", "wrongpass");
			tokens = TokenServer.start(0, p);
			System.setProperty("immnavigator.tokenurl", tokens.url());
			System.setProperty("immnavigator.directionsurl", DirectionsServer.start(0).url());
		}
	}

	/** Runs the main looper until cond holds, for at most 20 s of background work. */
	static void await(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 400 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** Robolectric creates no service on bindService: hand it a real myservice, as the host would. */
	static myservice bindableService() {
		myservice service = Robolectric.setupService(myservice.class);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, myservice.class), new LocalServiceBinder(service));
		return service;
	}

	/** The app's static state outlives a test in Robolectric's sandbox: start each test afresh. */
	static void reset() {
		if (actv5.connection != null) {
			actv5.connection.disconnect();
		}
		actv5.connection = null;
		actv5.session = null;
		actv5.profile = null;
		actv5.chatService = null;
		actv5.loginCompleted = false;
		actv5.locationTracker = null;
		actv5.grants.clear();
		actv5.rosterEntries.clear();
		actv5.recentMessages.clear();
		actv5.conversations.clear();
		actv5.contactRecords.clear();
		AppConfig.locationMode = -1;
		AppConfig.lastLocation = null;
		AppConfig.contactPoints.clear();
		RosterList.instance = null;
		myservice.gpsAlwaysOn = false;
		myservice.paused = false;
		myservice.taskStarted = false;
	}

	/** Starts the launcher and signs in online as name (credential NAME-refresh) through its form. */
	static actv5 signIn(String name) throws Exception {
		start();
		reset();
		bindableService();
		actv5 activity = Robolectric.buildActivity(actv5.class).setup().get();
		((EditText) activity.findViewById(R.id.jid)).setText(name + "@localhost");
		((EditText) activity.findViewById(R.id.credential)).setText(name + "-refresh");
		activity.findViewById(R.id.signin).performClick();
		await(() -> actv5.loginCompleted);
		return activity;
	}

	/** A second client on the chat server, playing a buddy. */
	static XMPPTCPConnection buddy(String name) throws Exception {
		XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setUsernameAndPassword(name, name + "pass").setXmppDomain("localhost")
				.setHostAddress(InetAddress.getByName("localhost")).setPort(5222)
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
		c.connect().login();
		return c;
	}
}
