package cynotor.sn.immnavigatorlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Reads the user's sharing frequence from the database, then starts the location-sharing ticks.
 */
final class BackgroundTask extends AsyncTask<Void, Void, Object[]> {
	final myservice service;

	BackgroundTask(myservice service) {
		this.service = service;
	}

	@Override
	protected final Object[] doInBackground(Void... params) {
		try {
			SQLiteDatabase db = new AccountDbHelper(service).getReadableDatabase();
			Cursor c = db.query("Account", new String[]{"frequence"}, "jid=?", new String[]{String.valueOf(actv5.userName)}, null, null, null);
			if (c.moveToFirst() && actv5.profile != null) {
				actv5.profile.setFrequence(c.getInt(0));
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new Object[0];
	}

	@Override
	protected final void onPostExecute(Object[] result) {
		// The first tick; each tick schedules the next one.
		service.messageHandler.post(new ReceiverMessageRunnable(service));
	}
}
