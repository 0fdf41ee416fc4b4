/*
 * Handles the two buttons of the dialog that saves the current position as a named place. Cancel
 * clears the static add state on PlaceListFragment (add mode, pending place and photo) and closes
 * the dialog. Add validates the name and the location, rejects a name already stored in the
 * MyPlace table, then inserts the row with the optional photo. After inserting, it requeries the
 * owner's cursor and notifies its adapter so the list shows the new place.
 */
package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class AddPlaceListener implements View.OnClickListener {
  private final EditText      nameField;
  private final TextView      messageView;
  private final AlertDialog   dialog;
  final PlaceListFragment owner;
  
    /**
     * Constructor of this class.
     * @param owner
     * @param name
     * @param message
     * @param dialog
     */
    AddPlaceListener(PlaceListFragment owner, EditText name, TextView message, AlertDialog dialog){
      this.owner = owner;
      this.nameField = name;
      this.messageView = message;
      this.dialog = dialog;
    }
    
    /**
     * Handles the cancel and add buttons of the dialog.
     */
    public final void onClick(View v){
      Location          l;
      ContentValues     cv;
      
      switch(v.getId()){
      case R.id.cancel:
        PlaceListFragment.addMode = false;
        PlaceListFragment.pendingPlace = null;
        PlaceListFragment.photo = null;
        dialog.cancel();
        break;
      case R.id.add:
        // Add mode and the pending place are cleared before any check runs, so they stay cleared
        // even when a check below returns and leaves the dialog open. The photo is kept in that
        // case.
        PlaceListFragment.addMode = false;
        PlaceListFragment.pendingPlace = null;
        l = null;
        // A location is only looked up while AppConfig.locationMode is below 2. Otherwise l stays
        // null and the location error message is shown.
        if (AppConfig.locationMode < 2) {
          l = AppHelper.getBestLocation(owner.getActivity());
        }
        // An empty name returns without showing a message, and the dialog stays open.
        if(nameField.getText().toString() == null || nameField.getText().toString().length() == 0){
          return;
        }
        if(l == null){
          messageView.setText(owner.getResources().getString(R.string.PROMPT_LOCERROR_YOU));
          return;
        }else if(l != null && nameField.getText().toString() != null){
          // Single quotes are doubled so the name works inside the quoted SQL literal. For
          // example, O'Hara becomes name='O''Hara'. Any row returned means the name is taken.
          Cursor c = owner.database.query("MyPlace", new String[]{"name"}, "name='"+nameField.getText().toString().replaceAll("'", "''")+"'", null, null, null, null);
          if(c.getCount() > 0){
            messageView.setText(owner.getResources().getString(R.string.MYPLACE_DUPLICATE));
            // On a duplicate, the cursor is closed before the early return. On the insert path, it
            // is closed after the insert.
            c.close();
            return;
          }
          cv = new ContentValues();
          cv.put("name", nameField.getText().toString());
          cv.put("longitude", l.getLongitude());
          cv.put("latitude", l.getLatitude());
          if(PlaceListFragment.photo != null){
            cv.put("photo", PlaceListFragment.photo);
          }
          owner.database.insert("MyPlace", null, cv);
          c.close();
          // The requery must come before the notify, so the adapter sees the updated rows.
          owner.cursor.requery();
          owner.adapter.notifyDataSetChanged();
          
          dialog.cancel();
          PlaceListFragment.photo = null;
        }
      }
    }

}
