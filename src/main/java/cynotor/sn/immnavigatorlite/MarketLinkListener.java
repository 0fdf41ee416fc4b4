/*
 * Opens the app's store page through a market URI built from MainTabActv's package name, then
 * closes the dialog. If no app handles the URI, the exception is swallowed and the dialog stays
 * open.
 */
package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class MarketLinkListener implements DialogInterface.OnClickListener
{final MainTabActv activity;
MarketLinkListener(MainTabActv actv)
    {activity=actv;}

@Override
public final void onClick(final DialogInterface dialog, final int which) 
{
	try
	{
		final String url = "market://details?id="+MainTabActv.class.getPackage().getName();
        final Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        activity.startActivity(i);
		
		dialog.cancel();
	}
	catch(Exception ex)
	{}
	

     }
}
