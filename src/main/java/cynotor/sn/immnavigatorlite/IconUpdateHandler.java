/*
 * Switches the action bar icon on messages: what 0 sets the disconnect icon, what 1 the app icon,
 * and other codes do nothing. Errors are printed or ignored, never rethrown.
 */
package cynotor.sn.immnavigatorlite;

import android.os.Handler;
import android.os.Message;

final class IconUpdateHandler extends Handler
{   
	final MainTabActv activity;
IconUpdateHandler(MainTabActv actv)
{super();activity=actv;}
@Override
public final void handleMessage(Message msg)
{
	try
	{
		switch (msg.what)
		{
		
		case 0:
		{
			try
			{
                activity.getSupportActionBar().setIcon(R.drawable.disconnect5);
			}
			catch(Throwable ex)
            {ex.printStackTrace();}
		}
		break;
		case 1:
		{
			
			try
			{
            activity.getSupportActionBar().setIcon(R.drawable.icon);
			}
			catch(Throwable ex)
            {ex.printStackTrace();}
		}
		break;
		}
}
	catch(Exception ex)
	{}
     
  
 	
}
}
