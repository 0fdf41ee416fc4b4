/*
 * Returns the activity to sensor-driven orientation, replacing any fixed requested orientation,
 * then closes the dialog; the context must be an Activity.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

final class LockOrientationListener implements DialogInterface.OnClickListener
{final Context context;
LockOrientationListener(Context cont)
{context=cont;
}
@Override
public final void onClick(final DialogInterface dialog, final int which) 
{
 ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	dialog.cancel();	
	

   }
}
