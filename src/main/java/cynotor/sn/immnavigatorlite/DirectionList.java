/*
 * Lists the steps of the "direction" extra, each with its instruction and "lat, lon", and
 * highlights the step named by the "select" extra.
 */
package cynotor.sn.immnavigatorlite;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirectionList extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Direction direction = (Direction) getIntent().getSerializableExtra("direction");
		int select = getIntent().getIntExtra("select", 0);

		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (DirectionStep step : direction.getSteps()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("instruction", step.getInstruction());
			row.put("point", step.getLatitude() + ", " + step.getLongitude());
			rows.add(row);
		}
		// The activated row layout shows the checked row highlighted.
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_activated_2,
				new String[] {"instruction", "point"},
				new int[] {android.R.id.text1, android.R.id.text2}));
		ListView listView = getListView();
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(select, true);
		listView.setSelection(select);
	}
}
