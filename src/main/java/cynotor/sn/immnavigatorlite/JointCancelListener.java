/*
 * Rejects an incoming joint request for the jid: it cancels the notification with that tag and id
 * 888, calls rejectJoint on actv5.session and closes the dialog, then restarts MainTabActv in a
 * fresh task even if any of that threw.
 */
package cynotor.sn.immnavigatorlite;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

final class JointCancelListener implements DialogInterface.OnClickListener
{final MainMessageHandler handler;
 final private String jid;
 
JointCancelListener(MainMessageHandler hand, String jid)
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
    		   actv5.session.rejectJoint(jid);
	 // If rejectJoint throws, this cancel is skipped, but the restart below still runs.
	 dialog.cancel();
}	
catch (Exception e)
{e.printStackTrace();}
final Intent intent = new Intent();
intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
		| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
intent.setClassName("cynotor.sn.immnavigatorlite",
        MainTabActv.class.getName());
handler.activity.startActivity(intent);
}
}
