/*
 * Fragment showing the current latitude and longitude, along with the location-mode, power-save
 * and background settings rows. Clicks on those rows go to a LocationClickListener. Live
 * coordinate updates arrive through a broadcast receiver, which is registered in onResume and
 * unregistered in onPause, and which forwards messages to a LocationMessageHandler that rewrites
 * the two text fields. The first resume checks whether any location is available or both providers
 * are on, and otherwise warns about disabled providers. The action bar map item opens MyMap at the
 * current position.
 */
package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public final class LocationInfoFragment extends com.actionbarsherlock.app.SherlockFragment {

  /**
   * Neither this list nor counter is read or written anywhere in this class.
   */
  private ArrayList<LinearLayout>     rowLayouts = new ArrayList<LinearLayout>();
  private int                         counter=0;
  public Handler                      handler;
  TextView                            latitudeText;
  TextView                            longitudeText;
  /**
   * Set when the receiver is registered in onResume, and reset to null after it is unregistered in
   * onPause.
   */
  messageEventReceiver                receiver = null;
  /**
   * Makes the provider check in onResume run only once per fragment instance.
   */
  boolean                             firstResume = true;
  private View.OnClickListener        modeClickListener;
  
  public LocationInfoFragment(){
    super();
    this.modeClickListener = new LocationClickListener(this);
    this.handler = new LocationMessageHandler(this);
  }
  
  private View.OnClickListener        unusedClickListener = new UnusedClickListener(this);
  
  @Override
    public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this call, onCreateOptionsMenu would not be invoked for this fragment.
    setHasOptionsMenu(true);
  }
  
  @Override
  public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu, com.actionbarsherlock.view.MenuInflater inflater) { 
    com.actionbarsherlock.view.MenuItem item = menu.add(0, R.id.action_mymap, 0, this.getResources().getString(R.string.AM_MAP)); 
    item.setIcon(R.drawable.mymap_style); 
    // Always shown as an action, so the map entry never moves into the overflow menu.
    item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
    super.onCreateOptionsMenu(menu, inflater); 
  }
    
  @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.locationinfo, null);
    LinearLayout                          locmode = (LinearLayout)view.findViewById(R.id.LocMode);
    locmode.setOnClickListener(this.modeClickListener);
    LinearLayout                          powersave = (LinearLayout)view.findViewById(R.id.PowerSaveMode);
    powersave.setOnClickListener(this.modeClickListener);
    this.latitudeText = (TextView)view.findViewById(R.id.Latitude);
    this.longitudeText = (TextView)view.findViewById(R.id.Longitude);
    LinearLayout                          btnsetting = (LinearLayout)view.findViewById(R.id.BackgroundModeSet);
    // The background row gets a listener only on API 23 and above. On older versions it is hidden.
    if(Build.VERSION.SDK_INT >= 23){
        btnsetting.setOnClickListener(this.modeClickListener);
    }else{
        btnsetting.setVisibility(View.GONE);
    }
    
    Location l = null;
    try{
      // The location lookup is skipped when locationMode is 2 or more, leaving the fields as
      // inflated. Any lookup exception is ignored the same way.
      if (AppConfig.locationMode < 2) {
        l = AppHelper.getBestLocation(getActivity());
      }
    }catch(Exception e){;}
    if(l != null){
      latitudeText.setText(""+l.getLatitude());
      longitudeText.setText(""+l.getLongitude());
    }
    
    TextView powersavetext = (TextView)powersave.findViewById(R.id.ConfigName01);
    TextView locationModeText = (TextView)locmode.findViewById(R.id.ConfigName01);
    String lblAutoLoc = this.getResources().getString(R.string.MODE_AUTO);
    String lblOffLoc = this.getResources().getString(R.string.LOCMODE_OFF);
      
    String[]                                   locModes = new String[]{lblAutoLoc, lblOffLoc};
    
    // Only -1 shows the automatic label. Every other value shows Off.
    if(AppConfig.locationMode == -1){
      locationModeText.setText(this.getResources().getString(R.string.LOCMODE_LABEL_TITLE)+" "+locModes[0]);  // Auto
    }else{
      locationModeText.setText(this.getResources().getString(R.string.LOCMODE_LABEL_TITLE)+" "+locModes[1]);  // Off
    }
    
    String lblPowerSaveOn = this.getResources().getString(R.string.PS_ON);
    String lblPowerSaveOff = this.getResources().getString(R.string.PS_OFF);
    String[]                   powerStates = new String[]{lblPowerSaveOn, lblPowerSaveOff};
    // gpsAlwaysOn true means power saving is off, so the label shows PS_OFF.
    if(myservice.gpsAlwaysOn){
      powersavetext.setText(this.getResources().getString(R.string.PS_TITLE)+" "+powerStates[1]);  // Off
    }else{
      powersavetext.setText(this.getResources().getString(R.string.PS_TITLE)+" "+powerStates[0]);  // On
    }
    return view;
    
  }
  
  @Override
  public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) { 
    switch (item.getItemId()) {
    // Without a known location, this shows a toast and opens nothing. Otherwise it passes a
    // PlaceInfo named with TALK_ME at the current coordinates to MyMap.
    case R.id.action_mymap:
        Intent intent = null;
        Location l = null;
        try{
          if (AppConfig.locationMode < 2) {
            l = AppHelper.getBestLocation(getActivity());
          }
        }catch(Exception e){;}
        if(l == null){
          Toast.makeText(getActivity(), this.getResources().getString(R.string.ALERT_MYLOCNOTFOUND), Toast.LENGTH_SHORT).show();
        }else{
          intent = new Intent();
          intent.setClassName("cynotor.sn.immnavigatorlite", MyMap.class.getName());
          PlaceInfo place = new PlaceInfo();
          place.setName(this.getResources().getString(R.string.TALK_ME));
          place.setLatitude(l.getLatitude());
          place.setLongitude(l.getLongitude());
          intent.putExtra("place", place);
          this.startActivity(intent);
        }
        
    }
    // Returns true for every item id, so all menu selections are consumed here.
    return true; 
  }
  
  @Override
  public final void onPause(){
    super.onPause();
    try{
      // Remove this receiver
      if(this.receiver != null){
        getActivity().unregisterReceiver(this.receiver);
        this.receiver = null;
      }
    }catch(Exception e){;}
  }
  
  @Override
  public void onResume(){
    super.onResume();
    try{
      // Failures are only printed, so receiver registration below still happens.
      actv5.instance.prepareLocationMonitor();
    }catch(Exception e){
      e.printStackTrace();
    }
    try {
      // Register this receiver
      IntentFilter intentFilter = new IntentFilter(messageEventReceiver.ACTION);
      // A new receiver is created on every resume, all sharing this fragment's single handler.
      this.receiver = new messageEventReceiver(this.handler);
      getActivity().registerReceiver(this.receiver, intentFilter);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // On later resumes, only the battery optimization prompt runs.
    if(this.firstResume){
      this.firstResume = false;
      try{
          // Any known location skips the provider check entirely.
          Location currentLocation = AppHelper.getBestLocation(getActivity());
          if (currentLocation != null) {
              AppHelper.promptBatteryOptimization(getActivity(), true);
              return;
          }
          LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);
          boolean gpsEnabled = false;
          boolean networkEnabled = false;
          // Each check is wrapped separately, so an exception just leaves that provider counted as
          // disabled.
          try{gpsEnabled = locationManager.isProviderEnabled(AppConfig.locationProviders[0]);}catch(Exception ex){;}
          try{networkEnabled = locationManager.isProviderEnabled(AppConfig.locationProviders[1]);}catch(Exception ex){;}
          if(gpsEnabled && networkEnabled){
              AppHelper.promptBatteryOptimization(getActivity(), true);
              return;
          }
          // getProvider returns null when the device lacks that provider.
          LocationProvider gps = locationManager.getProvider(AppConfig.locationProviders[0]);
          LocationProvider mobile = locationManager.getProvider(AppConfig.locationProviders[1]);
          // The warning appears only for a provider that exists but is disabled. For example, if
          // GPS is on and the device has no network provider, the else branch prompts instead.
          // When the warning is shown, no battery prompt is issued on this resume.
          if((!gpsEnabled && gps != null) || (!networkEnabled && mobile != null)){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(this.getResources().getString(R.string.NETWORKLOC_ALERTTITLE));
            builder.setMessage(this.getResources().getString(R.string.NETWORKLOC_ALERT));
            builder.setCancelable(false)
            .setPositiveButton(this.getResources().getString(R.string.ALERT_CONTINUE), new ContinueListener(this))
            .setNegativeButton(this.getResources().getString(R.string.GPS_Enable), new GpsEnableListener(this));
            AlertDialog alert = builder.create();
            alert.show();
            // Buttons exist only after show(), and are null-checked before restyling.
            Button btnok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            if(btnok != null){
              btnok.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.color_button2));
            }
            Button btncancel = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            if(btncancel != null){
              btncancel.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.color_button));
            }
          }else{
              AppHelper.promptBatteryOptimization(getActivity(), true);
          }
      }catch(Exception ex){;}
    }else{
        AppHelper.promptBatteryOptimization(getActivity(), true);
    }
    return;
  }
  
  @Override
  public final void onStart(){
    super.onStart();
  }
  
  @Override
  public final void onStop(){
    super.onStop();
    try{
        // Remove this receiver
        if(this.receiver != null){
          // The field is not nulled here. onPause normally runs first and has already nulled it.
          getActivity().unregisterReceiver(this.receiver);
        }
    }catch(Exception e){;}
  }

  @Override
  public final void onSaveInstanceState(Bundle outState){
      super.onSaveInstanceState(outState);
      // Marks the fragment as visible to the user whenever its state is saved.
      this.setUserVisibleHint(true);
  }
  
}
