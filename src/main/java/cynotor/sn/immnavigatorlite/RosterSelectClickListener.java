/*
 * Sends the saved place to the buddy chosen in the selector, matching the clicked position to that
 * buddy's jid, then confirms with a toast.
 */
package cynotor.sn.immnavigatorlite;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Sends the place to the clicked buddy and closes the selector.
 */
final class RosterSelectClickListener implements AdapterView.OnItemClickListener {
	final RosterListSelector activity;

	RosterSelectClickListener(RosterListSelector activity){
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
		// Position indexes jids because the selector added jids and shown names in the same order;
		// the selector finishes at once when the session was null.
		actv5.session.sendPlace(activity.jids.get(position), activity.place);
		Toast.makeText(activity, activity.getResources().getString(R.string.PLACE_SENT), Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
