/*
 * Closes the dialog with cancel when a button is pressed; nothing else in the activity changes.
 */
package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;

final class MainTabCancelListener implements DialogInterface.OnClickListener
{final MainTabActv activity;
MainTabCancelListener(MainTabActv actv)
{activity=actv;}
@Override
public final void onClick(final DialogInterface dialog, final int which) 
{

		dialog.cancel();
   }
}
