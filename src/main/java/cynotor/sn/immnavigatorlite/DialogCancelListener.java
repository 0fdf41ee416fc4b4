/*
 * Closes the dialog via cancel on any button press, with no other effect.
 */
package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener
{DialogCancelListener()
		{
		}
@Override
public final void onClick(final DialogInterface dialog, final int which) 
 {
            	  dialog.cancel();
     }
}
