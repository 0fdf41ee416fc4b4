package cynotor.sn.immnavigatorlite;

import android.os.Message;

/**
 * Sends message code 1 so locationShareReceiver runs on the handler's thread, not the caller's.
 */
final class ReceiverMessageRunnable implements Runnable{
	final myservice service;
	ReceiverMessageRunnable(myservice service){this.service=service;}
	
	@Override
	public final void run()
	{
		Message message=new Message();
		message.what=1;
		service.messageHandler.sendMessage(message);
	}
	
}
