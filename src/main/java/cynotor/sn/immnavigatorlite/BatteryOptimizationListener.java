/*
 * Restores sensor-driven screen orientation on the context's activity, closes the dialog, then
 * opens the system battery optimization settings screen.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

final class BatteryOptimizationListener implements DialogInterface.OnClickListener
{final Context context;
/**
 * The context must be an Activity, since both uses cast it.
 */
BatteryOptimizationListener(Context cont)
    {context=cont;
   
    }
@Override
public final void onClick(final DialogInterface dialog, final int which) 
{ ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	dialog.cancel();	
// If no activity handles the settings action, the exception is swallowed and the dialog has
// already closed.
try
{
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
    ((Activity)context).startActivity(intent);
	
}
catch (Exception e)
{}	

   }
}
