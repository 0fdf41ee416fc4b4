/*
 * Works the place map's progress dialog from messages, so code off the main thread can show or
 * hide it by sending 31 or 32 here.
 */
package cynotor.sn.immnavigatorlite;

import android.os.Handler;
import android.os.Message;

/**
 * Shows (31) and dismisses (32) the place map's progress dialog.
 */
final class MyMapHandler extends Handler {
	final MyMap activity;

	MyMapHandler(final MyMap activity) {
		// The no-argument Handler uses the creating thread's looper, so the dialog calls run on
		// that thread.
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 31:
			activity.progressDialog.show();
			break;
		case 32:
			activity.progressDialog.dismiss();
			break;
		// Any other code is ignored.
		default:
			break;
		}
	}
}
