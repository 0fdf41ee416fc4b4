/*
 * Dialog button listener that cancels the dialog it belongs to, whichever button id it is attached
 * to.
 */
package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
  final PlaceMenuListener parent;

  CancelListener(PlaceMenuListener parent){
  	this.parent = parent;
  }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	  dialog.cancel(); 
	}

}
