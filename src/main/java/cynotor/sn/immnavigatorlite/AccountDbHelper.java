package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database: the accounts, the location grants given to buddies and the saved places.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

	AccountDbHelper(Context context) {
		super(context, "immnavigator.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Account(userid INTEGER PRIMARY KEY AUTOINCREMENT, jid TEXT, nickname TEXT, avatar BLOB, frequence INTEGER, statusmessage TEXT)");
		db.execSQL("CREATE TABLE grantlist(userid INTEGER, jid TEXT, nickname TEXT, \"grant\" INTEGER)");
		db.execSQL("CREATE TABLE MyPlace(pid INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, address TEXT, phone TEXT, longitude REAL, latitude REAL, photo BLOB)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only schema so far, so there is nothing to migrate.
	}
}
