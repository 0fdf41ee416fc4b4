/*
 * Posted by UriHandleTask to the activity's handler; it handles the URI, then dismisses the task's
 * dialog and restores sensor orientation.
 */
package cynotor.sn.immnavigatorlite;

import android.content.pm.ActivityInfo;

final class UriDispatchRunnable implements Runnable
{
final UriHandleTask task;

   UriDispatchRunnable(UriHandleTask task)
   {
  this.task=task;
   }
@Override
   public final void run()
   {
            actv5.handleUri(task.activity,task.uri);
            try
            {
              // progressDialog is null if onPreExecute failed before creating it; that exception
              // is ignored.
              task.progressDialog.dismiss();
            }
            catch(Exception e)
            {

            }
           try
              {
task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
              }
              catch(Exception e)
           {

           }
        }

}
