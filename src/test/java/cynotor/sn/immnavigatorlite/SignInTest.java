/*
 * Runs the launcher actv5 end to end against a live chat server and the token and directions
 * servers that TestServers starts. Each test fills the sign-in form, through login, fail or
 * TestServers.signIn, and waits on actv5.loginCompleted. It then checks actv5's static session
 * fields, the im_navigator preferences, the dialogs shown and the activity started next. Later
 * tests drive myservice by sending message codes to its handlers, standing in for network changes
 * and location ticks. There is no @Before here, so each test calls reset itself, and login and
 * fail always use the jid alice@localhost.
 */
package cynotor.sn.immnavigatorlite;

import static cynotor.sn.immnavigatorlite.TestServers.*;
import static org.jivesoftware.smackx.jiveproperties.JivePropertiesManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.*;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.*;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The launcher actv5: sign-in, session and background service end to end (accounts alice, bob). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	static Application app() { return RuntimeEnvironment.getApplication(); }
	static SharedPreferences prefs(String n) { return app().getSharedPreferences(n, 0); }
	static String str(int id) { return app().getString(id); }
	/**
	 * Concatenation turns the CharSequence into a String, and null text into "null".
	 */
	static String text(Activity a, int id) { return "" + ((TextView) a.findViewById(id)).getText(); }
	/**
	 * Robolectric keeps the latest dialog shown, so this is only the current one if the step under
	 * test opened a dialog.
	 */
	static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	static String next(Activity a) { return shadowOf(a).getNextStartedActivity().getComponent().getClassName(); }

	/**
	 * Signs in alice with cred using the signin or the offline button; it neither starts the
	 * servers nor resets the statics.
	 */
	static actv5 login(String cred, int button) throws Exception {
		// Cleared first, so that the await below waits for this attempt and not an earlier one.
		actv5.loginCompleted = false;
		// Robolectric creates no service on bind, so each sign-in needs a myservice registered.
		bindableService();
		actv5 a = Robolectric.buildActivity(actv5.class).setup().get();
		((EditText) a.findViewById(R.id.jid)).setText("alice@localhost");
		((EditText) a.findViewById(R.id.credential)).setText(cred);
		a.findViewById(button).performClick();
		await(() -> actv5.loginCompleted);
		return a;
	}

	/** A failing sign-in: islogon true before, false after. */
	static actv5 fail(String cred) throws Exception {
		// islogon is stored as true, so the check below shows that the failure cleared it; a
		// credential is stored to see whether the failure removes it.
		prefs("im_navigator").edit().putBoolean("islogon", true).putString("lastuserid", "alice@localhost").commit();
		new AuthStore(prefs("im_auth")).save("alice-refresh");
		actv5 a = login(cred, R.id.signin);
		assertFalse(prefs("im_navigator").getBoolean("islogon", true));
		return a;
	}

	// Job 1: online sign-in of a new jid, then again reading the stored row and grants.
	@Test public void onlineSignIn() throws Exception {
		actv5 a = signIn("alice");
		assertTrue(actv5.session.isConnected());
		assertEquals(3000, actv5.profile.getFrequence());
		assertEquals("alice@localhost", text(a, R.id.User));
		assertEquals(MainTabActv.class.getName(), next(a));
		assertNotNull(actv5.chatService);
		SharedPreferences p = prefs("im_navigator");
		assertTrue(p.getBoolean("islogon", false));
		assertEquals("alice@localhost", p.getString("lastuserid", ""));
		// lastpassword holds the refresh token that was entered, not a password.
		assertEquals("alice-refresh", p.getString("lastpassword", ""));
		SQLiteDatabase db = new AccountDbHelper(a).getWritableDatabase();
		db.execSQL("UPDATE Account SET frequence=4000");
		// The grant row ends in 0, which the next sign-in loads as Boolean.FALSE for bob.
		db.execSQL("INSERT INTO grantlist VALUES(" + actv5.profile.getUserId() + ",'bob@localhost','',0)");
		db.close();
		signIn("alice");
		assertEquals(4000, actv5.profile.getFrequence());
		assertEquals(Boolean.FALSE, actv5.grants.get("bob@localhost"));
	}

	// Job 2: offline sign-in connects nothing, stores "offline", opens the main tab; the automatic
	// sign-in keeps it, and the stored choice decides the service's reconnect.
	@Test public void offlineSignIn() throws Exception {
		start(); reset();
		actv5 a = login("alice-refresh", R.id.offline);
		assertNull(actv5.connection);
		assertTrue(prefs("im_navigator").getBoolean("offline", false));
		assertEquals(MainTabActv.class.getName(), next(a));
		prefs("im_navigator").edit().putBoolean("autologon", true).commit();
		// Clearing the session makes the next actv5 act as a fresh launch, so autologon signs in
		// without a click.
		actv5.session = null; // the app starts again
		actv5.loginCompleted = false;
		Robolectric.buildActivity(actv5.class).setup();
		await(() -> actv5.loginCompleted);
		assertNull(actv5.connection);
		prefs("im_navigator").edit().putBoolean("offline", false).commit(); // the settings' box
		// Code 0 on the service's messageHandler is handled as a network change; since offline is
		// now false, the service connects.
		actv5.chatService.messageHandler.sendEmptyMessage(0); // a network change
		await(() -> actv5.session.isConnected());
	}

	// Job 3: refused credential, login refused by prosody, database error; report button.
	@Test public void failures() throws Exception {
		start(); reset();
		// nobody-refresh has no entry in the token server, so the token is refused, the
		// session-expired dialog shows and the stored credential becomes "".
		actv5 a = fail("nobody-refresh");
		assertEquals(str(R.string.PROMPT_SESSIONEXPIRE), shadowOf(dialog()).getMessage().toString());
		assertEquals("", new AuthStore(prefs("im_auth")).getCredentials()[0]);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.showblock).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.checklayout).getVisibility());
		// mallory-refresh gets a token that the chat server refuses; the credential is kept, and
		// the dialog ends with an account page address.
		a = fail("mallory-refresh");
		assertEquals("mallory-refresh", new AuthStore(prefs("im_auth")).getCredentials()[0]);
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("https://accounts.google.com"));
		// The negative button starts a chooser carrying a report text.
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent c = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, c.getAction());
		assertTrue(((Intent) c.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("passr"));
		// Gives actv5 a standing session, so the relaunch below goes straight to the database.
		login("alice-refresh", R.id.offline); // a session stands, as on a relaunch
		a.deleteDatabase("immnavigator.db");
		// A directory at the database path stops the database from opening, so the relaunch with
		// reconnect shows the database error.
		assertTrue(a.getDatabasePath("immnavigator.db").mkdirs());
		actv5.loginCompleted = false;
		Robolectric.buildActivity(actv5.class, new Intent().putExtra("reconnect", true)).setup();
		await(() -> actv5.loginCompleted);
		assertEquals(str(R.string.PROMPT_DATABASEERROR), shadowOf(dialog()).getTitle().toString());
	}

	// Job 4: the logout layout's buttons, on actv5 opened again while signed in; then the form
	// shows the stored automatic choice, and a sign-in stores the boxes' choices.
	@Test public void logoutButtons() throws Exception {
		signIn("alice");
		// Kept, to prove that reopening actv5 while signed in does not sign in again.
		AppConfig s = actv5.session;
		// Stored before reopening, so the form shown after logout reflects them.
		prefs("im_navigator").edit().putBoolean("autologon", true).putBoolean("offline", true).commit();
		actv5 a = Robolectric.buildActivity(actv5.class).setup().get();
		assertEquals("alice@localhost", text(a, R.id.User));
		assertSame(s, actv5.session); // no second sign-in
		// Clears the earlier start of MainTabActv, so next(a) sees only what the Roster button
		// starts.
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(R.id.Roster).performClick();
		assertEquals(MainTabActv.class.getName(), next(a));
		// The first press stores locationmode 2 and shows LOCMODE_OFF; the second press sets
		// AppConfig.locationMode to -1.
		a.findViewById(R.id.LocationModeBtn).performClick();
		assertEquals(2, prefs("im_navigator").getInt("locationmode", -1));
		assertEquals(str(R.string.LOCMODE_OFF), text(a, R.id.LocationMode));
		a.findViewById(R.id.LocationModeBtn).performClick();
		assertEquals(-1, AppConfig.locationMode);
		a.findViewById(R.id.PowerSaveBtn).performClick();
		assertTrue(myservice.gpsAlwaysOn && prefs("im_navigator").getBoolean("gpsalwayson", false));
		assertEquals(str(R.string.PS_OFF), text(a, R.id.PowerSaveMode));
		Location l = new Location("network");
		l.setLatitude(48.5);
		// The simulated network fix is what the map button passes to MyMap as the "place" extra
		// (latitude 48.5).
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		a.findViewById(R.id.mymapbtn).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(MyMap.class.getName(), map.getComponent().getClassName());
		assertEquals(48.5, ((PlaceInfo) map.getSerializableExtra("place")).getLatitude(), 0);
		// Logout disconnects and clears the session, the service and islogon, then shows the form.
		a.findViewById(R.id.Logout).performClick();
		assertFalse(actv5.connection.isConnected());
		assertNull(actv5.session);
		assertNull(actv5.chatService);
		assertFalse(prefs("im_navigator").getBoolean("islogon", true));
		CheckBox box = a.findViewById(R.id.autologon);
		assertTrue(box.isChecked());
		// Unchecking and signing in shows that the sign-in stores the boxes' states, replacing
		// both stored true values.
		box.setChecked(false);
		actv5.loginCompleted = false;
		a.findViewById(R.id.signin).performClick();
		await(() -> actv5.loginCompleted);
		assertFalse(prefs("im_navigator").getBoolean("autologon", true));
		assertFalse(prefs("im_navigator").getBoolean("offline", true));
	}

	// Job 5: the service reconnects, starts its task once, shares with the granted buddy unless
	// paused; a buddy's location reaches the map showing him.
	@Test public void service() throws Exception {
		start(); reset();
		// Set before signIn; reset clears gpsAlwaysOn, so the true seen below was read from the
		// preference.
		prefs("im_navigator").edit().putBoolean("gpsalwayson", true).commit();
		actv5 a = signIn("alice");
		assertTrue(myservice.gpsAlwaysOn);
		myservice svc = actv5.chatService;
		XMPPTCPConnection bob = buddy("bob");
		List<Message> got = new CopyOnWriteArrayList<>();
		// Records only messages from alice that carry a "lat" property.
		bob.addAsyncStanzaListener(s -> { if (getProperty((Message) s, "lat") != null) got.add((Message) s); }, StanzaTypeFilter.MESSAGE);
		try {
			AppHelper.promptLocationPermission("bob@localhost", a);
			// The positive button grants bob, so location shares go to him.
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppConfig.lastLocation = new Location("gps");
			// A paused main tab holds the service's sharing back.
			ActivityController<MainTabActv> tab = Robolectric.buildActivity(MainTabActv.class).setup().pause();
			actv5.session.disconnect();
			svc.messageHandler.sendEmptyMessage(0);
			// After a reconnect, the service's background task must exist before the test checks
			// it.
			await(() -> actv5.session.isConnected() && svc.backgroundTask != null);
			AsyncTask<?, ?, ?> task = svc.backgroundTask;
			// More ticks while paused must neither start a second task nor send anything.
			svc.handler.sendEmptyMessage(0);
			svc.messageHandler.sendEmptyMessage(1); // paused: sends nothing
			idle();
			assertSame(task, svc.backgroundTask);
			tab.resume();
			AppConfig.lastLocation.setLatitude(3.5);
			// Once the tab is resumed, a tick sends the current latitude, 3.5, to bob.
			svc.messageHandler.sendEmptyMessage(1);
			await(() -> got.size() > 0);
			assertEquals("3.5", getProperty(got.get(0), "lat"));
			ActivityController<MapViewIM> map = Robolectric.buildActivity(MapViewIM.class, new Intent(null, Uri.parse("xmpp:bob@localhost"))).setup();
			MessageBuilder m = bob.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom("alice@localhost")).ofType(Message.Type.chat);
			addProperty(m, "lat", "5.0");
			addProperty(m, "lon", "6.0");
			bob.sendStanza(m.build());
			// A lat of 5.0 from bob becomes 5000000 in E6 on the map opened on his xmpp: URI.
			await(() -> map.get().targetPoint.getLatitudeE6() == 5000000);
			map.pause();
		} finally {
			bob.disconnect();
		}
	}

	// Job 6: a lost connection restarts the app with "reconnect", which signs in again; the old
	// session, which the service reconnected meanwhile, goes offline: bob's message lands once.
	@Test public void restartApp() throws Exception {
		actv5 a = signIn("alice");
		shadowOf(a).clearNextStartedActivities();
		// Code 0 on actv5's handler is handled as a lost connection: the connection is dropped,
		// and a restart intent with reconnect=true is started.
		a.handler.sendEmptyMessage(0);
		idle();
		assertNull(actv5.connection);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue(i.getBooleanExtra("reconnect", false));
		AppConfig old = actv5.session;
		// The old session is brought back by the service first, so both sessions are briefly
		// online.
		actv5.chatService.messageHandler.sendEmptyMessage(0); // the network comes back
		await(() -> old.isConnected());
		actv5.loginCompleted = false;
		Robolectric.buildActivity(actv5.class, i).setup();
		await(() -> actv5.loginCompleted);
		assertTrue(actv5.session.isConnected());
		// The new sign-in took the old session offline.
		assertFalse(old.isConnected());
		XMPPTCPConnection bob = buddy("bob");
		for (String t : new String[] {"hi", "bye"})
			bob.sendStanza(bob.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom("alice@localhost")).ofType(Message.Type.chat).setBody(t).build());
		await(() -> actv5.conversations.containsKey("bob@localhost") && actv5.conversations.get("bob@localhost").size() > 1);
		bob.disconnect();
		// Had the message arrived on both sessions, entry 1 would be a second "hi"; "bye" there
		// shows that each message landed once.
		assertEquals("bye", actv5.conversations.get("bob@localhost").get(1).getMessage());
	}

	// Job 7: an xmpp: URI runs through UriHandleTask to handleUri; dialog closed, orientation unlocked.
	@Test public void uri() throws Exception {
		reset();
		// An offline sign-in is enough, since the URI is handled by the app.
		login("alice-refresh", R.id.offline);
		actv5 a = Robolectric.buildActivity(actv5.class, new Intent(Intent.ACTION_VIEW, Uri.parse("xmpp:bob@localhost?subscribe"))).setup().get();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		// The subscribe query makes handleUri toast URI_SUBSCRIBED followed by the jid.
		assertEquals(str(R.string.URI_SUBSCRIBED) + " bob@localhost", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
	}

	// Job 8: requestAccessToken returns the stand-in's raw answer.
	@Test public void requestAccessToken() throws Exception {
		start(); reset();
		// TokenServer maps NAME-refresh to NAMEpass, so bob-refresh yields bobpass inside the
		// returned JSON body.
		assertEquals("{\"access_token\":\"bobpass\",\"token_type\":\"Bearer\",\"expires_in\":3600}", AppHelper.requestAccessToken("bob-refresh"));
	}
}
