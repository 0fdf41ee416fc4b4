package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

/**
 * Edits the name, address and phone of a saved place, given as the "placeinfo" extra. Unsaved edits
 * are kept in pendingPlace, so a recreated editor shows them again.
 */
public class PlaceEditActv extends Activity {

	static PlaceInfo pendingPlace = null;
	static String pendingPhoto = null;

	PlaceInfo place;
	/**
	 * Row of the place in the list that opened the editor.
	 */
	int index;
	EditText nameEdit;
	EditText addressEdit;
	EditText phoneEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.placeedit);
		nameEdit = (EditText)findViewById(R.id.editname);
		addressEdit = (EditText)findViewById(R.id.editaddress);
		phoneEdit = (EditText)findViewById(R.id.editphone);

		// Pending edits win over the extra; PlaceMenuListener clears them before it opens a place.
		if(pendingPlace != null)
			place = pendingPlace;
		else
			place = (PlaceInfo)getIntent().getSerializableExtra("placeinfo");
		index = getIntent().getIntExtra("index", -1);

		nameEdit.setText(place.getName());
		addressEdit.setText(place.getAddress());
		phoneEdit.setText(place.getPhone());

		((Button)findViewById(R.id.save)).setOnClickListener(new PlaceEditSaveListener(this));
		((Button)findViewById(R.id.close)).setOnClickListener(new PlaceEditCloseListener(this));
	}

	@Override
	public void onPause(){
		super.onPause();
		// Save and close clear the pending place and finish; only an editor that stays keeps it.
		if(!isFinishing()){
			place.setName(nameEdit.getText().toString());
			place.setAddress(addressEdit.getText().toString());
			place.setPhone(phoneEdit.getText().toString());
			pendingPlace = place;
		}
	}
}
