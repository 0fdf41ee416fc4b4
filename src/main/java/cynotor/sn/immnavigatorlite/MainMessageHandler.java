/*
 * Handles messages whose obj is a jid. what 7 shows a dialog asking to accept or reject a joint
 * request, wired to JointAcceptListener and JointCancelListener; what 8 asks for location
 * permission via AppHelper. Other codes only reach super.handleMessage, and all errors are printed
 * rather than thrown.
 */
package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Locale;

final class MainMessageHandler extends Handler
{   final MainTabActv activity;
MainMessageHandler(MainTabActv actv)
{super();activity=actv;}
@Override
public final void handleMessage(Message msg)
{
	try
	{switch (msg.what)
	{
	
	 case 7:
	 {
		final String jid=(String)msg.obj;
		final AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
     	builder2.setTitle(activity.getResources().getString(R.string.ALERT_JOINT_TITLE));
     	// For Portuguese, "O " is added before the jid; other languages start with the jid.
     	if (Locale.getDefault().getLanguage().equals("pt"))
     	{
     	    builder2.setMessage("O "+jid+" "+activity.getResources().getString(R.string.ALERT_JOINT_PROMPT));
     	}
     	else builder2.setMessage(jid+" "+activity.getResources().getString(R.string.ALERT_JOINT_PROMPT));
     	// Not cancelable, so back cannot dismiss it and one of the two buttons must be pressed.
     	builder2.setCancelable(false)
     	    .setPositiveButton(activity.getResources().getString(R.string.ALERT_ACCEPT), new JointAcceptListener(this,jid))                                                    
     	    .setNegativeButton(activity.getResources().getString(R.string.ALERT_CANCEL), new JointCancelListener(this,jid));
     	final AlertDialog alert = builder2.create();
        try
        {
        	alert.show();
        	// Buttons exist only after show, so styling comes after it; getButton can still return
        	// null.
        	Button b=alert.getButton(DialogInterface.BUTTON_POSITIVE);
        	if (b != null) 
        		b.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.color_button));
        	    // Only the background call above is guarded by the null check; this lookup runs
        	    // whether or not the positive button was found.
        	    b=alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        	    if (b != null) 
            		b.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.color_button2));
        }
       catch(Exception ex)
      {}
	 }
	 break;
	 case 8:
     {final String jid=(String)msg.obj;
     try
	 {
		 AppHelper.promptLocationPermission(jid,activity);
	 }
	 catch(Throwable ex )
	 {ex.printStackTrace();}
     }
	 break;
	}
	super.handleMessage(msg);
}
catch(Throwable ex)
{ex.printStackTrace();}
}


}
