/*
 * Launcher and sign-in screen. It holds the app-wide static state (the session, the signed-in
 * identity, the roster, the message logs and the location tracker) that the other screens read.
 * The login layout takes a jid and a credential, or starts offline; after LoginTask, or when opened
 * while a session stands, showLogoutView swaps in the logout layout, whose buttons go to
 * LogoutClickListener. An opened xmpp: link is handed to UriHandleTask, and a relaunch with
 * "reconnect" (or a stored automatic sign-in) signs in again with the saved values.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.jivesoftware.smack.AbstractXMPPConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class actv5 extends Activity {

	static actv5 instance;
	static AppConfig session;
	static String userName;
	static String credential;
	/**
	 * jid -> location grant, the rows of the grantlist table for the signed-in account.
	 */
	static Map<String,Boolean> grants = new HashMap<String,Boolean>();
	static AccountInfo profile;
	static myservice chatService;
	static AbstractXMPPConnection connection;
	static boolean loginCompleted;
	static ArrayList<ContactItem> recentMessages = new ArrayList<ContactItem>();
	static Map<String,ArrayList<ContactItem>> conversations = new HashMap<String,ArrayList<ContactItem>>();
	/**
	 * The app's roster entries keyed by bare jid.
	 */
	static Map<String,RosterEntry> rosterEntries = new HashMap<String,RosterEntry>();
	static Map<String,ContactRecord> contactRecords = new HashMap<String,ContactRecord>();
	static LocationTracker locationTracker;

	/**
	 * Typed identity; null means LoginTask falls back to the last saved values.
	 */
	String userJid, userCredential;
	boolean offlineMode, firstRun, loggingIn;
	ProgressDialog progressDialog;
	Handler handler;
	View.OnClickListener clickListener;
	ServiceConnection serviceConnection;
	private View.OnClickListener signInListener = new SignInClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		handler = new LoginHandler(this);
		clickListener = new LogoutClickListener(this);
		showLoginView();

		Intent intent = getIntent();
		SharedPreferences sp = getSharedPreferences("im_navigator", Context.MODE_PRIVATE);
		if(intent.getData() != null){
			new UriHandleTask(this, intent.getData()).execute();
		}else if(session != null && !intent.getBooleanExtra("reconnect", false)){
			// Opened again while signed in: the logout layout, and no second sign-in.
			showLogoutView();
		}else if(intent.getBooleanExtra("reconnect", false)
				|| (sp.getBoolean("autologon", false) && sp.getBoolean("islogon", false))){
			// A relaunch after a lost connection, or a stored automatic sign-in, uses the saved
			// jid and credential, and the stored automatic and offline choices.
			userJid = null;
			userCredential = null;
			firstRun = sp.getBoolean("autologon", false);
			offlineMode = sp.getBoolean("offline", false);
			new LoginTask(this).execute();
		}
	}

	/**
	 * Sets the login layout and wires its buttons; the automatic sign-in box shows the stored
	 * choice, and the stored account row shows only when a credential and the last jid are both
	 * kept.
	 */
	void showLoginView(){
		setContentView(R.layout.login);
		((Button)findViewById(R.id.signin)).setOnClickListener(signInListener);
		((Button)findViewById(R.id.offline)).setOnClickListener(signInListener);
		((CheckBox)findViewById(R.id.autologon)).setChecked(getSharedPreferences("im_navigator", Context.MODE_PRIVATE).getBoolean("autologon", false));

		String lastUser = getSharedPreferences("im_navigator", Context.MODE_PRIVATE).getString("lastuserid", "");
		String[] credentials = new AuthStore(getSharedPreferences("im_auth", Context.MODE_PRIVATE)).getCredentials();
		LinearLayout showblock = (LinearLayout)findViewById(R.id.showblock);
		if(credentials[0].length() > 0 && lastUser.length() > 0){
			((TextView)findViewById(R.id.storedjid)).setText(lastUser);
			showblock.setVisibility(View.VISIBLE);
		}else{
			showblock.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the logout layout: the signed-in jid, the location and power saving modes, and the
	 * buttons, which go to clickListener.
	 */
	void showLogoutView(){
		setContentView(R.layout.logout);
		try{
			((Button)findViewById(R.id.Logout)).setOnClickListener(clickListener);
			((Button)findViewById(R.id.Roster)).setOnClickListener(clickListener);
			((Button)findViewById(R.id.mymapbtn)).setOnClickListener(clickListener);
			((TextView)findViewById(R.id.User)).setText(userName);
			((Button)findViewById(R.id.LocationModeBtn)).setOnClickListener(clickListener);
			TextView locationMode=(TextView)findViewById(R.id.LocationMode);
			String[]values={getResources().getString(R.string.MODE_AUTO),getResources().getString(R.string.LOCMODE_OFF)};
			if(AppConfig.locationMode==-1)locationMode.setText(values[0]);
			else locationMode.setText(values[1]);

			((Button)findViewById(R.id.PowerSaveBtn)).setOnClickListener(clickListener);
			TextView powerSave=(TextView)findViewById(R.id.PowerSaveMode);
			String[]values1={getResources().getString(R.string.PS_ON),getResources().getString(R.string.PS_OFF)};
			if(myservice.gpsAlwaysOn)powerSave.setText(values1[1]);
			else powerSave.setText(values1[0]);
		}catch(Exception e){
		}
	}

	/**
	 * Creates the location tracker on first use, then makes it re-request updates for the
	 * current location mode.
	 */
	void prepareLocationMonitor(){
		if(locationTracker == null)
			locationTracker = new LocationTracker(getApplicationContext());
		locationTracker.refresh();
	}

	/**
	 * An "xmpp:" link names a buddy: with a session, the user asks that buddy for a joint
	 * subscription. Any other link, or one without a session, is not handled.
	 */
	static void handleUri(actv5 a, Uri uri){
		if("xmpp".equals(uri.getScheme()) && session != null){
			String jid = uri.getSchemeSpecificPart();
			// An xmpp link may carry an action after '?', such as "?subscribe".
			int query = jid.indexOf('?');
			if(query != -1)
				jid = jid.substring(0, query);
			session.subscribeJoint(jid);
			Toast.makeText(a, a.getResources().getString(R.string.URI_SUBSCRIBED)+" "+jid, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(a, a.getResources().getString(R.string.URI_NOTHANDLED), Toast.LENGTH_LONG).show();
		}
	}
}
