/*
 * Starts the system location-source settings screen from the fragment it holds when the dialog
 * button is clicked; it does not read the dialog or which button was pressed.
 */
package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Enable GPS" in the location-provider prompt: opens the system's location settings.
 */
final class GpsEnableListener implements DialogInterface.OnClickListener {
	final LocationInfoFragment fragment;

	GpsEnableListener(final LocationInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		fragment.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
}
