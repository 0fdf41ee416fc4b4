package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Sign-in and offline buttons of the login layout: both start LoginTask with the typed identity,
 * the offline one without connecting.
 */
final class SignInClickListener implements View.OnClickListener
{
	final actv5 activity;

	SignInClickListener(actv5 activity)
	{
		this.activity=activity;
	}

	@Override
	public final void onClick(View v)
	{
		String jid=((EditText)activity.findViewById(R.id.jid)).getText().toString();
		String credential=((EditText)activity.findViewById(R.id.credential)).getText().toString();
		// Empty fields stay null, so LoginTask falls back to the last saved values.
		activity.userJid = jid.length()>0 ? jid : null;
		activity.userCredential = credential.length()>0 ? credential : null;
		if(activity.userCredential!=null)
			new AuthStore(activity.getSharedPreferences("im_auth", Context.MODE_PRIVATE)).save(activity.userCredential);
		activity.firstRun=((CheckBox)activity.findViewById(R.id.autologon)).isChecked();
		activity.offlineMode = v.getId()==R.id.offline;
		new LoginTask(activity).execute();
	}
}
