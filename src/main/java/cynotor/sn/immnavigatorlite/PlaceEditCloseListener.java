/*
 * Throws away the place editor's unsaved edits when its close button is clicked, then finishes it.
 */
package cynotor.sn.immnavigatorlite;

import android.view.View;

/**
 * Closes the editor and drops the unsaved edits.
 */
final class PlaceEditCloseListener implements View.OnClickListener {
	final PlaceEditActv activity;

	PlaceEditCloseListener(PlaceEditActv activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		// Cleared here because onPause skips saving once finishing, so the next editor opens from
		// its extra.
		PlaceEditActv.pendingPlace = null;
		PlaceEditActv.pendingPhoto = null;
		activity.finish();
	}
}
