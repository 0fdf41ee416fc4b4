/*
 * Cancels the dialog on a button press, leaving the MainTabActv it holds and that activity's state
 * as they are.
 */
package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;

final class MainTabDismissListener implements DialogInterface.OnClickListener
{final MainTabActv activity;
MainTabDismissListener(MainTabActv actv)
{activity=actv;}
@Override
public final void onClick(final DialogInterface dialog, final int which) 
{
		
       	dialog.cancel();
		
		
    }
}
