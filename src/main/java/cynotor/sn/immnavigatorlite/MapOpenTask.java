/*
 * Runs a short task hosted by the top-most parent activity: it shows a wait dialog, asks the
 * activity's handler to mark the destination, then asks it to launch navigation and closes the
 * dialog. AsyncTask calls onPreExecute, doInBackground and onPostExecute in that order, so the
 * dialog exists before it is dismissed.
 */
package cynotor.sn.immnavigatorlite;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Message;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

final class MapOpenTask extends AsyncTask<Void, Void, Object[]> {
	final DirectionActivity activity;
	GeoPoint start;
	GeoPoint end;
	int color;
	MapView mapView;
	ProgressDialog dialog;
	Context context;
	public MapOpenTask(final DirectionActivity activity,
			final Context context, final GeoPoint start, final GeoPoint end,
			final MapView mapView) {
		this.activity = activity;
		this.start = start;
		this.mapView = mapView;
		this.end = end;
		color = Color.BLUE;
		this.context = context;
	}
	
	@Override
	protected final Object[] doInBackground(final Void... params) {
		// show the destination on the map
		final Message msg = new Message();
		msg.what = 60;
		msg.obj = end;
		activity.handler.sendMessage(msg);
		return new Object[] { true };
	}
	
	@Override
	protected final void onPostExecute(final Object[] o) {
		try {
			try {
				// start navigation to the destination
				final Message msg = new Message();
				msg.what = 61;
				msg.obj = end;
				activity.handler.sendMessage(msg);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				// This sits in finally, so the dialog closes even when sending message 61 fails.
				dialog.dismiss();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected final void onPreExecute() {
		dialog = ProgressDialog.show(
				AppHelper.wrapTheme(context), null, context.getResources()
						.getString(R.string.PGOGRESS_WAIT), true);
	}
}
