/*
 * Shows a non-cancelable progress dialog and hands a URI to actv5.handleUri through the activity's
 * handler. onPreExecute locks orientation, strips the URI from the activity's intent and shows the
 * dialog. The background step only posts UriDispatchRunnable, which does the handling, then
 * dismisses the dialog and unlocks orientation.
 */
package cynotor.sn.immnavigatorlite;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Window;

final class UriHandleTask extends AsyncTask<Void, Void, Object[]>
{
	final actv5 activity;

        ProgressDialog progressDialog;

        Uri uri;

	@SuppressLint("NewApi")
	public UriHandleTask(actv5 activity,Uri uri)
	{
		this.activity=activity;
                this.uri=uri;
	}

	private Object[] runInBackground()
        {
          try
          {
             // The handling itself runs on the handler's thread; this step always returns null.
             activity.handler.post(new UriDispatchRunnable(this));
          }
          catch(Exception e)
          {

          }
        return null;
        }

        @Override
	protected final Object[] doInBackground(Void... params){
          return runInBackground();
        }

	@Override
	protected final void onPreExecute()
        {
          try
          {
            AppHelper.lockOrientation(activity);
            Intent intent=activity.getIntent();
            // With the data cleared, later reads of the activity's intent no longer carry this
            // URI.
            intent.setData(null);
            activity.setIntent(intent);
            progressDialog=new ProgressDialog(AppHelper.wrapTheme(activity));
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setMessage(activity.getResources().getString(R.string.PROGRESS_PROCESS));
            progressDialog.setCancelable(false);
            progressDialog.show();
          }
          catch(Exception e)
          {

          }

	}


}
