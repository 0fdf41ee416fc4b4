package cynotor.sn.immnavigatorlite;

import android.view.View;

/**
 * A click listener that LocationInfoFragment builds and never sets on a view.
 */
final class UnusedClickListener implements View.OnClickListener {
	final LocationInfoFragment fragment;

	UnusedClickListener(final LocationInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v) {
		// The fragment keeps this listener unused, so a click has nothing to do.
	}
}
