package cynotor.sn.immnavigatorlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

/**
 * Writes the edited name, address and phone into the place's MyPlace row, then closes the editor.
 */
final class PlaceEditSaveListener implements View.OnClickListener {
	final PlaceEditActv activity;

	PlaceEditSaveListener(PlaceEditActv activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v){
		ContentValues cv = new ContentValues();
		cv.put("name", activity.nameEdit.getText().toString());
		cv.put("address", activity.addressEdit.getText().toString());
		cv.put("phone", activity.phoneEdit.getText().toString());
		SQLiteDatabase db = new AccountDbHelper(activity).getWritableDatabase();
		db.update("MyPlace", cv, "pid=?", new String[]{String.valueOf(activity.place.getPid())});
		db.close();
		PlaceEditActv.pendingPlace = null;
		PlaceEditActv.pendingPhoto = null;
		activity.finish();
	}
}
