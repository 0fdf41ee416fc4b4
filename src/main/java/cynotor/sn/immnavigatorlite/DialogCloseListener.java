/*
 * Button handler whose only action is to cancel the dialog it belongs to.
 */
package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;

final class DialogCloseListener implements DialogInterface.OnClickListener
{DialogCloseListener()
{
}
@Override
public final void onClick(final DialogInterface dialog, final int which) 
{
        	  dialog.cancel();
   }
}
