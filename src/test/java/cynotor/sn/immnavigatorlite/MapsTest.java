/*
 * Robolectric tests for the map screens MyMap, MapViewIM and DirectionActivity, run against the
 * test XMPP servers in TestServers. grace signs in as the app user, and heidi connects as a second
 * client: her StanzaCollector captures the chat messages the app sends, and props sends her
 * replies as Jive properties. Positions are injected through the shadow LocationManager, and a
 * maps app only exists after mapsApp registers one, so the "not installed" alert comes first. The
 * helpers reduce UI state to short strings (at, steps, alert) for the assertions, and tests share
 * static session state in actv5, so most begin with signIn or reset.
 */
package cynotor.sn.immnavigatorlite;

import static cynotor.sn.immnavigatorlite.DirectionActivity.formatPoint;
import static cynotor.sn.immnavigatorlite.TestServers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.location.*;
import android.net.Uri;
import android.os.*;
import android.view.KeyEvent;
import com.google.android.maps.MapView;
import org.jivesoftware.smack.StanzaCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.*;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import java.util.Locale;

/** Maps and directions; grace signs in, heidi is her buddy. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
	/**
	 * formatPoint output for the three fixes used below (25.5/121.5, 24.25/120.75, 25.25/121.75),
	 * written with six decimals as the map centre and route assertions compare it.
	 */
	static final String HEIDI = "heidi@localhost", HERE = "25.500000,121.500000",
			THERE = "24.250000,120.750000", DEST = "25.250000,121.750000";
	static final KeyEvent BACK = new KeyEvent(0, KeyEvent.KEYCODE_BACK);

	static void fix(Context c, double lat, double lon) {
		// Only the "gps" provider's last known location is set, so the app sees this as its own
		// position and any network fix stays absent.
		Location l = new Location("gps");
		l.setLatitude(lat); l.setLongitude(lon);
		shadowOf((LocationManager) c.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", l);
	}

	// An app that views street-view and navigation links.
	static void mapsApp(Context c) throws Exception {
		// The component is registered with an ACTION_VIEW filter for both the street-view and the
		// navigation scheme, so the app's intent resolution finds a handler instead of showing
		// ALERT_MAPNOTINSTALLED.
		ComponentName cn = new ComponentName("com.google.android.apps.maps", "Maps");
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addDataScheme("google.streetview"); f.addDataScheme("google.navigation");
		ShadowPackageManager pm = shadowOf(c.getPackageManager());
		// The activity is added before its filter, because the filter is attached to an already
		// registered component.
		pm.addActivityIfNotPresent(cn);
		pm.addIntentFilterForActivity(cn, f);
	}

	// heidi to grace, with properties (name, value, ...).
	static void props(XMPPTCPConnection c, String... kv) throws Exception {
		// Built on heidi's connection and addressed to grace's bare JID, so it arrives as a chat
		// from heidi.
		MessageBuilder m = c.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom("grace@localhost"));
		// The varargs are read as name/value pairs, two at a time: props(heidi, "lat", "24.25",
		// "lon", "120.75") adds two properties. An odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < kv.length; i += 2) JivePropertiesManager.addProperty(m, kv[i], kv[i + 1]);
		c.sendStanza(m.ofType(Message.Type.chat).build());
	}

	// heidi's next message with the property (null: a body).
	static Message got(StanzaCollector in, String prop) throws Exception {
		// Each wait lasts up to 20 s. Messages that don't match are consumed and dropped, so a
		// later got can't see them. A timeout returns null, ends the loop and fails with the
		// missing property's name.
		for (Message m; (m = in.nextResult(20000)) != null;)
			if (prop == null ? m.getBody() != null : JivePropertiesManager.getProperty(m, prop) != null) return m;
		throw new AssertionError(prop);
	}

	/**
	 * The result is "previous next" as booleans. For example, "false true" is the first of several
	 * steps.
	 */
	static String steps(DirectionActivity d) { return d.previousButton.isEnabled() + " " + d.nextButton.isEnabled(); }

	static String at(MapView v) { return formatPoint(v.getMapCenter()); }

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no alert has been shown yet. String.valueOf turns a dialog without a
		// message into "null" rather than throwing.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	static String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs whatever the click posted to the main looper, so assertions see its effects.
		ShadowLooper.idleMainLooper();
	}

	static MyMap myMap() {
		PlaceInfo p = new PlaceInfo();
		p.setLatitude(25.5); p.setLongitude(121.5);
		// Builds MyMap directly with a place extra at 25.5/121.5, bypassing the home screen, so it
		// also works after reset without a session.
		return Robolectric.buildActivity(MyMap.class, new Intent().putExtra("place", p)).setup().get();
	}

	static Intent buddyMap() { return new Intent(Intent.ACTION_VIEW, Uri.parse("xmpp:" + HEIDI)); }

	static ActivityController<DirectionActivity> directions() {
		// setup() runs create through resume, and the activity then asks heidi for her location
		// (the tests wait for "locreq").
		return Robolectric.buildActivity(DirectionActivity.class, new Intent().putExtra("jid", HEIDI)).setup();
	}

	/** MyMap job: one marker titled with the place (tap: title), find-me, pause/resume, title, back. */
	@Test
	public void myMapShowsPlace() throws Exception {
		actv5 home = signIn("grace");
		fix(home, 25.5, 121.5);
		// Cleared so that the next started activity is the one launched by the my-map button, not
		// one from sign-in.
		shadowOf(home).clearNextStartedActivities();
		click(home, R.id.mymapbtn);
		ActivityController<MyMap> c = Robolectric.buildActivity(MyMap.class, shadowOf(home).getNextStartedActivity()).setup();
		MyMap m = c.get();
		MapView mv = m.findViewById(R.id.myMapView1);
		PlaceOverlay o = (PlaceOverlay) mv.getOverlays().get(0);
		// Overlay count times item count is 1 only when both are 1, since neither can be negative.
		assertEquals(1, mv.getOverlays().size() * o.size());
		assertEquals(HERE, at(mv));
		// Tapping the only marker's own point must be handled (true) and shows the TALK_ME toast.
		assertTrue(o.onTap(o.getItem(0).getPoint(), mv));
		assertEquals(str(R.string.TALK_ME), ShadowToast.getTextOfLatestToast());
		fix(m, 24.25, 120.75);
		click(m, R.id.findbtn);
		assertEquals(THERE, at(mv));
		c.pause();
		assertTrue(myservice.paused);
		c.resume();
		assertFalse(myservice.paused);
		// The title bar is as high as its buttons need, so their labels show.
		android.view.View back = m.findViewById(R.id.backbtn);
		int h = back.getHeight();
		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is the button's wanted
		// height. If the laid-out height equals it, the button wasn't squeezed.
		back.measure(0, 0);
		assertEquals(back.getMeasuredHeight(), h);
		click(m, R.id.backbtn);
		assertTrue(m.isFinishing());
	}

	/** MyMap: find-me without a fix; street view without/with an app; back key; menu back. */
	@Test
	public void myMapButtons() throws Exception {
		// No session and no fix here, so find-me falls back to the "location not found" toast.
		reset();
		MyMap m = myMap();
		click(m, R.id.findbtn);
		assertEquals(str(R.string.ALERT_MYLOCNOTFOUND), ShadowToast.getTextOfLatestToast());
		click(m, R.id.streetviewbtn);
		assertEquals(str(R.string.ALERT_MAPNOTINSTALLED), alert());
		mapsApp(m);
		click(m, R.id.streetviewbtn);
		// The link uses the place's doubles as Java prints them (25.5, not six decimals).
		assertEquals("google.streetview:cbll=25.5,121.5", shadowOf(m).getNextStartedActivity().getDataString());
		// && short-circuits, so isFinishing is only checked when onKeyDown reported it handled the
		// key.
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, BACK) && m.isFinishing());
		// A fresh instance is needed because the previous one is already finishing.
		m = myMap();
		shadowOf(m).clickMenuItem(R.id.menuBack);
		assertTrue(m.isFinishing());
	}

	/** MapViewIM job: controls, worker asks location, send, message 2, back to MainTabActv, relogin. */
	@Test
	public void mapViewForBuddy() throws Exception {
		fix(signIn("grace"), 25.5, 121.5);
		XMPPTCPConnection heidi = buddy("heidi");
		// Created before the activity starts, so the location request sent during setup is
		// captured.
		StanzaCollector in = heidi.createStanzaCollector(MessageTypeFilter.CHAT);
		ActivityController<MapViewIM> c = Robolectric.buildActivity(MapViewIM.class, buddyMap());
		try {
			MapViewIM m = c.setup().get();
			got(in, "locreq");
			// Both controls sit inside the map view, not elsewhere in the layout.
			assertSame(m.mapView, m.talkButton.getParent());
			assertSame(m.mapView, m.allFriendsButton.getParent());
			assertNull(m.findViewById(R.id.Logout));
			// The talk button must come first: until it is pressed no view with id Logout exists,
			// and click would dereference null. The Logout view that appears then sends the typed
			// text.
			m.talkButton.performClick();
			m.messageInput.setText("hi heidi");
			click(m, R.id.Logout);
			assertEquals("hi heidi", got(in, null).getBody());
			props(heidi, "lat", "24.25", "lon", "120.75");
			// Awaited, because the buddy's location arrives on the XMPP thread before it moves the
			// map.
			await(() -> THERE.equals(at(m.mapView)));
			m.allFriendsButton.performClick();
			// The all-friends button recentres on grace's own fix (HERE).
			assertEquals(HERE, at(m.mapView));
			assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
			Intent i = shadowOf(m).getNextStartedActivity();
			assertEquals(MainTabActv.class.getName(), i.getComponent().getClassName());
			assertTrue(i.getBooleanExtra("IMMShowInterstitial", false));
			// A later login tells the map's handler too (what 1, no location): no crash.
			boolean[] told = {false};
			// The handler is registered on the shared session. Disconnecting and resuming forces a
			// fresh login, and the await proves the login notification reached registered
			// handlers.
			actv5.session.registerHandler(new Handler(Looper.getMainLooper(), msg -> told[0] = true));
			actv5.connection.disconnect();
			actv5.session.resume();
			await(() -> told[0]);
		} finally {
			// Runs even when an assertion fails, so the activity is paused and heidi's connection
			// is closed before the next test.
			c.pause();
			heidi.disconnect();
		}
	}

	/** MapViewIM without a session goes to actv5. */
	@Test
	public void mapViewWithoutSession() {
		reset();
		MapViewIM m = Robolectric.buildActivity(MapViewIM.class, buddyMap()).setup().get();
		assertEquals(actv5.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertTrue(m.isFinishing());
	}

	/** DirectionActivity job: navigate (2, 60, 61), route, steps (22), snippet, list, failures (90). */
	@Test
	public void directionsToBuddy() throws Exception {
		fix(signIn("grace"), 25.5, 121.5);
		XMPPTCPConnection heidi = buddy("heidi");
		// setDefault is JVM-wide, so the original locale is kept and restored both after the
		// navigate link and in finally, keeping other tests out of pt-BR.
		Locale locale = Locale.getDefault();
		try {
			StanzaCollector in = heidi.createStanzaCollector(MessageTypeFilter.CHAT);
			ActivityController<DirectionActivity> c = directions();
			DirectionActivity d = c.get();
			got(in, "locreq");
			props(heidi, "lat", "25.25", "lon", "121.75");
			// Once heidi's location arrives the activity tries to open navigation by itself, and
			// with no maps app registered yet that ends in this alert.
			await(() -> str(R.string.ALERT_MAPNOTINSTALLED).equals(alert()));
			assertEquals(HERE, formatPoint(d.startPoint));
			assertEquals(1, d.placeOverlay.size());
			assertEquals(DEST, d.placeOverlay.getItem(0).getTitle());
			mapsApp(d);
			// A decimal comma stays out of the link.
			Locale.setDefault(new Locale("pt", "BR"));
			click(d, R.id.navigate);
			// Awaited because the navigation intent is started after posted work, not inside the
			// click.
			await(() -> shadowOf(d).peekNextStartedActivity() != null);
			assertEquals("google.navigation:q=" + DEST, shadowOf(d).getNextStartedActivity().getDataString());
			Locale.setDefault(locale);
			// Pausing and resuming triggers the route request. direction is non-null once the
			// route has loaded.
			c.pause().resume();
			await(() -> d.direction != null);
			assertEquals("false true", steps(d));
			assertSame(d.mapView, d.snippetView.getParent());
			// The route has four steps (later steps 1 to 3 are removed), so three clicks go from
			// index 0 to 3, the last step, where only previous stays enabled.
			click(d, R.id.next); click(d, R.id.next); click(d, R.id.next);
			assertEquals("true false", steps(d));
			assertEquals("Destination\n" + DEST, d.snippetView.getText().toString());
			click(d, R.id.steplist);
			// The list opens with the current step (index 3) checked.
			assertEquals(3, Robolectric.buildActivity(DirectionList.class, shadowOf(d).getNextStartedActivity()).setup().get().getListView().getCheckedItemPosition());
			// Back from the list: the same step, no new request.
			int shown = ShadowDialog.getShownDialogs().size();
			c.pause().resume();
			ShadowLooper.idleMainLooper();
			assertEquals("true false", steps(d));
			// An unchanged count of shown dialogs shows no progress dialog opened, so resuming
			// reused the loaded route.
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
			click(d, R.id.previous);
			assertEquals("true true", steps(d));
			// The markers stand apart: a tap on the start shows the first step.
			assertTrue(d.placeOverlay.onTap(d.startPoint, d.mapView));
			assertEquals("Head south-east for 12.5 km\n" + HERE, d.snippetView.getText().toString());
			// A route of one step: both buttons off.
			d.direction.getSteps().subList(1, 4).clear();
			d.handler.obtainMessage(22, 0).sendToTarget();
			ShadowLooper.idleMainLooper();
			assertEquals("false false", steps(d));
			// From the buddy's own point there is no route.
			fix(d, 25.25, 121.75);
			click(d, R.id.navigate);
			// The request is flagged pending first and only sent on the following resume, which
			// fails here because start and destination coincide.
			await(() -> d.routePending);
			c.pause().resume();
			await(() -> str(R.string.PROMPT_DIRECTIONERROR).equals(alert()));
			// A what 90 failure (arg1 4) clears the step buttons, removes the snippet from the map
			// and leaves the error alert showing.
			d.handler.obtainMessage(90, 4, 0).sendToTarget();
			ShadowLooper.idleMainLooper();
			assertEquals("false false", steps(d));
			assertNull(d.snippetView.getParent());
			assertEquals(str(R.string.PROMPT_DIRECTIONERROR), alert());
		} finally {
			Locale.setDefault(locale);
			heidi.disconnect();
		}
	}

	/** DirectionActivity: no fix / no contact point alerts; messages 5, 21, 8; failure 1 (90). */
	@Test
	public void directionAlertsAndMessages() throws Exception {
		signIn("grace");
		XMPPTCPConnection heidi = buddy("heidi");
		try {
			DirectionActivity d = directions().get();
			// No fix yet, so the alert blames the user's own location.
			click(d, R.id.navigate);
			assertEquals(str(R.string.PROMPT_LOCERROR_YOU), alert());
			fix(d, 25.5, 121.5);
			// Now a fix exists but heidi has sent no location, so the alert blames the contact.
			click(d, R.id.navigate);
			assertEquals(str(R.string.PROMPT_LOCERROR_CONTACT), alert());
			props(heidi, "place", "Cafe\nMain St\n555\n24.25\n120.75");
			await(() -> d.placeOverlay.size() == 1);
			assertEquals(THERE, at(d.mapView));
			assertEquals("Cafe", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertEquals(HEIDI + " " + str(R.string.PROMPT_PLACE_RECEIVED) + "\nMain St\n555", alert());
			props(heidi, "locreq", "1");
			// A location request from the buddy is announced with a toast of her JID.
			await(() -> HEIDI.equals(ShadowToast.getTextOfLatestToast()));
			d.handler.obtainMessage(90, 1, 0).sendToTarget();
			ShadowLooper.idleMainLooper();
			assertEquals(str(R.string.PROMPT_DIRECTIONERROR), alert());
		} finally {
			heidi.disconnect();
		}
	}
}
