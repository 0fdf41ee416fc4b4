/*
 * Shows one place, passed as a PlaceInfo under the place extra, as a scaled marker on a map. A
 * custom title bar holds back, find-me and street-view buttons, and an ad banner sits below. The
 * place is read in onResume rather than onCreate, and onNewIntent replaces the stored intent, so a
 * new place sent to a running screen is shown on the next resume. Find-me and street-view clicks
 * share MyMapClickListener, and handler is a MyMapHandler given this activity.
 */
package cynotor.sn.immnavigatorlite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class MyMap extends MapActivity{

	private String searchQuery		= "";
	private int zoomLevel			= 0;
	private GeoPoint placePoint		= null;
	private int pendingCount		= 0;
	private RouteTask routeTask		= null;
	private Button menuButton		= null;
	private ContactPoint markerHolder		= null;
	private byte[] imageBytes		= null;
	/**
	 * Coordinates of the shown place in degrees, taken from PlaceInfo in onResume; placePoint
	 * holds the same values in microdegrees.
	 */
	Double latitude = 0d;
	Double longitude = 0d;
	ProgressDialog progressDialog;

	
	private MapView mapView = null;
	private PlaceOverlay routeOverlay = null;
	private MapController mapController = null;

	
	public Handler handler	= new MyMapHandler(this);
	private android.view.View.OnClickListener buttonClickListener = new MyMapClickListener(this);
	AdView adView = null;
	
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom title must be requested before setContentView; its layout is then set with
        // setFeatureInt after the content.
        this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		AppHelper.lockOrientation(MyMap.this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.mymap);
        mapView = (MapView) findViewById(R.id.myMapView1);
        mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		// Street-level zoom. onResume only pans the map and keeps this level.
		zoomLevel = 17;
	    mapController.setZoom(zoomLevel);
	    
	    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mymapnavigationbar);
		Button back_btn = (Button) findViewById(R.id.backbtn);
		back_btn.setOnClickListener(new MyMapBackListener(this));
		
		Button find_me_btn = (Button) findViewById(R.id.findbtn);
		find_me_btn.setOnClickListener(buttonClickListener);
		
		Button streetView_btn = (Button) findViewById(R.id.streetviewbtn);
		streetView_btn.setOnClickListener(buttonClickListener);
		// The dialog is prepared here. Because setCancelable is false, back cannot close it once
		// it is shown.
		progressDialog		= new ProgressDialog(AppHelper.wrapTheme(this));
		progressDialog.setMessage(this.getResources().getString(R.string.PGOGRESS_WAIT));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		
		try {
			adView = (AdView) findViewById(R.id.adView);
			adView.setVisibility(View.GONE);
			adView.setAdListener(new AdBannerListener(this));
			// Same consent rule as the map screen: isNPA adds npa=1 to the request. The banner
			// starts hidden, and setup failures are ignored.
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
	    
	    inflater.inflate(R.menu.backmenu, menu);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret	= false;
		// The first back press just closes this screen without starting another activity; repeats
		// and other keys use the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ret = true;
			finish();
		}

		if(!ret) {
			ret	= super.onKeyDown(keyCode, event);
		}

		return ret;
	}
    
    @Override
    public void onNewIntent(Intent intent)
    {
    	// Storing the new intent lets the following onResume read its place extra instead of the
    	// old one.
    	setIntent(intent); 
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menuBack:
			finish();
			break;
		}

		return true;
	}
    
    @Override
	public void onPause(){
		// myservice stays paused while this screen is hidden and is unpaused again in onResume.
		myservice.setPaused(true);
		super.onPause();
	}
    

	@Override
	public void onResume(){
        super.onResume();
        myservice.setPaused(false);
        Intent data = getIntent();
        // If there is no place extra, placePoint keeps its value from the previous resume, so the
        // map keeps its last marker.
        PlaceInfo info = (PlaceInfo) data.getSerializableExtra("place");
        if(info !=null){
        	latitude = info.getLatitude();
        	longitude = info.getLongitude();
        	// Degrees become integer microdegrees, so longitude 121.5 gives 121500000.
        	placePoint	= new GeoPoint((int)(info.getLatitude() * 1e6),(int) (info.getLongitude() *1e6));
        	
      		Bitmap bitMarker;
      		Drawable scaledRouteMarker;
      		bitMarker = BitmapFactory.decodeResource(this.getResources(),R.drawable.people_me);
      		Matrix mx = new Matrix();
      		float displayDensity = this.getResources().getDisplayMetrics().density;
      		// The marker is scaled by half the density: at density 2.0 a 60 px image stays 60 px,
      		// and at 1.5 it becomes 45 px.
      		mx.postScale(0.5f*displayDensity,0.5f*displayDensity);
      		scaledRouteMarker = new BitmapDrawable(Bitmap.createBitmap(bitMarker, 0, 0, bitMarker.getWidth(),bitMarker.getHeight(), mx, true));   
        	routeOverlay        = new PlaceOverlay(this);
      		// Clearing first keeps exactly one marker, labelled with the place title.
      		mapView.getOverlays().clear();
      		mapView.getOverlays().add(routeOverlay);
      		routeOverlay.addDrawableMarker(scaledRouteMarker, placePoint,info.getTitle());		 
        }
        
        
        if(placePoint != null){
			// Only pans; the zoom stays as set in onCreate.
			mapController.animateTo(placePoint);
		}
 	}
 	
    @Override
	public void onStop(){
 		super.onStop();
	}
}
