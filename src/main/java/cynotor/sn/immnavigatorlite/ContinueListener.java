package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;

/**
 * "Continue" in the location-provider prompt: closes it and goes on to the battery-optimization
 * prompt.
 */
final class ContinueListener implements DialogInterface.OnClickListener {
	final LocationInfoFragment fragment;

	ContinueListener(final LocationInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.cancel();
		AppHelper.promptBatteryOptimization(fragment.getActivity(), true);
	}
}
