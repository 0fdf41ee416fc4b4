/*
 * Reacts to clicks on the rows of the location settings screen, choosing the action by the clicked
 * view's id. The location-mode and power-save rows each open a two-entry list dialog. Each entry
 * pairs an icon with a label, and the choice is passed to LocModeItemListener or
 * PowerSaveItemListener together with this listener and the clicked row. The background row asks
 * AppHelper to prompt about battery optimization, passing false.
 */
package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class LocationClickListener implements View.OnClickListener {

  final LocationInfoFragment owner;
  
  LocationClickListener(LocationInfoFragment f){
    super();
    this.owner = f;
  }
  
  public final void onClick(View v){
    switch( v.getId() ){
    // The cases have no braces, so all locals share the switch's scope. That is why the second
    // case declares builder2, item2, menuItems2 and adapter2 instead of reusing these names.
    case R.id.LocMode:  // Select Location Mode
    AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.getActivity());
    builder.setTitle(this.owner.getResources().getString(R.string.LOCMODE_MENU_TITLE));
    
    HashMap  item;
    List     menuItems = new ArrayList();
    item = new HashMap();
    // Entry order fixes the list positions: position 0 is the automatic mode and position 1 is
    // off. The map keys must match the from array given to the SimpleAdapter.
    item.put("statusimage", R.drawable.gear2);
    item.put("statusmessage", this.owner.getResources().getString(R.string.MODE_AUTO));
    menuItems.add(item);
    item = new HashMap();
    item.put("statusimage", R.drawable.ic_menu_block);
    item.put("statusmessage", this.owner.getResources().getString(R.string.LOCMODE_OFF));
    menuItems.add(item);

    SimpleAdapter adapter = new SimpleAdapter(this.owner.getActivity(), menuItems,
            R.layout.placemenuitem,
            new String[] {"statusimage", "statusmessage"},
            new int[] {R.id.statusimage, R.id.statusText});
    builder.setAdapter(adapter, new LocModeItemListener(this, v));
    AlertDialog dialog = builder.create();
    dialog.show();
    // The list view is styled only after show(). Any exception is swallowed, so a styling failure
    // never stops the dialog from appearing.
    try{
      final ListView listview = dialog.getListView();
      listview.setDivider(new ColorDrawable(0xffdddddd));
      listview.setDividerHeight(1);
      listview.setCacheColorHint( Color.TRANSPARENT );
    }catch(Exception e){
      ;
    }
    break;
    case R.id.PowerSaveMode:  // Select PowerSave Mode
      AlertDialog.Builder builder2 = new AlertDialog.Builder(this.owner.getActivity());
      builder2.setTitle(this.owner.getResources().getString(R.string.PS_MODE_TITLE));
      
      HashMap  item2;
      List     menuItems2 = new ArrayList();
      item2 = new HashMap();
      // Entries are on at position 0 and off at position 1, using the same key layout as the
      // location-mode menu.
      item2.put("statusimage", R.drawable.poweron6);
      item2.put("statusmessage", this.owner.getResources().getString(R.string.PS_ON));
      menuItems2.add(item2);
      item2 = new HashMap();
      item2.put("statusimage", R.drawable.ic_menu_block);
      item2.put("statusmessage", this.owner.getResources().getString(R.string.PS_OFF));
      menuItems2.add(item2);

      SimpleAdapter adapter2 = new SimpleAdapter(this.owner.getActivity(), menuItems2,
              R.layout.placemenuitem,
              new String[] {"statusimage", "statusmessage"},
              new int[] {R.id.statusimage, R.id.statusText});
      builder2.setAdapter(adapter2, new PowerSaveItemListener(this, v));
      final AlertDialog dialog2 = builder2.create();
      dialog2.show();
      try{
        final ListView listview = dialog2.getListView();
        listview.setDivider(new ColorDrawable(0xffdddddd));
        listview.setDividerHeight(1);
        listview.setCacheColorHint( Color.TRANSPARENT );
      }catch(Exception e){
        ;
      }
      break;
    // This row only gets this listener on API 23 and above, so the case is not reached on older
    // versions.
    case R.id.BackgroundModeSet:
        AppHelper.promptBatteryOptimization(this.owner.getActivity(), false);
    }
  }

  
}
