package cynotor.sn.immnavigatorlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

/**
 * Stores the share interval in the user's Account row and in actv5.profile.
 */
final class SettingSaveListener implements View.OnClickListener {
  final SettingFragment fragment;

  SettingSaveListener(SettingFragment fragment){
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View v){
    int frequence;
    try{
      frequence = Integer.parseInt(fragment.frequenceEdit.getText().toString());
    }catch(NumberFormatException e){
      // An empty field keeps the stored interval.
      return;
    }
    ContentValues cv = new ContentValues();
    cv.put("frequence", frequence);
    SQLiteDatabase db = new AccountDbHelper(fragment.getActivity()).getWritableDatabase();
    db.update("Account", cv, "userid=?", new String[]{String.valueOf(actv5.profile.getUserId())});
    db.close();
    actv5.profile.setFrequence(frequence);
  }
}
