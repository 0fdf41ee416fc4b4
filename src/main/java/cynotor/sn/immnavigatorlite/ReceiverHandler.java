package cynotor.sn.immnavigatorlite;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Maps message codes to the service's receivers: 0 to firstReceiver, 1 to secondReceiver; other
 * codes are ignored.
 */
final class ReceiverHandler extends Handler
{

	final myservice service;

	ReceiverHandler(myservice service)
	{
		super();
		this.service=service;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			try
			{
				// The receiver gets an empty Intent, so it cannot rely on any action or extras.
				if(service.firstReceiver!=null)service.firstReceiver.onReceive(service, new Intent());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
	    case 1:
		    try
			{
	    		if(service.secondReceiver!=null)service.secondReceiver.onReceive(service, new Intent());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		}

	}
	
}
