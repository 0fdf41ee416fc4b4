/*
 * The contacts tab: one row per buddy of actv5.rosterEntries with avatar, name and jid. The list is
 * rebuilt on each resume; a click opens a menu to see the buddy on the map, get directions to the
 * buddy or send a photo.
 */
package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RosterList extends SherlockListFragment {

	static RosterList instance;

	List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	SimpleAdapter adapter;

	/**
	 * Drops every roster entry, and the rows of the shown list if there is one.
	 */
	static void reset(){
		actv5.rosterEntries.clear();
		if(instance != null){
			instance.items.clear();
			instance.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		adapter = new SimpleAdapter(getActivity(), items, R.layout.rosteritem,
				new String[]{"avatar", "name", "jid"},
				new int[]{R.id.avatar, R.id.name, R.id.jidtext});
		adapter.setViewBinder(new RosterViewBinder(this));
		setListAdapter(adapter);
		instance = this;
	}

	@Override
	public void onResume(){
		super.onResume();
		refresh();
	}

	/**
	 * Rebuilds the rows from actv5.rosterEntries. An avatar that is missing or does not decode to
	 * a bitmap shows the default one.
	 */
	void refresh(){
		items.clear();
		for(RosterEntry entry : actv5.rosterEntries.values()){
			Map<String,Object> row = new HashMap<String,Object>();
			Bitmap avatar = null;
			if(entry.getAvatar() != null){
				try{
					byte[] bytes = ImageCodec.decode(entry.getAvatar());
					avatar = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(avatar != null)
				row.put("avatar", avatar);
			else
				row.put("avatar", R.drawable.avatar_mini);
			row.put("name", entry.getName());
			row.put("jid", entry.getJid());
			items.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		Map<String,Object> row = items.get(position);
		String[] menuItems = {this.getResources().getString(R.string.ROSTER_MAP),
				this.getResources().getString(R.string.ROSTER_DIRECTIONS),
				this.getResources().getString(R.string.ROSTER_PHOTO)};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle((String)row.get("name"));
		// The listener gets the position: 0 map, 1 directions, 2 photo.
		builder.setItems(menuItems, new RosterMenuListener(this, (String)row.get("jid")));
		builder.create().show();
	}
}
