package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;

/**
 * Closes the dialog only; the activity reference is kept but unused.
 */
final class MainTabCancelListener implements DialogInterface.OnClickListener
{final MainTabActv activity;
MainTabCancelListener(MainTabActv actv)
{activity=actv;}
@Override
public final void onClick(final DialogInterface arg0, final int arg1) 
{

		arg0.cancel();
   }
}
