/*
 * Accepts an incoming joint request for the given jid. It removes the notification with tag jid
 * and id 888, then approves, subscribes to and notifies acceptance through actv5.session, in that
 * order. Whether or not these steps throw, MainTabActv is then restarted as the root of a fresh
 * task.
 */
package cynotor.sn.immnavigatorlite;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class JointAcceptListener implements DialogInterface.OnClickListener
{final MainMessageHandler handler;
 final private String jid;
 
JointAcceptListener(MainMessageHandler hand, String jid)
{handler=hand;
 this.jid=jid;}
@Override
public final void onClick(final DialogInterface dialog, final int which) 
{try
{
	NotificationManager nm = (NotificationManager) 
				handler.activity.getSystemService(Context.NOTIFICATION_SERVICE);
	nm.cancel(
    		    		jid,
    		    		888);
	actv5.session.approveJoint(jid);
    		   actv5.session.subscribeJoint(jid);
    		   actv5.session.notifyJointAccepted(jid);
	
	
}	
catch (Exception e)
{e.printStackTrace();}
	 final Intent intent = new Intent();
		// CLEAR_TASK only takes effect together with NEW_TASK, which is set here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setClassName("cynotor.sn.immnavigatorlite",
	            MainTabActv.class.getName());
		handler.activity.startActivity(intent);
}
}
