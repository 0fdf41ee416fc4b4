/*
 * Shows a map screen tied to the logged-in session. onCreate builds the map, a tap overlay, a talk
 * button and an ad banner, and reads a last known position. Each onResume checks the static
 * actv5.session, registers a broadcast receiver and the session handler, and starts a
 * MapWorkerRunnable thread fed with the intent's data string. onPause and onStop undo this by
 * unregistering the receiver and interrupting the thread. Button clicks all go to one shared
 * MapButtonListener, and session messages reach MapMessageHandler through handler.
 */
package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;

public class MapViewIM extends MapActivity{

	MapView mapView		= null;
	GeoPoint targetPoint = null;
	GeoPoint currentPoint = null;
	String dataString = null;
	
	Thread workerThread	= null;
	Button allFriendsButton	= null;					
	Button talkButton = null;
	Button sendButton	= null;
	boolean locationFixed = false;
	/**
	 * Zoom applied on each resume. onCreate resets it to 2 and onPause saves the map's live level,
	 * so the user's zoom survives a pause.
	 */
	int zoomLevel = 17;
	Button extraButton	= null;					
	boolean initialized	= false;
	float unusedScale	= 0.0f; 
	/**
	 * When true, onResume centers on currentPoint, if one is known, instead of targetPoint.
	 */
	boolean useCurrentLocation	= false;
	float displayDensity = 1.0f;
	LinearLayout inputRow = null;
	
	messageEventReceiver messageReceiver	= null;
	View.OnClickListener buttonClickListener = new MapButtonListener(this);
	
	/**
	 * Receives session messages. It is registered with the session in onCreate, made the active
	 * handler in onResume, and also passed to each new broadcast receiver.
	 */
	public Handler handler = new MapMessageHandler(this);
	
	AdView adView;
	EditText messageInput;
	
	@Override
	protected boolean isRouteDisplayed(){
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Registration throws when the static session is null. The error is only printed, and
			// onResume then sends the user to the login screen.
			actv5.session.registerHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
               setContentView(R.layout.trackview);
		mapView = (MapView) findViewById(R.id.myMapView1);
		mapView.setBuiltInZoomControls(true);
		mapView.setClickable(true);
		mapView.setEnabled(true);
		
		GeoPoint standby	= new GeoPoint(0,0);
		// The map starts at latitude and longitude 0,0 at world zoom 2. targetPoint must be
		// non-null for onResume to recenter the map.
		targetPoint = standby;
		zoomLevel =2;
		mapView.getController().animateTo(standby);
		mapView.getController().setCenter(standby);
		mapView.getController().setZoom(2);
		
		MapTapOverlay mapTapOverlay = new MapTapOverlay(this);
		mapView.getOverlays().add(mapTapOverlay);
		mapView.invalidate();
		

		allFriendsButton	= new Button(getApplicationContext());
		allFriendsButton.setBackgroundResource(R.drawable.ic_menu_allfriends);
		allFriendsButton.setOnClickListener(buttonClickListener);
		MapView.LayoutParams fparams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,MapView.LayoutParams.WRAP_CONTENT,10, 100, MapView.LayoutParams.LEFT);
		mapView.addView(allFriendsButton, fparams);
		
		
		talkButton			= new Button(getApplicationContext());
		talkButton.setId(R.id.Button01);
		talkButton.setBackgroundResource(R.drawable.talkbtn2);
		talkButton.setOnClickListener(buttonClickListener);
		
		// Sizes and offsets below are given in dp and scaled by this density. At density 2.0 the
		// 32 dp talk button becomes about 64 px, placed about 10 px from the top-left.
		displayDensity = getResources().getDisplayMetrics().density;
		MapView.LayoutParams foparams = new MapView.LayoutParams(
												AppHelper.scaleRound(32, displayDensity),AppHelper.scaleRound(32, displayDensity),
												AppHelper.scaleRound(5, displayDensity), AppHelper.scaleRound(5, displayDensity),
												Gravity.TOP);
		mapView.addView(talkButton, foparams);
		
		messageInput	= new EditText(AppHelper.wrapTheme(this));
		messageInput.setTextColor(Color.BLACK);
		// Weight 1.0 lets the text field take all the width left beside the send button.
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		messageInput.setLayoutParams(lparams);
		
		sendButton = new Button(getApplicationContext());
		sendButton.setBackgroundResource(R.drawable.flat_whitebutton);
		sendButton.setText(this.getResources().getString(R.string.MAP_SEND));
		sendButton.setId(R.id.Logout);
		sendButton.setOnClickListener(buttonClickListener);
		LinearLayout.LayoutParams bparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		bparams.rightMargin = AppHelper.scaleRound(2, displayDensity);
		sendButton.setLayoutParams(bparams);
		
