/*
 * Discards the avatar screen's static state (saved flag, pending avatar, bitmap) on click, then
 * closes that screen's activity.
 */
package cynotor.sn.immnavigatorlite;

import android.view.View;

final class AvatarCloseListener implements View.OnClickListener
{
	final AvatarActv activity;

	AvatarCloseListener(AvatarActv activity)
	{
		this.activity=activity;
	}

	@Override
	public final void onClick(View view)
	{
		AvatarActv.avatarSaved=false;
		AvatarActv.pendingAvatar=null;
		AvatarActv.avatarBitmap=null;
		activity.finish();
	}

}
