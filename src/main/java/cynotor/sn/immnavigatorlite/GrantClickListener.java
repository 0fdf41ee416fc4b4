/*
 * Handles the grant button for a jid's request: it cancels that request's notification, records
 * true in actv5.grants, inserts a grantlist row with grant 1 for the current profile, broadcasts
 * message 77 carrying a GrantEvent, then reopens MainTabActv on a cleared task; unlike the deny
 * handler it does not cancel the dialog itself.
 */
package cynotor.sn.immnavigatorlite;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;

final class GrantClickListener implements DialogInterface.OnClickListener {

	private final String jid;
	private final Context context;
	GrantClickListener(Context context, String jid) {
		this.context=context;
		this.jid=jid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only a notification posted with tag jid and id 777 is removed.
		mNotificationManager.cancel(jid, 777);
		
		// A database or broadcast failure is only printed; navigation still happens.
		try{
			actv5.grants.put(jid, true);
			
			SQLiteDatabase db = (new AccountDbHelper(context)).getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("jid", jid);
			cv.put("nickname", jid);
			cv.put("grant", 1);
			cv.put("userid", actv5.profile.getUserId());
			db.insert("grantlist", null, cv);
			db.close();
			
			Message msg=new Message();
			msg.what=77;
    		Bundle b=new Bundle();
    		b.putSerializable("data", new GrantEvent(jid, true));
    		msg.setData(b);
    		Intent i=new Intent(messageEventReceiver.ACTION);
    		i.putExtra("MessageEvent", msg);
    		context.sendBroadcast(i);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Intent i=new Intent();
		// NEW_TASK lets startActivity run from a non-Activity context; CLEAR_TASK makes
		// MainTabActv the root of a fresh task.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setClassName("cynotor.sn.immnavigatorlite", MainTabActv.class.getName());
		context.startActivity(i);
	}
}
