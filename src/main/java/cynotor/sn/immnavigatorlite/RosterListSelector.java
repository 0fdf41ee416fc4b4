package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists the buddies so the user can pick the one that gets the place of the "placeinfo" extra.
 */
public class RosterListSelector extends Activity {

	PlaceInfo place;
	/**
	 * Jids in the order of the shown names.
	 */
	ArrayList<String> jids = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		place = (PlaceInfo)getIntent().getSerializableExtra("placeinfo");
		// Without a session there is no one to send to.
		if(actv5.session == null){
			Toast.makeText(this, getResources().getString(R.string.PROMPT_NETWORKERROR), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		ArrayList<String> names = new ArrayList<String>();
		for(RosterEntry entry : actv5.rosterEntries.values()){
			jids.add(entry.getJid());
			// A buddy without a roster name is shown by jid.
			names.add(entry.getName() != null ? entry.getName() : entry.getJid());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new RosterSelectClickListener(this));
		setContentView(list);
	}
}
