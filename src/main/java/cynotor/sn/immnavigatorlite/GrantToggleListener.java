/*
 * Persists a checkbox change in a GrantListAdapter row: the checkbox tag holds the jid, whose
 * grantlist row for the current profile is set to 1 or 0, and then actv5.grants and the adapter's
 * item at that jid's recorded position are updated to match.
 */
package cynotor.sn.immnavigatorlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CompoundButton;

final class GrantToggleListener implements CompoundButton.OnCheckedChangeListener {

	final GrantListAdapter owner;
	
	GrantToggleListener(GrantListAdapter owner) {
		this.owner=owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton cb, boolean checked) {
		SQLiteDatabase db = (new AccountDbHelper(owner.context)).getWritableDatabase();
		ContentValues cv=new ContentValues();
		cv.put("grant", (checked ? 1 : 0));
		db.update("grantlist", cv, "userid=? and jid=?",
				new String[]{String.valueOf(actv5.profile.getUserId()), String.valueOf(cb.getTag())});
		db.close();
		
		actv5.grants.put((String)cb.getTag(), checked);
		// A jid missing from positions leaves pos null, and the unboxing on the next line throws.
		Integer pos=owner.positions.get(cb.getTag());
		owner.items.get(pos.intValue()).setGranted(checked);
	}
}
