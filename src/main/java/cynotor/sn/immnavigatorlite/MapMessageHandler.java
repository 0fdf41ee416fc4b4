package cynotor.sn.immnavigatorlite;

import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Overlay;

import java.util.Iterator;
import java.util.List;

/**
 * Session and location messages for the map screen: 2 moves the buddy's marker, 9 shows the
 * buddy's message, 1 (from the broadcast receiver) stores the user's own point; the session's 1
 * after each login carries no Location and is ignored.
 */
final class MapMessageHandler extends Handler {
	final MapViewIM activity;

	MapMessageHandler(final MapViewIM activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1: {
				final Location l = (Location) msg.obj;
				if (l == null) {
					break;
				}
				activity.currentPoint = new GeoPoint((int) (l.getLatitude() * 1e6), (int) (l.getLongitude() * 1e6));
			}
			break;
		case 2: {
				final ContactPoint cp = (ContactPoint) msg.obj;
				// The data string is "xmpp:" followed by the jid of the buddy this map shows;
				// other buddies' points are ignored.
				final String jid = Uri.parse(activity.dataString).getSchemeSpecificPart();
				if (!cp.getJid().equals(jid)) {
					break;
				}
				final GeoPoint p = new GeoPoint((int) (Double.parseDouble(cp.getLatitude()) * 1e6),
						(int) (Double.parseDouble(cp.getLongitude()) * 1e6));
				activity.targetPoint = p;
				if (!activity.useCurrentLocation) {
					activity.mapView.getController().animateTo(p);
				}
				// The old buddy marker goes; the tap overlay stays.
				final List<Overlay> overlays = activity.mapView.getOverlays();
				final Iterator<Overlay> it = overlays.iterator();
				while (it.hasNext()) {
					if (it.next() instanceof PlaceOverlay) {
						it.remove();
					}
				}
				final PlaceOverlay buddyOverlay = new PlaceOverlay(activity);
				buddyOverlay.addResourceMarker(R.drawable.people, p, jid, activity.displayDensity);
				overlays.add(buddyOverlay);
				activity.mapView.invalidate();
			}
			break;
		case 9: {
				// {jid, text, statusId}; only this map's buddy is shown.
				final String[] info = (String[]) msg.obj;
				final String jid = Uri.parse(activity.dataString).getSchemeSpecificPart();
				if (info[0].equals(jid)) {
					final RosterEntry re = actv5.rosterEntries.get(jid);
					AppHelper.showAvatarToast(activity, re.getName(), re.getAvatar(), info[1]);
				}
			}
			break;
		default:
			break;
		}
	}
}
