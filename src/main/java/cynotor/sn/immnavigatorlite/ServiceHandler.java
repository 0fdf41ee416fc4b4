/*
 * Handler bound to its creating thread's Looper that calls the service's connectService for
 * message code 0, ignores other codes and only logs exceptions.
 */
package cynotor.sn.immnavigatorlite;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler{

	final myservice service;

	ServiceHandler(myservice service)
	{
		super();
		this.service=service;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		try
		{
			switch(msg.what)
			{
			case 0:
				service.connectService();
				break;
		
			}
		}
		catch(Exception e)
		{

			e.printStackTrace();
		}
    	}

}
