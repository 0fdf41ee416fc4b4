package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

/**
 * A choice in the location-mode menu: 0 is Auto (locationMode -1), 1 is Off (locationMode 2).
 * The mode is stored, shown in the clicked row and applied to the location tracker.
 */
final class LocModeItemListener implements DialogInterface.OnClickListener {
	final LocationClickListener listener;
	final View row;

	LocModeItemListener(final LocationClickListener listener, final View row) {
		this.listener = listener;
		this.row = row;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Context context = listener.owner.getActivity();
		String label;
		if (which == 0) {
			AppConfig.locationMode = -1;
			label = context.getResources().getString(R.string.MODE_AUTO);
		} else {
			AppConfig.locationMode = 2;
			label = context.getResources().getString(R.string.LOCMODE_OFF);
		}
		SharedPreferences pref = context.getSharedPreferences("im_navigator", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("locationmode", AppConfig.locationMode);
		editor.commit();
		// Same text as LocationInfoFragment builds for the row.
		TextView text = (TextView) row.findViewById(R.id.ConfigName01);
		text.setText(context.getResources().getString(R.string.LOCMODE_LABEL_TITLE) + " " + label);
		if (actv5.locationTracker != null) {
			actv5.locationTracker.refresh();
		}
	}
}
