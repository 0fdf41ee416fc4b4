package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the grantlist table for the signed-in account, read once. Each row's switch carries the
 * jid as its tag for GrantToggleListener, which finds the item through positions.
 */
final class GrantListAdapter extends BaseAdapter {

	Context context;
	/**
	 * jid -> index in items.
	 */
	Map<String,Integer> positions = new HashMap<String,Integer>();
	List<GrantItem> items = new ArrayList<GrantItem>();
	private GrantToggleListener toggleListener = new GrantToggleListener(this);

	GrantListAdapter(Context context) {
		this.context=context;
		SQLiteDatabase db = new AccountDbHelper(context).getReadableDatabase();
		Cursor cursor = db.query("grantlist", new String[]{"jid","nickname","grant"}, "userid=?",
				new String[]{String.valueOf(actv5.profile.getUserId())}, null, null, null);
		while(cursor.moveToNext()) {
			// A grant of 0 is false; any other value is true, as LoginTask reads it.
			positions.put(cursor.getString(0), items.size());
			items.add(new GrantItem(cursor.getString(0), cursor.getString(1), cursor.getInt(2)!=0));
		}
		cursor.close();
		db.close();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if(row == null)
			row = LayoutInflater.from(context).inflate(R.layout.grantrow, parent, false);
		GrantItem item = items.get(position);
		TextView jidText = (TextView)row.findViewById(R.id.grantjid);
		if(item.nickname != null && item.nickname.length() > 0)
			jidText.setText(item.nickname+" ("+item.jid+")");
		else
			jidText.setText(item.jid);
		Switch grantSwitch = (Switch)row.findViewById(R.id.grantswitch);
		// The listener is taken off while a reused row's switch is set, so only the user's
		// toggles reach the database.
		grantSwitch.setOnCheckedChangeListener(null);
		grantSwitch.setTag(item.jid);
		grantSwitch.setChecked(item.isGranted());
		grantSwitch.setOnCheckedChangeListener(toggleListener);
		return row;
	}
}
