package cynotor.sn.immnavigatorlite;

import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Handles the map screen's buttons: the talk button shows or hides the message row, the send
 * button sends the typed text to the buddy, and the all-friends button switches the map between
 * the buddy's point and the user's own.
 */
final class MapButtonListener implements View.OnClickListener {
	final MapViewIM activity;

	MapButtonListener(final MapViewIM activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.Button01:
			// The row sits at the bottom of the window while it is shown.
			if (activity.inputRow.getParent() == null) {
				activity.addContentView(activity.inputRow, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			} else {
				((ViewGroup) activity.inputRow.getParent()).removeView(activity.inputRow);
			}
			break;
		case R.id.Logout: {
			// The data string is "xmpp:" followed by the buddy's jid.
			final String jid = Uri.parse(activity.dataString).getSchemeSpecificPart();
			final String text = activity.messageInput.getText().toString();
			actv5.session.sendText(jid, text);
			AppHelper.addConversationMessage(text, jid, null, true);
			activity.messageInput.setText("");
			}
			break;
		default:
			// The all-friends button has no id.
			activity.useCurrentLocation = !activity.useCurrentLocation;
			if (!activity.useCurrentLocation) {
				if (activity.targetPoint != null) {
					activity.mapView.getController().animateTo(activity.targetPoint);
				}
			} else {
				if (activity.currentPoint != null) {
					activity.mapView.getController().animateTo(activity.currentPoint);
				}
			}
			activity.mapView.invalidate();
			break;
		}
	}
}
