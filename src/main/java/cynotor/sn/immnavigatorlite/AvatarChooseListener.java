package cynotor.sn.immnavigatorlite;

import android.content.Intent;
import android.view.View;

/**
 * Opens the image explorer; its "photo" result comes back to AvatarActv.onActivityResult.
 */
final class AvatarChooseListener implements View.OnClickListener {
	final AvatarActv activity;

	AvatarChooseListener(AvatarActv activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		Intent intent = new Intent();
		intent.setClassName("cynotor.sn.immnavigatorlite", ImageSelectExplorer.class.getName());
		activity.startActivityForResult(intent, 4321);
	}
}
