/*
 * Acts on the entry chosen from a place's context menu. The place comes as a map with keys pid,
 * name, address, phone, latitude, longitude and optional icon. Entries 0 to 2 copy the map into a
 * PlaceInfo and open the map, the edit screen or the buddy selector. Entry 3 shares a Google Maps
 * link as plain text. Entry 4 asks for confirmation and hands the same map to
 * DeleteConfirmListener, which performs the delete.
 */
package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.Locale;
import java.util.Map;

final class PlaceMenuListener implements DialogInterface.OnClickListener {
  private final Map   placeData;
  /**
   * The list position of the place, forwarded to the edit screen as "index".
   */
  private final int   index;
  final PlaceListClickListener owner;

  PlaceMenuListener(PlaceListClickListener owner, Map placedata, int index) {
    this.owner = owner;
    this.placeData = placedata;
    this.index = index;
  }

@Override
public final void onClick(DialogInterface dialog, int which) {
  PlaceInfo         placeObj;
  Intent            intent;

  // Here, which is the menu position, and positions outside 0 to 4 do nothing.
  switch(which){
  case 0:  // Show in Map
    intent = new Intent();
    placeObj = new PlaceInfo();
    // The casts require pid to be stored as Long and the coordinates as Double. Any other type
    // throws ClassCastException.
    placeObj.setPid((Long)this.placeData.get("pid"));
    placeObj.setName((String)this.placeData.get("name"));
    placeObj.setAddress((String)this.placeData.get("address"));
    placeObj.setPhone((String)this.placeData.get("phone"));
    placeObj.setLongitude((Double)this.placeData.get("longitude"));
    placeObj.setLatitude((Double)this.placeData.get("latitude"));
    // The icon is copied only when it is a String. Otherwise the PlaceInfo keeps its default icon.
    if(this.placeData.get("icon") instanceof String){
      placeObj.setIcon((String)this.placeData.get("icon"));
    }
    intent.putExtra("place", placeObj);
    intent.setClassName("cynotor.sn.immnavigatorlite", MyMap.class.getName());
    owner.fragment.startActivity(intent);
    break;
  case 1:  // Modify
    intent = new Intent();
    placeObj = new PlaceInfo();
    placeObj.setPid((Long)this.placeData.get("pid"));
    placeObj.setName((String)this.placeData.get("name"));
    placeObj.setAddress((String)this.placeData.get("address"));
    placeObj.setPhone((String)this.placeData.get("phone"));
    placeObj.setLongitude((Double)this.placeData.get("longitude"));
    placeObj.setLatitude((Double)this.placeData.get("latitude"));
    if(this.placeData.get("icon") instanceof String){
      placeObj.setIcon((String)this.placeData.get("icon"));
    }
    // Clears the editor's static pending place and photo, so the edit screen starts from the place
    // passed in the extras.
    PlaceEditActv.pendingPlace = null;
    PlaceEditActv.pendingPhoto = null;
    intent.setClassName("cynotor.sn.immnavigatorlite", PlaceEditActv.class.getName());
    intent.putExtra("placeinfo", placeObj);
    intent.putExtra("index", this.index);
    owner.fragment.startActivity(intent);
    break;
  case 2: // Send to Buddy
    placeObj = new PlaceInfo();
    placeObj.setPid((Long)this.placeData.get("pid"));
    placeObj.setName((String)this.placeData.get("name"));
    placeObj.setAddress((String)this.placeData.get("address"));
    placeObj.setPhone((String)this.placeData.get("phone"));
    placeObj.setLongitude((Double)this.placeData.get("longitude"));
    placeObj.setLatitude((Double)this.placeData.get("latitude"));
    if(this.placeData.get("icon") instanceof String){
      placeObj.setIcon((String)this.placeData.get("icon"));
    }
    intent = new Intent();
    intent.setClassName("cynotor.sn.immnavigatorlite", RosterListSelector.class.getName());
    intent.putExtra("placeinfo", placeObj);
    owner.fragment.startActivity(intent);
    break;
  case 3: // Share
    intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, (String)this.placeData.get("name"));
    // Locale.US keeps the decimal point a dot, and %.6f rounds to six places. For example,
    // latitude 35.68 becomes 35.680000. The values must be Double, or the format call throws.
    intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.US, "http://maps.google.com/maps?q=%.6f,%.6f", this.placeData.get("latitude"), this.placeData.get("longitude")));
    owner.fragment.startActivity(Intent.createChooser(intent, owner.fragment.getResources().getString(R.string.PROMPT_SHARE_PLACE)));
    break;
  case 4: // Delete
    AlertDialog.Builder builder = new AlertDialog.Builder(owner.fragment.getActivity());
    builder.setTitle(owner.fragment.getResources().getString(R.string.ALERT_ALERT));
    builder.setMessage(owner.fragment.getResources().getString(R.string.MYPLACE_DELETEALERT));
    // Cancelable, so tapping outside the dialog also dismisses it without deleting. Only the
    // positive button removes the row.
    builder.setCancelable(true)
    .setNegativeButton(owner.fragment.getResources().getString(R.string.ALERT_CANCEL), new CancelListener(this))
    .setPositiveButton(owner.fragment.getResources().getString(R.string.MYPLACE_DELETE), new DeleteConfirmListener(this, this.placeData));
    AlertDialog alert = builder.create();
    alert.show();
    break;
  }
}
  
  

}
