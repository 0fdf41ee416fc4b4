/*
 * Opens the DirectionList screen, passing the activity's current direction and selected step as
 * the "direction" and "select" extras so the list can show that step.
 */
package cynotor.sn.immnavigatorlite;

import android.content.Intent;
import android.view.View;

final class DirectionListClickListener implements View.OnClickListener {
	final DirectionActivity activity;
	DirectionListClickListener(final DirectionActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final View v) {
		final Intent intent = new Intent();
		intent.setClassName("cynotor.sn.immnavigatorlite", DirectionList.class.getName());
		intent.putExtra("direction", activity.direction);
		intent.putExtra("select", activity.selectedStep);
		activity.startActivity(intent);
	}
	
	
}
