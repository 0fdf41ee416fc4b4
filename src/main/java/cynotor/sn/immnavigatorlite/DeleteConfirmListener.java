/*
 * Confirm button of the delete-place dialog. It removes the MyPlace row whose pid equals the map's
 * "pid" value, then requeries the place list cursor and refreshes its adapter.
 */
package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;

import java.util.Map;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
  private final Map placeData;
  final PlaceMenuListener parent;

  DeleteConfirmListener(PlaceMenuListener parent, Map placedata) {
  	this.parent = parent;
    this.placeData = placedata;
  }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
    // The Long pid is turned into its decimal string and passed as a bind argument for the pid=?
    // placeholder.
    parent.owner.fragment.database.delete("MyPlace", "pid=?", new String[]{""+(Long)this.placeData.get("pid")});
    parent.owner.fragment.cursor.requery();
    parent.owner.fragment.adapter.notifyDataSetChanged();
	}

}
