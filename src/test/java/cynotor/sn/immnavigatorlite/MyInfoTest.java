/*
 * Robolectric tests for MyInfoActivity's Location and Settings pages, reached the way a user gets
 * there. open signs ivan in offline from the launcher, waits for login and the bound chat service,
 * then follows the started intents through MainTabActv into my info. setUp resets TestServers,
 * grants location permissions and keeps the shadow LocationManager, through which tests feed
 * last-known and live fixes. Results are read from the "im_navigator" preferences, from static
 * fields on AppConfig, myservice and actv5, and from view text. The dialog helpers idle the main
 * looper first, so a dialog the activity posted exists before it is read or pressed.
 */
package cynotor.sn.immnavigatorlite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.location.Location;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** My info (location and settings pages), from the launcher signed in offline as ivan. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
	/**
	 * SENSOR is ActivityInfo.SCREEN_ORIENTATION_SENSOR (4). POS and NEG pick the dialog buttons
	 * for press.
	 */
	static final int SENSOR = 4, POS = AlertDialog.BUTTON_POSITIVE, NEG = AlertDialog.BUTTON_NEGATIVE;
	/**
	 * Static and only ever increased, so each fix is 10 s newer than the one before, even across
	 * tests in the same JVM.
	 */
	static long elapsed;
	ShadowLocationManager lm;

	@Before
	public void setUp() {
		TestServers.reset();
		// Granted before any activity starts, so the app's location calls pass permission checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
		lm = shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"));
	}

	/** Signs in offline through the launcher and opens my info from the main tab menu. */
	static MyInfoActivity open() throws Exception {
		// Makes the chat service bindable before the launcher starts, so actv5.chatService can be
		// set.
		TestServers.bindableService();
		actv5 a = Robolectric.buildActivity(actv5.class).setup().get();
		((EditText) a.findViewById(R.id.jid)).setText("ivan@localhost");
		((EditText) a.findViewById(R.id.credential)).setText("ivan-refresh");
		a.findViewById(R.id.offline).performClick();
		// Both conditions are awaited: login finishing alone does not mean the service is bound
		// yet.
		TestServers.await(() -> actv5.loginCompleted && actv5.chatService != null);
		MainTabActv tab = Robolectric.buildActivity(MainTabActv.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// My info is opened from the main tab's menu item, using the intent MainTabActv started.
		shadowOf(tab).clickMenuItem(R.id.menu_myinfo);
		return Robolectric.buildActivity(MyInfoActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
	static String text(Activity a, int id) { return text(a.getWindow().getDecorView(), id); }
	/**
	 * Returns the latest alert after idling, or null if none was ever shown.
	 */
	static AlertDialog dialog() { idle(); return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog(); }
	static CharSequence title() { return shadowOf(dialog()).getTitle(); }
	static void press(int button) { dialog().getButton(button).performClick(); idle(); }
	/**
	 * Opens the row's choice dialog, picks the list item by index, then idles so the row and the
	 * preferences update.
	 */
	static void choose(View row, int item) { row.performClick(); shadowOf(dialog()).clickOnItem(item); idle(); }
	/**
	 * Mode 0 (MODE_PRIVATE) on the name the app stores its settings under.
	 */
	static SharedPreferences prefs() { return RuntimeEnvironment.getApplication().getSharedPreferences("im_navigator", 0); }
	static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }
	static Location fix(String provider, double lat, double lon) {
		Location l = new Location(provider);
		l.setLatitude(lat); l.setLongitude(lon); l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(elapsed += 10_000_000_000L); // past the tracker's 3 s interval
		return l;
	}

	// Job: my info shows the Location and Settings pages, the indicator moves the pager, back finishes.
	@Test
	public void myInfoShowsPagesAndBack() throws Exception {
		MyInfoActivity a = open();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Location", pager.getAdapter().getPageTitle(0));
		assertEquals("Settings", pager.getAdapter().getPageTitle(1));
		((TitlePageIndicator) a.findViewById(R.id.indicator)).setCurrentItem(1);
		assertEquals(1, pager.getCurrentItem());
		// The back button lives in the action bar's custom view, not the content view.
		a.getSupportActionBar().getCustomView().findViewById(R.id.backbtn).performClick();
		assertTrue(a.isFinishing());
	}

	// Job: best location, then live fixes via the tracker's broadcast; network only after 60 s without GPS.
	@Test
	public void locationShowsBestAndLiveFixes() throws Exception {
		// Set before open, so the page starts from the best known fix.
		lm.setLastKnownLocation("gps", fix("gps", 1.5, 2.5));
		prefs().edit().putBoolean("gpsalwayson", true).commit();
		MyInfoActivity a = open();
		assertEquals("1.5", text(a, R.id.Latitude));
		assertEquals("2.5", text(a, R.id.Longitude));
		// A newer GPS fix replaces the shown position.
		lm.simulateLocation(fix("gps", 3.0, 4.0)); idle();
		assertEquals("3.0", text(a, R.id.Latitude));
		lm.simulateLocation(fix("network", 5.0, 6.0)); idle();
		// A network fix shortly after GPS is ignored, so longitude stays at the GPS value 4.0.
		assertEquals("4.0", text(a, R.id.Longitude));
		// Shifting the service's last GPS time back 61 s lets the next network fix be accepted.
		myservice.lastGpsTime -= 61000;
		lm.simulateLocation(fix("network", 7.0, 8.0)); idle();
		assertEquals("7.0", text(a, R.id.Latitude));
		assertEquals("8.0", text(a, R.id.Longitude));
	}

	// Job: the location-mode dialog sets the mode, the row's text and the stored value.
	@Test
	public void locationModeDialog() throws Exception {
		View row = open().findViewById(R.id.LocMode);
		// The list index is not the stored value: item 1 stores 2 (Off) and item 0 stores -1
		// (Auto).
		choose(row, 1);
		assertEquals(2, AppConfig.locationMode);
		assertEquals("Location mode: Off", text(row, R.id.ConfigName01));
		// getInt defaults to 0, so a missing key could not pass as 2 or -1.
		assertEquals(2, prefs().getInt("locationmode", 0));
		choose(row, 0);
		assertEquals(-1, AppConfig.locationMode);
		assertEquals("Location mode: Auto", text(row, R.id.ConfigName01));
		assertEquals(-1, prefs().getInt("locationmode", 0));
	}

	// Job: the power-save dialog sets the service's flag, "gpsalwayson" and the row's text, bound or not.
	@Test
	public void powerSaveDialog() throws Exception {
		View row = open().findViewById(R.id.PowerSaveMode);
		// Nothing is stored for "gpsalwayson" here, so power saving starts On.
		assertEquals("Power saving: On", text(row, R.id.ConfigName01));
		choose(row, 1);
		assertTrue(myservice.gpsAlwaysOn);
		assertTrue(prefs().getBoolean("gpsalwayson", false));
		assertEquals("Power saving: Off", text(row, R.id.ConfigName01));
		// With no bound service the dialog must still set the static flag, the preference and the
		// label.
		actv5.chatService = null;
		choose(row, 0);
		assertFalse(myservice.gpsAlwaysOn);
		// Each getBoolean default is the opposite of the expected value, so a missing key fails.
		assertFalse(prefs().getBoolean("gpsalwayson", true));
		assertEquals("Power saving: On", text(row, R.id.ConfigName01));
	}

	// Job: the background-mode row prompts; cancel unlocks orientation, continue opens the settings.
	@Test
	public void backgroundModePrompt() throws Exception {
		MyInfoActivity a = open();
		a.findViewById(R.id.BackgroundModeSet).performClick();
		// While the prompt is showing, orientation is held at something other than SENSOR.
		// Cancelling restores SENSOR and starts nothing.
		assertNotEquals(SENSOR, a.getRequestedOrientation());
		press(NEG);
		assertEquals(SENSOR, a.getRequestedOrientation());
		assertNull(next(a));
		a.findViewById(R.id.BackgroundModeSet).performClick();
		press(POS);
		// Continue opens the system's battery optimization settings.
		assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", next(a).getAction());
	}

	// Job: first resume with GPS off prompts; Continue goes on to the battery prompt, Enable GPS opens the settings.
	@Test
	public void providerOffPrompt() throws Exception {
		lm.setProviderEnabled("gps", false);
		open();
		// With GPS disabled before open, the first dialog is the provider prompt.
		AlertDialog first = dialog();
		assertEquals("Network location is off", title());
		press(POS);
		// Continue opens a second, different dialog: the battery notice.
		assertNotSame(first, dialog());
		assertEquals("Notice", title());
		// A second instance, built without an intent, prompts again. Its negative button (Enable
		// GPS) starts the location source settings.
		MyInfoActivity b = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		assertEquals("Network location is off", title());
		press(NEG);
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", next(b).getAction());
	}

	// Job: the menu's map item opens MyMap at the current location, or says it is not found.
	@Test
	public void mapMenuItem() throws Exception {
		MyInfoActivity a = open();
		shadowOf(a).clickMenuItem(R.id.action_mymap);
		// No fix is known yet: a toast and no started activity.
		assertEquals("Your location is not known yet.", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		lm.setLastKnownLocation("network", fix("network", 1.5, 2.5));
		shadowOf(a).clickMenuItem(R.id.action_mymap);
		Intent i = next(a);
		assertEquals(MyMap.class.getName(), i.getComponent().getClassName());
		// MyMap gets a PlaceInfo named "Me" at the network fix, compared exactly (delta 0).
		PlaceInfo p = (PlaceInfo) i.getSerializableExtra("place");
		assertEquals("Me", p.getName());
		assertEquals(1.5, p.getLatitude(), 0);
		assertEquals(2.5, p.getLongitude(), 0);
	}

	// Job: settings show the jid, stored boxes and interval, and store changes (empty interval keeps it).
	@Test
	public void settingsStoreWhatTheyShow() throws Exception {
		MyInfoActivity a = open();
		assertEquals("ivan@localhost", text(a, R.id.settingjid));
		CheckBox auto = (CheckBox) a.findViewById(R.id.settingautologon), off = (CheckBox) a.findViewById(R.id.settingoffline);
		assertFalse(auto.isChecked());
		// Offline is checked because open signed in offline. Autologon starts unchecked and is
		// stored as false.
		assertTrue(off.isChecked());
		assertFalse(prefs().getBoolean("autologon", true));
		auto.performClick();
		off.performClick();
		// Each checkbox click is stored at once, with no save button.
		assertTrue(prefs().getBoolean("autologon", false));
		assertFalse(prefs().getBoolean("offline", true));
		EditText f = (EditText) a.findViewById(R.id.settingfrequence);
		assertEquals("3000", f.getText().toString());
		f.setText("5000");
		a.findViewById(R.id.settingsave).performClick();
		// Saving an empty interval keeps the previous 5000 in both the profile and the Account
		// row.
		f.setText("");
		a.findViewById(R.id.settingsave).performClick();
		assertEquals(5000, actv5.profile.getFrequence());
		assertEquals(5000, DatabaseUtils.longForQuery(new AccountDbHelper(a).getReadableDatabase(),
				"select frequence from Account where jid=?", new String[]{"ivan@localhost"}));
	}

	// Branches: no session leaves my info empty; a known fix skips the provider prompt; stored Off hides the location.
	@Test
	public void startBranches() throws Exception {
		// After reset there is no session, so no pager is inflated.
		assertNull(Robolectric.buildActivity(MyInfoActivity.class).setup().get().findViewById(R.id.pager));
		lm.setProviderEnabled("gps", false);
		lm.setLastKnownLocation("network", fix("network", 1.5, 2.5));
		prefs().edit().putInt("locationmode", 2).commit();
		MyInfoActivity a = open();
		// A last-known network fix exists, so the provider prompt is skipped and the battery
		// notice shows instead.
		assertEquals("Notice", title());
		assertEquals("Location mode: Off", text(a.findViewById(R.id.LocMode), R.id.ConfigName01));
		// Location mode Off (stored 2) hides the fix: latitude shows the unknown label, and the
		// map item reports no location.
		assertEquals(a.getString(R.string.label_unknown), text(a, R.id.Latitude));
		shadowOf(a).clickMenuItem(R.id.action_mymap);
		assertEquals("Your location is not known yet.", ShadowToast.getTextOfLatestToast());
	}
}
