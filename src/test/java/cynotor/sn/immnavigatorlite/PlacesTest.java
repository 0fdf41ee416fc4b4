/*
 * Drives the Place tab of the main tab activity for a signed-in erin, using Robolectric. Each test
 * seeds MyPlace rows, opens the tab from the intent that the sign-in started, then works the list,
 * its per-item menu or the add dialog. It checks both the database rows and what the list adapter
 * shows. The fields tabs, main and list are set by open, so open must run before row, rows, menu
 * or addDialog. idle drains the main looper so that posted work has run before the asserts.
 */
package cynotor.sn.immnavigatorlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Saved places, from erin's Place tab. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
	/**
	 * Kept so that a test can pause and resume the tab, which makes the list read the table again.
	 */
	ActivityController<MainTabActv> tabs;
	MainTabActv main;
	ListView list;

	@Before
	public void reset() {
		// App statics outlive a test in the sandbox; without this, a session or a locationMode
		// from an earlier test would carry over.
		TestServers.reset();
	}

	/** Stores the places as MyPlace rows, signs erin in and opens the Place tab. */
	void open(String... names) throws Exception {
		actv5 login = TestServers.signIn("erin");
		// The rows are written before the tab is built, so they appear on its first display.
		SQLiteDatabase db = new AccountDbHelper(login).getWritableDatabase();
		for (String n : names) {
			ContentValues cv = new ContentValues();
			cv.put("name", n);
			// Seven decimals let the other tests check the derived forms of this value: 35.1234567
			// becomes 35123456 in E6 and 35.123457 in the share link.
			cv.put("latitude", 35.1234567);
			cv.put("longitude", 139.5);
			db.insert("MyPlace", null, cv);
		}
		db.close();
		// setup() takes the tab through create, start and resume, so the list is filled when this
		// returns.
		tabs = Robolectric.buildActivity(MainTabActv.class, shadowOf(login).getNextStartedActivity()).setup();
		main = tabs.get();
		list = (ListView) main.findViewById(R.id.places);
	}

	String row(int i) {
		// A null convertView makes the adapter build a fresh row view from its current data at
		// position i.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.placename)).getText().toString();
	}

	int rows(String name) {
		SQLiteDatabase db = new AccountDbHelper(main).getReadableDatabase();
		// A bound argument keeps names with an apostrophe, such as Erin's cafe, from breaking the
		// query.
		int n = (int) android.database.DatabaseUtils.queryNumEntries(db, "MyPlace", "name=?", new String[]{name});
		db.close();
		return n;
	}

	/** Clicks the list item at pos and then menu item which; returns the started activity. */
	Intent menu(int pos, int which) {
		// A list click opens the item menu; the tests use index 0 for map, 1 modify, 2 send, 3
		// share and 4 delete.
		shadowOf(list).performItemClick(pos);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
		// Delete starts nothing and opens a dialog instead, so deletePlace ignores this return
		// value.
		return shadowOf(main).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	AlertDialog addDialog() {
		// The add button shows the add dialog; the latest dialog is taken to be that one.
		main.findViewById(R.id.addplace).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Sets the last known fix for one provider only, at coordinates unlike the seeded rows, so
	 * that tests can choose which provider has a fix.
	 */
	void fix(String provider) {
		Location l = new Location(provider);
		l.setLatitude(35.5);
		l.setLongitude(139.25);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, l);
	}

	/** Job 1: the Place tab lists the MyPlace rows by name. */
	@Test
	public void listShowsSavedPlaces() throws Exception {
		// The rows are inserted as Zoo then Bakery, but the list shows Bakery first, so it is
		// ordered by name and not by insertion.
		open("Zoo", "Bakery");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bakery", row(0));
		assertEquals("Zoo", row(1));
	}

	/** Job 2: adding a place at the current (gps) location stores the row and lists it. */
	@Test
	public void addPlaceAtCurrentLocation() throws Exception {
		open();
		// The GPS fix must exist before the add button is clicked.
		fix(LocationManager.GPS_PROVIDER);
		AlertDialog d = addDialog();
		((EditText) d.findViewById(R.id.placename_input)).setText("Erin's cafe");
		d.findViewById(R.id.add).performClick();
		assertFalse(d.isShowing());
		assertEquals(1, rows("Erin's cafe"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Erin's cafe", row(0));
	}

	/** Job 2, its rules: empty name, no location (none known or locationMode 2), duplicate name
	 *  (network fix), cancel. */
	@Test
	public void addPlaceRefusals() throws Exception {
		open("Erin's cafe");
		AlertDialog d = addDialog();
		TextView msg = d.findViewById(R.id.message);
		EditText name = d.findViewById(R.id.placename_input);
		View add = d.findViewById(R.id.add);
		// With an empty name the dialog stays open and shows no message.
		add.performClick();
		assertTrue(d.isShowing());
		assertEquals("", msg.getText().toString());
		name.setText("Park");
		// With a name but no known fix, the location error is shown.
		add.performClick();
		assertTrue(d.isShowing());
		assertEquals(main.getString(R.string.PROMPT_LOCERROR_YOU), msg.getText().toString());
		fix(LocationManager.NETWORK_PROVIDER);
		msg.setText("");
		// With locationMode 2, a known network fix still gives the location error.
		AppConfig.locationMode = 2;
		add.performClick();
		assertEquals(main.getString(R.string.PROMPT_LOCERROR_YOU), msg.getText().toString());
		// Back to the reset value: the network fix is now used, so the next refusal comes from the
		// duplicate name alone.
		AppConfig.locationMode = -1;
		name.setText("Erin's cafe");
		add.performClick();
		assertTrue(d.isShowing());
		assertEquals(main.getString(R.string.MYPLACE_DUPLICATE), msg.getText().toString());
		// No refused attempt stored a row.
		assertEquals(1, rows("Erin's cafe"));
		assertEquals(0, rows("Park"));
		// Any non-null values will do here, so that the clearing done by cancel can be seen.
		PlaceListFragment.photo = "cGhvdG8=";
		PlaceListFragment.pendingPlace = new PlaceInfo();
		d.findViewById(R.id.cancel).performClick();
		assertFalse(d.isShowing());
		assertNull(PlaceListFragment.photo);
		assertNull(PlaceListFragment.pendingPlace);
		assertFalse(PlaceListFragment.addMode);
		assertEquals(1, list.getAdapter().getCount());
	}

	/** Job 3, show in map: MyMap gets the place and marks it with its name. */
	@Test
	public void showInMap() throws Exception {
		open("Harbour");
		Intent i = menu(0, 0);
		assertEquals(MyMap.class.getName(), i.getComponent().getClassName());
		MyMap map = Robolectric.buildActivity(MyMap.class, i).setup().get();
		MapView mv = map.findViewById(R.id.myMapView1);
		// The test expects the first overlay to be a PlaceOverlay whose item 0 is the place.
		OverlayItem item = ((PlaceOverlay) mv.getOverlays().get(0)).getItem(0);
		assertEquals("Harbour", item.getTitle());
		// E6 values from the seed: 35.1234567 gives 35123456, and 139.5 gives 139500000.
		assertEquals(35123456, item.getPoint().getLatitudeE6());
		assertEquals(139500000, item.getPoint().getLongitudeE6());
	}

	/** Job 3, modify: PlaceEditActv refuses another place's name, saves the changes to the row; the list shows them on return. */
	@Test
	public void modifyPlace() throws Exception {
		open("Harbour", "Zoo");
		// Row 0 is Harbour, which sorts before Zoo.
		Intent i = menu(0, 1);
		PlaceEditActv edit = Robolectric.buildActivity(PlaceEditActv.class, i).setup().get();
		assertEquals("Harbour", edit.nameEdit.getText().toString());
		edit.nameEdit.setText("Zoo");
		edit.findViewById(R.id.save).performClick();
		// A duplicate name keeps the activity open and reports with a toast rather than a dialog
		// message.
		assertFalse(edit.isFinishing());
		assertEquals(main.getString(R.string.MYPLACE_DUPLICATE), ShadowToast.getTextOfLatestToast());
		// Zoo is still one row, so Harbour was not renamed.
		assertEquals(1, rows("Zoo"));
		edit.nameEdit.setText("Old harbour");
		edit.phoneEdit.setText("555-0100");
		edit.findViewById(R.id.save).performClick();
		assertTrue(edit.isFinishing());
		assertEquals(0, rows("Harbour"));
		SQLiteDatabase db = new AccountDbHelper(main).getReadableDatabase();
		assertEquals("555-0100", android.database.DatabaseUtils.stringForQuery(db, "SELECT phone FROM MyPlace WHERE name='Old harbour'", null));
		db.close();
		// Pause and resume reload the list; Old harbour still sorts before Zoo.
		tabs.pause().resume();
		assertEquals("Old harbour", row(0));
	}

	/** Job 3, send to buddy: RosterListSelector sends the place to frank through erin's session. */
	@Test
	public void sendToBuddy() throws Exception {
		XMPPTCPConnection erin = TestServers.buddy("erin");
		XMPPTCPConnection frank = TestServers.buddy("frank");
		try {
			// erin's own client adds frank to her roster, then disconnects so that the app's
			// session is erin's only client.
			Roster.getInstanceFor(erin).createItem(JidCreate.bareFrom("frank@localhost"), "frank", null);
			erin.disconnect();
			AtomicReference<Object> got = new AtomicReference<>();
			// Records the "place" property of the first message that reaches frank.
			frank.addAsyncStanzaListener(s -> got.set(JivePropertiesManager.getProperty(s, "place")), s -> s instanceof org.jivesoftware.smack.packet.Message);
			open("Harbour");
			Intent i = menu(0, 2);
			RosterListSelector sel = Robolectric.buildActivity(RosterListSelector.class, i).setup().get();
			ListView buddies = (ListView) ((ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0);
			// The position comes from sel.jids, so the test does not depend on roster order.
			shadowOf(buddies).performItemClick(sel.jids.indexOf("frank@localhost"));
			assertTrue(sel.isFinishing());
			TestServers.await(() -> got.get() != null);
			// Five newline-separated fields: the name, two empty fields, the latitude and the
			// longitude, exactly as stored.
			assertEquals("Harbour\n\n\n35.1234567\n139.5", got.get());
		} finally {
			// Runs even when an assert fails, so no client outlives the test.
			erin.disconnect();
			frank.disconnect();
		}
	}

	/** Job 3, share: a chooser for a text with the place's maps link. */
	@Test
	public void sharePlace() throws Exception {
		open("Harbour");
		Intent i = menu(0, 3);
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The link uses six decimals: 35.1234567 rounds to 35.123457, and 139.5 becomes
		// 139.500000.
		assertEquals("http://maps.google.com/maps?q=35.123457,139.500000", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Job 3, delete: cancel keeps the place; confirm removes the row and the list item. */
	@Test
	public void deletePlace() throws Exception {
		open("Bakery", "Harbour");
		// Row 1 is Harbour; the delete item opens a confirmation dialog.
		menu(1, 4);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the row and the list item.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, rows("Harbour"));
		assertEquals(2, list.getAdapter().getCount());
		menu(1, 4);
		// The positive button deletes Harbour, leaving only Bakery at row 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, rows("Harbour"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bakery", row(0));
	}
}
