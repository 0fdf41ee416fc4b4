/*
 * The main screen after sign-in: three swiped tabs (places, contacts, search) under a title
 * indicator, with an ad banner below. Session messages go to MainMessageHandler while this screen
 * is in front, and connection changes switch the action bar icon through IconUpdateHandler. The
 * options menu opens the user's info, avatar and grant screens, the ad-consent form for users in
 * the EU, and an about box.
 */
package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.viewpagerindicator.TitlePageIndicator;

import java.net.URL;

public class MainTabActv extends SherlockFragmentActivity {

	AdView adView;
	ConsentForm consentForm;
	boolean nonPersonalizedAds;
	int currentPage;

	Handler messageHandler = new MainMessageHandler(this);
	Handler iconHandler = new IconUpdateHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Registered once per screen; without a session onResume sends the user to sign in.
			actv5.session.registerHandler(iconHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.maintab);

		// Page titles in page order: place, contacts, search.
		String tabs[] = {this.getResources().getString(R.string.TAB_PLACE),
				this.getResources().getString(R.string.TAB_CONTACTS),
				this.getResources().getString(R.string.TAB_SEARCH)};
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager(), tabs);
		ViewPager viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		TitlePageIndicator indicator = (TitlePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new MainPageChangeListener(this));

		SharedPreferences pref = getSharedPreferences("myads_consent", MODE_PRIVATE);
		nonPersonalizedAds = pref.getBoolean("isNPA", false);
		try {
			adView = (AdView) findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdBannerListener(this));
			// Same consent rule as the map screens: isNPA adds npa=1 to the request.
			if(pref.getBoolean("isNPA", false)) {
				// non-personalized ads requested
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				adView.loadAd(adRequest);
			}
			else {
				adView.loadAd(new AdRequest.Builder().build());
			}
		} catch (Exception e3) {
		}
		// ConsentInfoListener records whether the user is in the EU and asks for consent when
		// it is unknown.
		ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentInfoListener(this));

		// Coming back from the buddy map asks the user to rate the app; this build shows no
		// interstitial ad.
		if(getIntent().getBooleanExtra("IMMShowInterstitial", false)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getResources().getString(R.string.app_name));
			builder.setMessage(this.getResources().getString(R.string.RATE_PROMPT));
			builder.setPositiveButton(this.getResources().getString(R.string.RATE_BUTTON), new MarketLinkListener(this))
				.setNegativeButton(this.getResources().getString(R.string.ALERT_CANCEL), new MainTabCancelListener(this));
			builder.create().show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add(0, R.id.menu_myinfo, 0, this.getResources().getString(R.string.MENU_MYINFO));
		menu.add(0, R.id.menu_avatar, 0, this.getResources().getString(R.string.MENU_AVATAR));
		menu.add(0, R.id.menu_grants, 0, this.getResources().getString(R.string.MENU_GRANTS));
		// ConsentInfoListener sets isEU and rebuilds this menu.
		if(getSharedPreferences("myads_consent", MODE_PRIVATE).getBoolean("isEU", false))
			menu.add(0, R.id.menu_privacy, 0, this.getResources().getString(R.string.MENU_PRIVACY));
		menu.add(0, R.id.menu_about, 0, this.getResources().getString(R.string.MENU_ABOUT));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case R.id.menu_myinfo:
			intent.setClassName("cynotor.sn.immnavigatorlite", MyInfoActivity.class.getName());
			startActivity(intent);
			break;
		case R.id.menu_avatar:
			intent.setClassName("cynotor.sn.immnavigatorlite", AvatarActv.class.getName());
			startActivity(intent);
			break;
		case R.id.menu_grants:
			intent.setClassName("cynotor.sn.immnavigatorlite", GrantListActv.class.getName());
			startActivity(intent);
			break;
		case R.id.menu_privacy:
		{
			// The same form ConsentInfoListener builds; MainConsentFormListener shows it once
			// loaded.
			URL privacyUrl = null;
			try {
				privacyUrl = new URL("http://policy.example/p/privacy-policy.html");
			} catch (Exception e) {
				e.printStackTrace();
			}
			consentForm = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new MainConsentFormListener(this))
				.withPersonalizedAdsOption()
				.withNonPersonalizedAdsOption()
				.build();
			consentForm.load();
		}
			break;
		case R.id.menu_about:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getResources().getString(R.string.app_name));
			builder.setMessage(this.getResources().getString(R.string.ABOUT_TEXT));
			builder.setPositiveButton(this.getResources().getString(R.string.ALERT_CLOSE), new MainTabDismissListener(this));
			builder.create().show();
		}
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		try{
			adView.destroy();
		}catch(Exception e){

		}
		super.onDestroy();
	}

	@Override
	public void onPause(){
		super.onPause();
		try {
			myservice.setPaused(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Without a session, the user is sent to the actv5 login screen in a cleared task and this
		// screen closes.
		if(actv5.session == null){
			Intent loginview = new Intent();
			loginview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			loginview.setClassName("cynotor.sn.immnavigatorlite", actv5.class.getName());
			startActivity(loginview);
			finish();
		}else{
			// From here on, the session sends its messages to this screen's handler.
			actv5.session.setActiveHandler(messageHandler);
		}
		try {
			myservice.setPaused(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
