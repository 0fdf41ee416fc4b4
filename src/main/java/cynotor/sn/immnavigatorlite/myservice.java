package cynotor.sn.immnavigatorlite;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Keeps the session alive while the app runs: reconnects when the network comes back and shares
 * the user's location with the buddies it is granted to, one tick after another.
 */
public class myservice extends Service {
	static boolean active;
	// True when power saving is off, so gps stays on.
	static boolean gpsAlwaysOn;
	static long lastLoginTime;
	static long lastUpdateTime;
	static long lastGpsTime;
	static final Object startLock = new Object();
	static boolean taskStarted;
	// Screens that show no session data pause the location sharing.
	static boolean paused;

	// Reconnects on connectivity changes (ReceiverHandler code 0).
	BroadcastReceiver connectivityReceiver;
	// One location-sharing tick (ReceiverHandler code 1).
	BroadcastReceiver locationShareReceiver;
	ReceiverHandler messageHandler;
	ServiceHandler handler;
	BackgroundTask backgroundTask;

	static void setPaused(boolean b) {
		paused = b;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		active = true;
		handler = new ServiceHandler(this);
		messageHandler = new ReceiverHandler(this);
		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		locationShareReceiver = new LocationShareReceiver(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.sendEmptyMessage(0);
		return START_STICKY;
	}

	/**
	 * Reconnects a lost session in the background (unless offline is the stored choice), starts
	 * the location updates that the sharing ticks send, then starts the sharing task once.
	 */
	void connectService() {
		if (actv5.session != null && !actv5.session.isConnected() && !getSharedPreferences("im_navigator", Context.MODE_PRIVATE).getBoolean("offline", false)) {
			new Thread(new ServiceConnectRunnable(this)).start();
		}
		if (actv5.instance != null) {
			actv5.instance.prepareLocationMonitor();
		}
		handler.post(new StartTaskRunnable(this));
	}

	void setGpsAlwaysOn(boolean b) {
		gpsAlwaysOn = b;
		SharedPreferences.Editor e = getSharedPreferences("im_navigator", Context.MODE_PRIVATE).edit();
		e.putBoolean("gpsalwayson", b);
		e.commit();
		if (actv5.locationTracker != null) {
			actv5.locationTracker.refresh();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalServiceBinder(this);
	}

	@Override
	public void onDestroy() {
		active = false;
		unregisterReceiver(connectivityReceiver);
		handler.removeCallbacksAndMessages(null);
		messageHandler.removeCallbacksAndMessages(null);
		// A later service instance starts its own task.
		synchronized (startLock) {
			taskStarted = false;
		}
		super.onDestroy();
	}
}
