package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The settings page of MyInfoActivity: the signed-in jid, automatic sign-in, offline mode and the
 * location share interval (the account's frequence).
 */
public final class SettingFragment extends com.actionbarsherlock.app.SherlockFragment {

  EditText frequenceEdit;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.setting, container, false);
    SharedPreferences sp = getActivity().getSharedPreferences("im_navigator", Context.MODE_PRIVATE);
    ((TextView)view.findViewById(R.id.settingjid)).setText(actv5.userName);

    // The boxes show the stored values before their listener is set, so showing writes nothing.
    SettingCheckListener checkListener = new SettingCheckListener(this);
    CheckBox autologon = (CheckBox)view.findViewById(R.id.settingautologon);
    autologon.setChecked(sp.getBoolean("autologon", false));
    autologon.setOnCheckedChangeListener(checkListener);
    CheckBox offline = (CheckBox)view.findViewById(R.id.settingoffline);
    offline.setChecked(sp.getBoolean("offline", false));
    offline.setOnCheckedChangeListener(checkListener);

    frequenceEdit = (EditText)view.findViewById(R.id.settingfrequence);
    frequenceEdit.setText(String.valueOf(actv5.profile.getFrequence()));
    ((Button)view.findViewById(R.id.settingsave)).setOnClickListener(new SettingSaveListener(this));
    return view;
  }

}
