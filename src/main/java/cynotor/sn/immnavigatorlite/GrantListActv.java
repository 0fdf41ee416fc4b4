/*
 * Lists the buddies of the grantlist table with a switch each: on lets the buddy ask for the
 * user's location, off refuses it.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class GrantListActv extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grantlist);
		ListView grants = (ListView)findViewById(R.id.grants);
		grants.setAdapter(new GrantListAdapter(this));
	}
}
