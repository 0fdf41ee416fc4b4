/*
 * Handler that runs the service's receivers on its own thread, passing the service as context and
 * a fresh empty Intent.
 */
package cynotor.sn.immnavigatorlite;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Maps message codes to the service's receivers: 0 to connectivityReceiver, 1 to
 * locationShareReceiver; other codes are ignored.
 */
final class ReceiverHandler extends Handler
{

	final myservice service;

	ReceiverHandler(myservice service)
	{
		// The no-argument Handler constructor binds to the creating thread's Looper.
		super();
		this.service=service;
	}

	@Override
	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
		case 0:
			// Receiver exceptions are only logged, so later messages are still handled.
			try
			{
				if(service.connectivityReceiver!=null)service.connectivityReceiver.onReceive(service, new Intent());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
	    case 1:
		    try
			{
	    		if(service.locationShareReceiver!=null)service.locationShareReceiver.onReceive(service, new Intent());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			break;
		}

	}
	
}
