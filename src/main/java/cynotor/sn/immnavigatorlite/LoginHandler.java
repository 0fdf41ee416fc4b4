package cynotor.sn.immnavigatorlite;

import android.os.Handler;
import android.os.Message;

/**
 * The sign-in screen's session handler. what 0 (connection lost) restarts the app to sign in
 * again, once a login has completed and none is running; other codes are ignored.
 */
final class LoginHandler extends Handler
{
	final actv5 activity;

	LoginHandler(actv5 activity)
	{
		super();
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		try
		{
			switch (msg.what)
			{
			case 0:
				if(actv5.loginCompleted && !activity.loggingIn)
					AppHelper.restartApp(activity);
				break;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
