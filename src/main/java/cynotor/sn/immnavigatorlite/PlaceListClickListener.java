package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the five-item menu for the clicked place. The row goes to PlaceMenuListener as a map with
 * "pid" as Long and the coordinates as Double, the types its casts expect.
 */
final class PlaceListClickListener implements AdapterView.OnItemClickListener {
  final PlaceListFragment fragment;

  PlaceListClickListener(PlaceListFragment fragment){
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
    Cursor c = fragment.cursor;
    c.moveToPosition(position);
    Map<String, Object> place = new HashMap<String, Object>();
    place.put("pid", Long.valueOf(c.getLong(c.getColumnIndexOrThrow("pid"))));
    place.put("name", c.getString(c.getColumnIndexOrThrow("name")));
    place.put("address", c.getString(c.getColumnIndexOrThrow("address")));
    place.put("phone", c.getString(c.getColumnIndexOrThrow("phone")));
    place.put("longitude", Double.valueOf(c.getDouble(c.getColumnIndexOrThrow("longitude"))));
    place.put("latitude", Double.valueOf(c.getDouble(c.getColumnIndexOrThrow("latitude"))));
    place.put("icon", R.drawable.pnglogo);

    // Same order as PlaceMenuListener's cases: map, modify, send, share, delete.
    String[] items = {
        fragment.getResources().getString(R.string.PLACE_MENU_MAP),
        fragment.getResources().getString(R.string.PLACE_MENU_MODIFY),
        fragment.getResources().getString(R.string.PLACE_MENU_SEND),
        fragment.getResources().getString(R.string.PLACE_MENU_SHARE),
        fragment.getResources().getString(R.string.PLACE_MENU_DELETE)};
    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setTitle((String)place.get("name"));
    builder.setItems(items, new PlaceMenuListener(this, place, position));
    builder.create().show();
  }

}
