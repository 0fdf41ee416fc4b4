package cynotor.sn.immnavigatorlite;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Opens the dialog for a new place. Its add and cancel buttons are views of the dialog's own
 * layout, so the dialog stays open until AddPlaceListener closes it.
 */
final class AddPlaceButtonListener implements View.OnClickListener {
  final PlaceListFragment fragment;

  AddPlaceButtonListener(PlaceListFragment fragment){
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v){
    PlaceListFragment.addMode = true;
    PlaceListFragment.pendingPlace = new PlaceInfo();
    View customView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.addplace, null);
    EditText nameEdit = (EditText)customView.findViewById(R.id.placename_input);
    TextView messageView = (TextView)customView.findViewById(R.id.message);
    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
    builder.setTitle(fragment.getResources().getString(R.string.PLACE_ADD_TITLE));
    builder.setView(customView);
    AlertDialog dialog = builder.create();
    AddPlaceListener listener = new AddPlaceListener(fragment, nameEdit, messageView, dialog);
    customView.findViewById(R.id.add).setOnClickListener(listener);
    customView.findViewById(R.id.cancel).setOnClickListener(listener);
    dialog.show();
  }

}
