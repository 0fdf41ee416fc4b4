package cynotor.sn.immnavigatorlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Toast;

/**
 * Writes the edited name, address and phone into the place's MyPlace row, then closes the editor.
 * Names must be unique in MyPlace: another place's name is refused, as adding does.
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
		Cursor c = db.query("MyPlace", new String[]{"pid"}, "name=? AND pid<>?", new String[]{cv.getAsString("name"), String.valueOf(activity.place.getPid())}, null, null, null);
		boolean duplicate = c.getCount() > 0;
		c.close();
		if(duplicate){
			db.close();
			Toast.makeText(activity, activity.getResources().getString(R.string.MYPLACE_DUPLICATE), Toast.LENGTH_LONG).show();
			return;
		}
		db.update("MyPlace", cv, "pid=?", new String[]{String.valueOf(activity.place.getPid())});
		db.close();
		PlaceEditActv.pendingPlace = null;
		PlaceEditActv.pendingPhoto = null;
		activity.finish();
	}
}
