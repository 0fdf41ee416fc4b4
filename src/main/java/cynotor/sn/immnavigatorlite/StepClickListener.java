package cynotor.sn.immnavigatorlite;

import android.os.Message;
import android.view.View;

/**
 * Moves the selected direction step by delta (-1 previous, 1 next) through ActivityHandler's
 * message 22, when that step exists.
 */
final class StepClickListener implements View.OnClickListener {
	final DirectionActivity activity;
	final int delta;

	StepClickListener(final DirectionActivity activity, final int delta) {
		this.activity = activity;
		this.delta = delta;
	}

	@Override
	public final void onClick(final View v) {
		final int step = activity.selectedStep + delta;
		if (activity.direction != null && step >= 0 && step < activity.direction.getSteps().size()) {
			activity.handler.sendMessage(Message.obtain(activity.handler, 22, Integer.valueOf(step)));
		}
	}
}
