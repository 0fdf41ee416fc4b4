package cynotor.sn.immnavigatorlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Tab 0: the saved places (MyPlace rows) by name, with a button that adds a place at the current
 * location.
 */
public final class PlaceListFragment extends com.actionbarsherlock.app.SherlockFragment {

  /**
   * True while the new-place dialog is open; AddPlaceListener ends it.
   */
  static boolean   addMode = false;
  static PlaceInfo pendingPlace = null;
  /**
   * Photo of the place being added, as ImageCodec text, or null.
   */
  static String    photo = null;

  SQLiteDatabase        database;
  Cursor                cursor;
  SimpleCursorAdapter   adapter;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.placelist, container, false);
    database = new AccountDbHelper(getActivity()).getWritableDatabase();
    // The adapter needs an _id column, so pid is read under that name too.
    cursor = database.query("MyPlace", new String[]{"pid AS _id", "pid", "name", "address", "phone", "longitude", "latitude"},
        null, null, null, null, "name");
    adapter = new SimpleCursorAdapter(getActivity(), R.layout.placeitem, cursor,
        new String[]{"name", "address"}, new int[]{R.id.placename, R.id.placeaddress}, 0);
    ListView list = (ListView)view.findViewById(R.id.places);
    list.setAdapter(adapter);
    list.setOnItemClickListener(new PlaceListClickListener(this));
    Button addButton = (Button)view.findViewById(R.id.addplace);
    addButton.setOnClickListener(new AddPlaceButtonListener(this));
    return view;
  }

  @Override
  public void onResume(){
    super.onResume();
    // PlaceEditActv changes rows behind this cursor, so the list is read again on return.
    if(cursor != null){
      cursor.requery();
    }
  }

  @Override
  public void onDestroyView(){
    super.onDestroyView();
    cursor.close();
    database.close();
  }

}
