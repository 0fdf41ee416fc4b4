package cynotor.sn.immnavigatorlite;

import android.view.View;

/**
 * The place map's back button closes the screen.
 */
final class MyMapBackListener implements View.OnClickListener {
	final MyMap activity;

	MyMapBackListener(final MyMap activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.finish();
	}
}
