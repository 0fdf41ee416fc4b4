package cynotor.sn.immnavigatorlite;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Publishes the bound service through the static actv5.chatService so code outside the binding can
 * reach it.
 */
final class NavServiceConnection implements ServiceConnection{
	final LoginTask loginTask;
	NavServiceConnection(LoginTask loginTask){this.loginTask=loginTask;}
	
	@Override
	public final void onServiceConnected(ComponentName className,
            IBinder service) {
        // This is called when the connection with the service has been
        // established, giving us the service object we can use to
        // interact with the service.  Because we have bound to a explicit
        // service that we know is running in our own process, we can
        // cast its IBinder to a concrete class and directly access it.
		actv5.chatService = ((LocalServiceBinder)service).getService();
        
}

@Override
public final void onServiceDisconnected(ComponentName className) {
	
        // This is called when the connection with the service has been
        // unexpectedly disconnected.
	actv5.chatService = null;
	
}


}
