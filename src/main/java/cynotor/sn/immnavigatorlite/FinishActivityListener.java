/*
 * Closes the dialog, then finishes the context as an Activity; if the context is not an Activity,
 * the cast throws after the dialog has closed.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener
{final Context context;
FinishActivityListener(Context cont)
    {context=cont;
   
    }
@Override
public final void onClick(final DialogInterface dialog, final int which) 
{
                	dialog.cancel();
                
		 ((Activity)context).finish();
    }
}
