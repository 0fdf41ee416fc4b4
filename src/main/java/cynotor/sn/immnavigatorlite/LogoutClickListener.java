/*
 * Dispatches each click by view id. Logout tears down the session, the service binding and the
 * logged-on flag, then shows the login view. The other buttons open screens or flip the shared
 * location-mode and power-saving settings, saving them in the "im_navigator" preferences and
 * updating their labels. Ids matching no case are ignored.
 */
package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Buttons of the logout layout that actv5.showLogoutView shows: logout, roster, my map,
 * location mode and power saving.
 */
final class LogoutClickListener implements View.OnClickListener
{
	final actv5 activity;

	LogoutClickListener(actv5 activity)
	{
		this.activity=activity;
	}

	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.Logout:
		{
			try
			{
				// A failing disconnect is only printed, so the logout still clears the session and
				// everything below.
				if(actv5.session!=null && actv5.session.isConnected())
					actv5.session.disconnect();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			actv5.session=null;
			RosterList.reset();
			SharedPreferences.Editor e=activity.getSharedPreferences("im_navigator", Context.MODE_PRIVATE).edit();
			e.putBoolean("islogon", false);
			e.commit();

			// The service is unbound first, then stopped.
			try
			{
				// Nulling the connection after unbinding keeps a later logout from unbinding it a
				// second time, which Android rejects with an exception.
				if(activity.serviceConnection!=null)
				{
					activity.unbindService(activity.serviceConnection);
					activity.serviceConnection=null;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			Intent intent=new Intent();
			// The service is stopped by explicit class name, even when no connection was bound.
			intent.setClassName("cynotor.sn.immnavigatorlite", myservice.class.getName());
			activity.stopService(intent);
			actv5.chatService=null;

			activity.showLoginView();
		}
		break;
		case R.id.Roster:
		{
			Intent intent=new Intent();
			intent.setClassName("cynotor.sn.immnavigatorlite", MainTabActv.class.getName());
			activity.startActivity(intent);
		}
		break;
		case R.id.mymapbtn:
		{
			// Same as the location page's map item: the map opens only when a location is known.
			Location l=null;
			try
			{
				// With location off (mode 2 or more) no lookup is made, so l stays null and the
				// toast shows; a lookup that throws ends the same way.
				if(AppConfig.locationMode<2)
					l=AppHelper.getBestLocation(activity);
			}
			catch(Exception ex)
			{}
			if(l==null)
			{
				Toast.makeText(activity, activity.getResources().getString(R.string.ALERT_MYLOCNOTFOUND), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent intent=new Intent();
				intent.setClassName("cynotor.sn.immnavigatorlite", MyMap.class.getName());
				PlaceInfo place=new PlaceInfo();
				place.setName(activity.getResources().getString(R.string.TALK_ME));
				place.setLatitude(Double.valueOf(l.getLatitude()));
				place.setLongitude(Double.valueOf(l.getLongitude()));
				intent.putExtra("place", place);
				activity.startActivity(intent);
			}
		}
		break;
		case R.id.LocationModeBtn:
		{
			// -1 is automatic; 2 turns location off.
			AppConfig.locationMode = AppConfig.locationMode==-1 ? 2 : -1;
			SharedPreferences.Editor e=activity.getSharedPreferences("im_navigator", Context.MODE_PRIVATE).edit();
			e.putInt("locationmode", AppConfig.locationMode);
			e.commit();
			// The tracker re-requests updates for the new mode.
			activity.prepareLocationMonitor();
			TextView locationMode=(TextView)activity.findViewById(R.id.LocationMode);
			if(AppConfig.locationMode==-1)locationMode.setText(activity.getResources().getString(R.string.MODE_AUTO));
			else locationMode.setText(activity.getResources().getString(R.string.LOCMODE_OFF));
		}
		break;
		case R.id.PowerSaveBtn:
		{
			// gpsAlwaysOn true means power saving is off.
			boolean gpsAlwaysOn=!myservice.gpsAlwaysOn;
			// With a bound service the new flag goes through setGpsAlwaysOn; without one, the
			// static flag and the "gpsalwayson" preference are set here.
			if(actv5.chatService!=null)
			{
				actv5.chatService.setGpsAlwaysOn(gpsAlwaysOn);
			}
			else
			{
				myservice.gpsAlwaysOn=gpsAlwaysOn;
				SharedPreferences.Editor e=activity.getSharedPreferences("im_navigator", Context.MODE_PRIVATE).edit();
				e.putBoolean("gpsalwayson", gpsAlwaysOn);
				e.commit();
			}
			TextView powerSave=(TextView)activity.findViewById(R.id.PowerSaveMode);
			// The label follows the new value: true, meaning GPS stays on, shows power saving off.
			if(gpsAlwaysOn)powerSave.setText(activity.getResources().getString(R.string.PS_OFF));
			else powerSave.setText(activity.getResources().getString(R.string.PS_ON));
		}
		break;
		}
	}
}
