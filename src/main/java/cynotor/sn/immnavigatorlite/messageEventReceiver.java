package cynotor.sn.immnavigatorlite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Passes the Message carried by an app event broadcast (extra "MessageEvent") on to a screen's
 * handler: what 1 is a location update, what 77 a grant change.
 */
public class messageEventReceiver extends BroadcastReceiver {
	static final String ACTION = "cynotor.sn.immnavigatorlite.MessageEvent";

	final Handler handler;

	messageEventReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message m = intent.getParcelableExtra("MessageEvent");
		if (m != null) {
			// Every receiver of the broadcast gets its own copy, since a Message can be queued
			// only once.
			handler.sendMessage(Message.obtain(m));
		}
	}
}