		inputRow	= new LinearLayout(this);
		inputRow.setOrientation(LinearLayout.HORIZONTAL);
		inputRow.addView(messageInput);
		inputRow.addView(sendButton);
		

		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if(locationManager!=null)
		{
			Location bestLocation	= null;
			// Only a locationMode below 2 queries a stored best fix; otherwise currentPoint stays
			// null.
			if(AppConfig.locationMode < 2)
				bestLocation= AppHelper.getBestLocation(this);
			if(bestLocation!=null) 
				currentPoint = new GeoPoint((int) (bestLocation.getLatitude() * 1e6), (int)(bestLocation.getLongitude() * 1e6));
		}
		
		
		try {
			adView = (AdView) findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdBannerListener(this));
			// Ad consent is read from the myads_consent preferences. When isNPA is true the
			// request carries the npa extra set to 1; otherwise a default request is sent. The
			// banner starts hidden, and any failure here is swallowed so the map still opens.
			SharedPreferences pref = getSharedPreferences("myads_consent", MODE_PRIVATE);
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
		
	}
	
	@Override
	protected void onDestroy() {
		try{
			// adView may be null if setup failed in onCreate; the catch lets destruction still
			// reach super.onDestroy.
			adView.destroy();
		}catch(Exception e){
			
		}
		// The session outlives this screen, so it lets go of its handler.
		if(actv5.session != null)
			actv5.session.handlers.remove(handler);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;
		// Only the first back press, not auto-repeats, closes the map and reopens MainTabActv with
		// IMMShowInterstitial set. All other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			ret = true;
			Intent mainview = new Intent();
			mainview.setClassName("cynotor.sn.immnavigatorlite",MainTabActv.class.getName());
			mainview.putExtra("IMMShowInterstitial",true);
			startActivity(mainview);
		}
		
		if(!ret) {
			ret	= super.onKeyDown(keyCode, event);
		}
	
		return ret;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		try{
			if(messageReceiver != null){
				// The receiver is nulled after unregistering so that onStop does not unregister it
				// a second time.
				unregisterReceiver(messageReceiver);
				messageReceiver	= null;
			}
		}catch(Exception e){}
		
		if(workerThread != null){
			try {
				// Interrupts the worker started in onResume and drops the reference; onResume
				// always starts a fresh one.
				workerThread.interrupt();
				workerThread = null;
				
			} catch(Exception e){}
		}
		
		// Saved so the next onResume restores the user's zoom.
		zoomLevel = mapView.getZoomLevel();
	}	
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Without a session, the user is sent to the actv5 login screen in a cleared task and this
		// screen closes. No receiver or worker is started in that case.
		if(actv5.session == null){
			Intent loginview	= new Intent();
			loginview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			loginview.setClassName("cynotor.sn.immnavigatorlite",actv5.class.getName());
			MapViewIM.this.startActivity(loginview);
			MapViewIM.this.finish();
		}else{
			IntentFilter filter	= new IntentFilter(messageEventReceiver.ACTION);
			messageReceiver = new messageEventReceiver(handler);
			registerReceiver(messageReceiver,filter);
			// From here on, the session sends its messages to this screen's handler.
			actv5.session.setActiveHandler(this.handler);
			dataString = this.getIntent().getDataString();
			// A new worker is started on every resume with the intent's data string; onPause
			// interrupts it.
			workerThread	= new Thread(new MapWorkerRunnable(this,dataString));
			workerThread.start();
			
			if(this.targetPoint != null){
				// targetPoint is (0,0) from onCreate unless it has been changed, so the map
				// recenters here. With useCurrentLocation set but no currentPoint, only the zoom
				// changes.
				mapView.getController().setZoom(zoomLevel);
				if(!useCurrentLocation){
					mapView.getController().animateTo(targetPoint);
					mapView.getController().setCenter(targetPoint);
					
				}else{
					if(currentPoint != null){
						mapView.getController().animateTo(currentPoint);
						mapView.getController().setCenter(currentPoint);
					}
				}
				mapView.invalidate();
			}
		
		}
	}
	
	@Override
	public void onStart(){
		 super.onStart();
		
		 //Called when the activity becomes visible to the user. 

	}
	 
	@Override
	public void onStop(){
		super.onStop();
        //Called when the activity is no longer visible to the user.

		 try{
			// onPause has usually already cleared the receiver and the worker, so these checks
			// normally do nothing.
			if(messageReceiver != null){
				unregisterReceiver(messageReceiver);
				
			}
		}catch(Exception e){
		}
		
		
		 
		 if(workerThread != null){
				try {
					workerThread.interrupt();
					workerThread = null;
				} catch(Exception e){}
		}
	}
}
