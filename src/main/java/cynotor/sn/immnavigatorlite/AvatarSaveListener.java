package cynotor.sn.immnavigatorlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

/**
 * Stores the chosen avatar in the user's Account row and in actv5.profile, publishes it to the
 * buddies when signed in, then closes the screen.
 * With nothing chosen it only closes.
 */
final class AvatarSaveListener implements View.OnClickListener {
	final AvatarActv activity;

	AvatarSaveListener(AvatarActv activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		if(AvatarActv.pendingAvatar != null){
			ContentValues cv = new ContentValues();
			cv.put("avatar", AvatarActv.pendingAvatar);
			SQLiteDatabase db = new AccountDbHelper(activity).getWritableDatabase();
			db.update("Account", cv, "userid=?", new String[]{String.valueOf(actv5.profile.getUserId())});
			db.close();
			actv5.profile.setAvatar(AvatarActv.pendingAvatar);
			if(actv5.session != null && actv5.session.isConnected())
				actv5.session.publishAvatar(AvatarActv.pendingAvatar);
			AvatarActv.avatarSaved = true;
			// The profile holds the avatar now, so the next visit shows it from there.
			AvatarActv.pendingAvatar = null;
			AvatarActv.avatarBitmap = null;
		}
		activity.finish();
	}
}
