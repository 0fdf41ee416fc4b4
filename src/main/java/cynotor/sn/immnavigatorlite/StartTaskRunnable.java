/*
 * Starts the service's BackgroundTask at most once while myservice.taskStarted stays true; the
 * flag is checked and set under startLock, so concurrent runs create one task.
 */
package cynotor.sn.immnavigatorlite;

final class StartTaskRunnable implements Runnable
{
	final myservice service;

	StartTaskRunnable(myservice service)
	{
		this.service=service;
	}
	
	@Override
	public final void run()
	{
	
		synchronized(myservice.startLock){
		
	if(!myservice.taskStarted)
	{
		myservice.taskStarted=true;

		service.backgroundTask=new BackgroundTask(service);
		
		service.backgroundTask.execute(new Void[0]);
	}
}
	}
	
}
