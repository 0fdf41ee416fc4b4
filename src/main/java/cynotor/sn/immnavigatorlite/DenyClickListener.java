/*
 * Handles the deny button for a jid's request: it cancels that request's notification, records
 * false in actv5.grants, inserts a grantlist row with grant 0 for the current profile, broadcasts
 * message 77 carrying a GrantEvent, then reopens MainTabActv on a cleared task and cancels the
 * dialog.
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

final class DenyClickListener implements DialogInterface.OnClickListener {

	private final String jid;
	private final Context context;
	DenyClickListener(Context context, String jid) {
		this.context=context;
		this.jid=jid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only a notification posted with tag jid and id 777 is removed.
		mNotificationManager.cancel(jid, 777);
		
		// A database or broadcast failure is only printed; the navigation below still happens.
		try{
			actv5.grants.put(jid, false);
			
			SQLiteDatabase db = (new AccountDbHelper(context)).getWritableDatabase();
			ContentValues cv=new ContentValues();
			cv.put("jid", jid);
			cv.put("nickname", jid);
			cv.put("grant", 0);
			cv.put("userid", actv5.profile.getUserId());
			db.insert("grantlist", null, cv);
			db.close();
			
			Message msg=new Message();
			msg.what=77;
    		Bundle b=new Bundle();
    		b.putSerializable("data", new GrantEvent(jid, false));
    		msg.setData(b);
    		Intent i=new Intent(messageEventReceiver.ACTION);
    		i.putExtra("MessageEvent", msg);
    		context.sendBroadcast(i);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Intent i=new Intent();
		// NEW_TASK lets startActivity run from a non-Activity context, and CLEAR_TASK drops the
		// existing task so MainTabActv becomes its root.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.setClassName("cynotor.sn.immnavigatorlite", MainTabActv.class.getName());
		context.startActivity(i);
		dialog.cancel();
	}
}
