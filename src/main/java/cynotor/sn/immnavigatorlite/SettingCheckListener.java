/*
 * Writes a settings checkbox's new state to the "im_navigator" preferences under the key picked by
 * the box's view id, where actv5 and myservice read "autologon" and "offline" back.
 */
package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores the automatic sign-in and offline boxes of the settings page in "im_navigator".
 */
final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
  final SettingFragment fragment;

  SettingCheckListener(SettingFragment fragment){
    this.fragment = fragment;
  }

  @Override
  public final void onCheckedChanged(CompoundButton button, boolean checked){
    // A fresh editor per change; a button with any other id falls through the switch and commits
    // an unchanged editor.
    SharedPreferences.Editor e = fragment.getActivity().getSharedPreferences("im_navigator", Context.MODE_PRIVATE).edit();
    switch(button.getId()){
    case R.id.settingautologon:
      e.putBoolean("autologon", checked);
      break;
    case R.id.settingoffline:
      e.putBoolean("offline", checked);
      break;
    }
    // commit writes synchronously, so the choice is stored before the callback returns.
    e.commit();
  }
}
