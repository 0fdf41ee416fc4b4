/*
 * Robolectric tests of the main tab against a local XMPP server from TestServers: each test builds
 * MainTabActv from the activity carol's sign-in starts, while dave's own Smack connection sends
 * her subscription requests, location requests and messages. Helpers poll with await for dialogs,
 * notifications, toasts and broadcasts, then read back the app's statics, its database and its ad
 * request extras. dave and any extra connection are closed after each test.
 */
package cynotor.sn.immnavigatorlite;

import static android.content.DialogInterface.*;
import static cynotor.sn.immnavigatorlite.TestServers.await;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Environment;
import android.widget.*;
import com.google.ads.consent.*;
import java.io.File;
import java.util.*;
import org.jivesoftware.smack.packet.*;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.*;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The main tab (pages, contacts, joint and location requests, messages): carol signs in (signIn resets the app); dave is the buddy. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
	static final String DAVE = "dave@localhost", CAROL = "carol@localhost";
	/**
	 * Negative first, then positive, so loops over it reject or block before accepting or
	 * granting.
	 */
	static final int[] BUTTONS = {BUTTON_NEGATIVE, BUTTON_POSITIVE};
	/**
	 * kick is opened only by actionBarIcon, hence the null check in stop.
	 */
	XMPPTCPConnection dave, kick;
	MainTabActv tab;

	@Before
	public void start() throws Exception {
		dave = TestServers.buddy("dave");
		tab = main();
	}

	@After
	public void stop() {
		dave.disconnect();
		if (kick != null) kick.disconnect();
	}

	static MainTabActv main() throws Exception {
		// The sign-in screen's started activity, with its intent, becomes the tab; setup runs it
		// through create, start and resume.
		return buildActivity(MainTabActv.class, shadowOf(TestServers.signIn("carol")).getNextStartedActivity()).setup().get();
	}

	/**
	 * Waits for a showing dialog whose message holds text (an empty text matches any), presses the
	 * button, then idles the main looper so work the listener posted runs before the asserts.
	 */
	static AlertDialog click(String text, int which) throws Exception {
		await(() -> { var d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && ("" + shadowOf(d).getMessage()).contains(text); });
		var d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
		return d;
	}

	/**
	 * Notifications are posted with dave's jid as tag; null means none is showing.
	 */
	Notification n(int id) {
		return shadowOf(tab.getSystemService(NotificationManager.class)).getNotification(DAVE, id);
	}

	/**
	 * Consumes the next started activity from the shadow's queue.
	 */
	String started() {
		return shadowOf(tab).getNextStartedActivity().getComponent().getShortClassName();
	}

	// dave (accepting all requests) drops carol and asks to join her.
	void joint() throws Exception {
		Roster r = Roster.getInstanceFor(dave);
		r.setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		// The reload makes getEntries current, so the removal loop really empties dave's roster.
		r.reloadAndWait();
		for (var e : r.getEntries()) r.removeEntry(e);
		dave.sendStanza(dave.getStanzaFactory().buildPresenceStanza().to(CAROL).ofType(Presence.Type.subscribe).build());
	}

	/**
	 * prop adds a Jive property, such as "locreq" for a location request or "image" for a photo.
	 */
	void send(String body, String prop, String value) throws Exception {
		var m = dave.getStanzaFactory().buildMessageStanza().to(CAROL).setBody(body);
		if (prop != null) JivePropertiesManager.addProperty(m, prop, value);
		dave.sendStanza(m.build());
	}

	// Job 1: pages and titles; Search refreshes, Contacts hides the keyboard.
	@Test
	public void pages() throws Exception {
		var pager = (android.support.v4.view.ViewPager) tab.findViewById(R.id.pager);
		var a = pager.getAdapter();
		assertEquals("Place Contacts Search", a.getPageTitle(0) + " " + a.getPageTitle(1) + " " + a.getPageTitle(2));
		pager.setCurrentItem(2);
		var imm = tab.getSystemService(android.view.inputmethod.InputMethodManager.class);
		imm.showSoftInput(pager, 0);
		pager.setCurrentItem(1);
		// Leaving Search for Contacts must hide the keyboard shown on the Search page.
		assertFalse(shadowOf(imm).isSoftInputVisible());
		actv5.recentMessages.add(new ContactItem(false, "hello", Calendar.getInstance()));
		pager.setCurrentItem(2);
		// The message was added after Search first refreshed, so one row means returning to the
		// page refreshed it with the empty query.
		assertEquals(1, SearchFragment.instance.rows.size());
	}

	// Job 2: Contacts lists the server roster; buddy menu and main menu open the screens.
	@Test
	public void contacts() throws Exception {
		joint();
		click("wants to add", BUTTON_POSITIVE);
		// Signs in again so the contact list is built from the server roster that now holds dave.
		tab = main();
		var list = RosterList.instance;
		var row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("dave", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.avatar)).getDrawable());
		String s = "";
		for (int k = 0; k < 6; k++) {
			// Rounds 0 to 2 tap dave's row and pick dialog item k; rounds 3 to 5 pick main menu
			// items; each records the started screen and whether its data or extras name dave.
			if (k < 3) list.onListItemClick(null, row, 0, 0);
			if (k < 3) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(k);
			else shadowOf(tab).clickMenuItem(new int[]{R.id.menu_myinfo, R.id.menu_avatar, R.id.menu_grants}[k - 3]);
			Intent i = shadowOf(tab).getNextStartedActivity();
			s += i.getComponent().getShortClassName() + ("" + i.getData() + i.getExtras()).contains(DAVE) + " ";
		}
		// Only the three buddy items pass dave along.
		assertEquals(".MapViewIMtrue .DirectionActivitytrue .PhotoTalkActvtrue .MyInfoActivityfalse .AvatarActvfalse .GrantListActvfalse ", s);
	}

	// Job 3: joint dialog 7: Cancel rejects; Accept approves, subscribes, notifies.
	@Test
	public void jointRequest() throws Exception {
		var got = new java.util.concurrent.CopyOnWriteArrayList<String>();
		// Records every non-IQ stanza dave receives, as XML.
		dave.addAsyncStanzaListener(s -> got.add(s.toXML().toString()), s -> !(s instanceof IQ));
		for (int which : BUTTONS) {
			joint();
			await(() -> n(888) != null);
			click("wants to add", which);
			// Answering either way cancels notification 888 and returns to MainTabActv.
			assertNull(n(888));
			assertEquals(".MainTabActv", started());
		}
		// Cancel's 'unsubscribed', Accept's 'subscribed' and 'subscribe', and the acceptance
		// notice must all reach dave.
		for (String w : new String[]{"'unsubscribed'", "'subscribed'", "'subscribe'", " accepted your request"})
			await(() -> got.stream().anyMatch(x -> x.contains(w)));
	}

	/**
	 * Grant values of dave's grantlist rows joined with no separator, then the in-memory grant;
	 * after Block then Grant, "01true".
	 */
	String rows() {
		return android.database.DatabaseUtils.stringForQuery(new AccountDbHelper(tab).getReadableDatabase(),
				"select group_concat(\"grant\", '') from grantlist where jid=?", new String[]{DAVE}) + actv5.grants.get(DAVE);
	}

	// Job 4: location dialog 8: Block, Grant store the grant; the grant list's switch.
	@Test
	public void locationRequest() throws Exception {
		for (int which : BUTTONS) {
			// Each round starts with no grant, so the request raises dialog 8 again.
			actv5.grants.remove(DAVE);
			send("", "locreq", "1");
			await(() -> n(777) != null);
			click("asks to see your location", which);
			assertNull(n(777));
			assertEquals(".MainTabActv", started());
			var b = shadowOf(tab).getBroadcastIntents();
			// The latest broadcast must carry message 77 whose GrantEvent matches the grant just
			// stored.
			android.os.Message m = b.get(b.size() - 1).getParcelableExtra("MessageEvent");
			GrantEvent e = (GrantEvent) m.getData().getSerializable("data");
			assertEquals("77 " + DAVE + " " + actv5.grants.get(DAVE), m.what + " " + e.getJid() + " " + e.isGranted());
		}
		assertEquals("01true", rows());
		var lv = (ListView) buildActivity(GrantListActv.class).setup().get().findViewById(R.id.grants);
		var sw = (Switch) lv.getAdapter().getView(0, null, lv).findViewById(R.id.grantswitch);
		sw.performClick();
		// Toggling the grant list's first switch turns its stored 0 into 1.
		assertEquals("11true", rows());
	}

	/**
	 * The resource the home icon's drawable came from, which shows the connection state.
	 */
	int iconId() {
		return shadowOf(((ImageView) tab.findViewById(android.R.id.home)).getDrawable()).getCreatedFromResId();
	}

	// Job 5: the action bar icon follows the connection (IconUpdateHandler 0, 1).
	@Test
	public void actionBarIcon() throws Exception {
		// A login on the app's resource makes the server drop its session.
		kick = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setUsernameAndPassword("carol", "carolpass")
				.setXmppDomain("localhost").setHost("localhost").setSecurityMode(org.jivesoftware.smack.ConnectionConfiguration.SecurityMode.disabled)
				.setResource(actv5.connection.getUser().getResourcepart()).build());
		kick.connect().login();
		// The server dropping the session triggers connectionClosedOnError, whose message 0 swaps
		// in disconnect5.
		await(() -> iconId() == R.drawable.disconnect5);
		// Network back: the service's connectivity receiver signs the session in again.
		tab.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		// Login succeeds again, authenticated sends message 1, and the normal icon returns.
		await(() -> iconId() == R.drawable.icon);
	}

	/**
	 * The stored EU and non-personalized flags, then the AdMob request's "npa" extra, or null when
	 * the request has no extras bundle.
	 */
	static String npa(MainTabActv t) {
		var b = t.adView.getAdRequest().getNetworkExtrasBundle(com.google.ads.mediation.admob.AdMobAdapter.class);
		var p = t.getSharedPreferences("myads_consent", 0);
		return p.getBoolean("isEU", false) + " " + p.getBoolean("isNPA", false) + " " + (b == null ? null : b.getString("npa"));
	}

	// Job 6: ad consent listeners; market link; the dismiss and cancel listeners.
	@Test
	public void consent() throws Exception {
		click("personalized", BUTTON_NEGATIVE);
		// Declining personalized ads stores non-personalized and adds "npa" 1 to the request.
		assertEquals("true true 1", npa(tab));
		shadowOf(tab).clickMenuItem(R.id.menu_privacy);
		click("personalized", BUTTON_POSITIVE);
		// Choosing personalized clears the flag and drops the extras bundle.
		assertEquals("true false null", npa(tab));
		var info = ConsentInformation.getInstance(tab);
		info.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
		var intent = new Intent(tab.getIntent()).putExtra("IMMShowInterstitial", true);
		for (int which : BUTTONS) {
			tab = buildActivity(MainTabActv.class, intent).setup().get();
			// The first round is treated as in the EEA; after the flag is cleared the second round
			// reports no EU yet still requests "npa" 1.
			assertEquals(which == BUTTON_NEGATIVE ? "true true 1" : "false false 1", npa(tab));
			assertFalse(click("Rate it", which).isShowing());
			info.setRequestLocationInEeaOrUnknown(false);
		}
		// The positive answer to the rate dialog opens the store page.
		assertEquals("market://details?id=cynotor.sn.immnavigatorlite", shadowOf(tab).getNextStartedActivity().getDataString());
		shadowOf(tab).clickMenuItem(R.id.menu_about);
		// The empty text matches the about dialog, which the positive button closes.
		assertFalse(click("", BUTTON_POSITIVE).isShowing());
	}

	static String toast() {
		var t = ShadowToast.getLatestToast();
		if (t == null) return "";
		// The message toast's inner layout holds the sender at child 0 and the text at child 2.
		var l = (LinearLayout) ((LinearLayout) t.getView()).getChildAt(1);
		return ((TextView) l.getChildAt(0)).getText() + " " + ((TextView) l.getChildAt(2)).getText();
	}

	// Job 7: a buddy's text and photo messages, 20 at most, and the avatar toast.
	@Test
	public void messages() throws Exception {
		joint();
		click("wants to add", BUTTON_POSITIVE);
		send("hi carol", null, null);
		await(() -> toast().equals("dave : hi carol"));
		send("pic", "image", ImageCodec.encode("JPEG".getBytes()));
		await(() -> toast().equals("dave : pic"));
		List<ContactItem> recent = actv5.recentMessages, talk = actv5.conversations.get(DAVE);
		File imm = new File(Environment.getExternalStorageDirectory(), "IMM");
		// Both lists run oldest first, so index 1 is the photo.
		File f1 = new File(imm, recent.get(1).getImagePath()), f2 = new File(imm, talk.get(1).getImagePath());
		// "JPEG" is four bytes, so both saved photo files hold 4 bytes.
		assertEquals("4 4 hi carol", f1.length() + " " + f2.length() + " " + talk.get(0).getMessage());
		for (int k = 0; k < 20; k++) send("m" + k, null, null);
		await(() -> toast().equals("dave : m19"));
		// Twenty-two messages leave twenty in each list, with m0 now oldest.
		assertEquals("20 20 m0 m0", recent.size() + " " + talk.size() + " " + recent.get(0).getMessage() + " " + talk.get(0).getMessage());
		// Dropping the photo item also deletes its file.
		assertFalse(f1.exists() || f2.exists());
		actv5.rosterEntries.get(DAVE).setAvatar("%"); // undecodable: the default icon
		send("bad", null, null);
		// The toast still shows when the avatar cannot be decoded.
		await(() -> toast().equals("dave : bad"));
	}
}
