package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

/**
 * A choice in the power-save menu: 0 is power saving On (GPS not always on), 1 is Off (GPS always
 * on). The service applies it when running; otherwise the flag is set and stored here. The
 * clicked row shows the choice.
 */
final class PowerSaveItemListener implements DialogInterface.OnClickListener {
	final LocationClickListener listener;
	final View row;

	PowerSaveItemListener(final LocationClickListener listener, final View row) {
		this.listener = listener;
		this.row = row;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Context context = listener.owner.getActivity();
		final boolean gpsAlwaysOn = (which == 1);
		if (actv5.chatService != null) {
			actv5.chatService.setGpsAlwaysOn(gpsAlwaysOn);
		} else {
			myservice.gpsAlwaysOn = gpsAlwaysOn;
			SharedPreferences pref = context.getSharedPreferences("im_navigator", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("gpsalwayson", gpsAlwaysOn);
			editor.commit();
		}
		// gpsAlwaysOn true means power saving is off, as LocationInfoFragment shows it.
		TextView text = (TextView) row.findViewById(R.id.ConfigName01);
		text.setText(context.getResources().getString(R.string.PS_TITLE) + " "
				+ context.getResources().getString(gpsAlwaysOn ? R.string.PS_OFF : R.string.PS_ON));
	}
}
