/*
 * The search tab: lists the recent messages (actv5.recentMessages) whose text or sender name holds
 * the typed query, newest first. A click on a photo message opens the photo.
 */
package cynotor.sn.immnavigatorlite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchFragment extends SherlockFragment {

	static SearchFragment instance;

	EditText queryInput;
	ListView resultList;
	/**
	 * The matching messages in the order of the rows, so a click finds its message.
	 */
	List<ContactItem> found = new ArrayList<ContactItem>();
	List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
	SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.search, container, false);
		queryInput = (EditText)view.findViewById(R.id.query);
		queryInput.addTextChangedListener(new SearchTextWatcher(this));
		resultList = (ListView)view.findViewById(R.id.results);
		adapter = new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[]{"name", "message"},
				new int[]{android.R.id.text1, android.R.id.text2});
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		instance = this;
		return view;
	}

	@Override
	public void onResume(){
		super.onResume();
		refresh();
	}

	/**
	 * Refills the results from actv5.recentMessages, matching the query case-insensitively
	 * against the message and the sender's name. The list is kept oldest first, so it is read
	 * backwards.
	 */
	void refresh(){
		String query = queryInput.getText().toString().toLowerCase(Locale.getDefault());
		found.clear();
		rows.clear();
		for(int i = actv5.recentMessages.size()-1; i >= 0; i--){
			ContactItem item = actv5.recentMessages.get(i);
			String message = item.getMessage();
			String name = item.getName();
			if((message != null && message.toLowerCase(Locale.getDefault()).contains(query))
					|| (name != null && name.toLowerCase(Locale.getDefault()).contains(query))){
				Map<String,Object> row = new HashMap<String,Object>();
				row.put("name", name);
				row.put("message", message);
				rows.add(row);
				found.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
