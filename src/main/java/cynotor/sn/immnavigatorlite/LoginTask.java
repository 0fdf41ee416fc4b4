/*
 * Signs a user in off the main thread, then routes the UI by the outcome. The background step
 * picks the credentials, loads or creates the local Account row and the grant list into actv5's
 * static fields, and swaps in a new AppConfig session that it connects unless offline. It returns
 * {true} or {false, cause}. onPostExecute then either opens MainTabActv, starts and binds
 * myservice and closes the login activity, or drops the session and shows an alert chosen by the
 * cause.
 */
package cynotor.sn.immnavigatorlite;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import java.io.FileNotFoundException;

final class LoginTask extends AsyncTask<Void, Void, Object[]>{



final actv5 activity;
LoginTask(actv5 activity){this.activity=activity;}

/**
 * Clears the stored auth and the activity's jid and credential, and hides two views; because it
 * touches views, it is called only from onPostExecute.
 */
private void resetSession()
{
    SharedPreferences s = activity.getSharedPreferences("im_auth", Context.MODE_PRIVATE);
    AuthStore as = new AuthStore(s);
    as.clear();
    activity.userJid = null;
    activity.userCredential =  null;
    activity.findViewById(R.id.showblock).setVisibility(View.INVISIBLE);
    activity.findViewById(R.id.checklayout).setVisibility(View.GONE);
}

private Object[] loginInBackground(){
    try {
            // Grants are rebuilt from the database on each attempt, so entries from a prior user
            // do not survive.
            actv5.grants.clear();
            actv5.userName = this.activity.userJid;
            actv5.credential = this.activity.userCredential;


        try{
			// When the activity holds a null or empty jid or credential, the last saved user id
			// and password are used; a failure here is only logged.
			if(actv5.userName==null||actv5.credential==null||actv5.userName.length()==0||actv5.credential.length()==0)
			{
	   		final SharedPreferences s=activity.getSharedPreferences("im_navigator", Context.MODE_PRIVATE);
   			actv5.userName=s.getString("lastuserid", "");
   			actv5.credential=s.getString("lastpassword", "");
			}				}
		catch(Exception e)
		{
	e.printStackTrace();
	}



   SQLiteDatabase sd=new AccountDbHelper(activity).getWritableDatabase();

   Cursor accountc=sd.query("Account", new String[]{"userid","nickname","avatar","frequence","statusmessage"}, "jid=?", new String[]{String.valueOf(actv5.userName)}, null,null, null);

   // No row exists for this jid yet: one is inserted with frequence 3000, and the generated userid
   // is read back by querying the same jid.
   if(accountc.getCount()==0)
  {
   ContentValues values=new ContentValues();
   values.put("jid", actv5.userName);
   values.put("frequence", 3000);
   sd.insert("Account", null, values);
   actv5.profile=new AccountInfo();
   actv5.profile.setJid(actv5.userName);
   actv5.profile.setFrequence(3000);

   Cursor useridcursor=sd.query("Account", new String[]{"userid"}, "jid=?", new String[]{String.valueOf(actv5.userName)}, null,null, null);
   useridcursor.moveToNext();
   int userid=useridcursor.getInt(0);
   actv5.profile.setUserId(userid);
   useridcursor.close();
  }
   else
   {
   actv5.profile=new AccountInfo();
   // An existing jid uses only the first matching row; a null or empty status message leaves the
   // profile's default in place.
   accountc.moveToNext();
   int userid=accountc.getInt(0);
   String nickname=accountc.getString(1);
   byte[] avatar=accountc.getBlob(2);
   int frequence=accountc.getInt(3);
   String statusmessage=accountc.getString(4);
   actv5.profile.setUserId(userid);
   actv5.profile.setJid(actv5.userName);
   actv5.profile.setNickname(nickname);
   actv5.profile.setAvatar(avatar);
   actv5.profile.setFrequence(frequence);
   if(statusmessage!=null&&statusmessage.length()>0)actv5.profile.setStatusMessage(statusmessage);
   }
   accountc.close();



   Cursor flagcursor=sd.query("grantlist", new String[]{"jid","nickname","grant"},"userid='"+actv5.profile.getUserId()+"'", null,
                        null, null, null);

   // A grant value of 0 maps to false and any other value to true, keyed by jid; a repeated jid
   // keeps the last row read.
   while (flagcursor.moveToNext()) {
		 int f=flagcursor.getInt(2);
		 if(f==0){actv5.grants.put(flagcursor.getString(0), false);}
		 	else{actv5.grants.put(flagcursor.getString(0), true);}

                }
   flagcursor.close();
   sd.close();

	// The session that stood goes offline once replaced, so one session at a time is online.
	AppConfig old=actv5.session;
	actv5.session=new AppConfig(actv5.userName, actv5.credential, activity.handler);
	if(old!=null)old.disconnect();

	// init runs before connect; in offline mode the session is initialized but never connected.
	actv5.session.init(activity.getApplicationContext());

	// Looper.prepare throws if the thread already has a Looper, so it runs only when the worker
	// thread lacks one.
	if(Looper.myLooper()==null)Looper.prepare();
   if(!activity.offlineMode)actv5.session.connect();
   // On a first run the chosen user id and password are also saved under userid and passwd.
   if(activity.firstRun)
   {
   	SharedPreferences.Editor e=activity.getSharedPreferences("im_navigator", Context.MODE_PRIVATE).edit();
   	e.putString("userid",actv5.userName);
   			e.commit();
e.putString("passwd",actv5.credential);
   			e.commit();
   }

   // Each sign-in stores the automatic and offline choices it was made with.
   SharedPreferences.Editor e=activity.getSharedPreferences("im_navigator", Context.MODE_PRIVATE).edit();
   e.putBoolean("autologon", activity.firstRun);
   e.putBoolean("offline", activity.offlineMode);
   e.commit();




}
catch(Throwable e){
    // Any Throwable, errors included, becomes {false, cause}, which onPostExecute reads at index 0
    // and 1.
    return new Object[]{false, e};
  }
  return new Object[]{true};
 }

@Override
protected final Object[] doInBackground(Void... params){
  return loginInBackground();
  }


@Override
protected final void onPostExecute(Object[] result)
	{

		boolean success = false;
		Object[] o = result;
		try{
			activity.progressDialog.dismiss();
		}
		catch(Exception e)
		{
		e.printStackTrace();
		}
		// If index 0 is missing or not a Boolean, success stays false and the failure branch runs.
		try{
			success = (Boolean)o[0];
			}
		catch(Exception e)
		{
		e.printStackTrace();
		}
		if(success)
		{

			try
			{


				actv5.session.registerHandler(activity.handler);

				myservice.lastLoginTime=System.currentTimeMillis();

   				activity.showLogoutView();

				Intent intent = new Intent();
                                // These flags clear the existing task and start MainTabActv as the
                                // root of a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClassName("cynotor.sn.immnavigatorlite", MainTabActv.class.getName());
				activity.startActivity(intent);

				// The service is started before it is bound, so it keeps running after this
				// finishing activity's binding ends.
				Intent intent2 = new Intent();
				intent2.setClassName("cynotor.sn.immnavigatorlite", myservice.class.getName());
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startService(intent2);
				// The connection fills actv5.chatService once bound; chatService may still be null
				// below, and the catch there absorbs that.
				activity.serviceConnection=new NavServiceConnection(this);
				activity.bindService(intent2, activity.serviceConnection, Context.BIND_AUTO_CREATE);

    				activity.finish();


				try
				{
	// Marks the user as signed in and records lastuserid, which loginInBackground falls back to on
	// the next attempt.
	SharedPreferences sp=activity.getSharedPreferences("im_navigator", Context.MODE_PRIVATE);
	SharedPreferences.Editor e=sp.edit();
	e.putBoolean("islogon", true);
   	e.commit();
	e.putString("lastuserid", actv5.userName);
   	e.commit();

                            SharedPreferences s = activity.getSharedPreferences("im_auth", Context.MODE_PRIVATE);
                            AuthStore as = new AuthStore(s);
                            // lastpassword is taken from AuthStore rather than from actv5.credential.
                            String[] credentials = as.getCredentials();
                            e.putString("lastpassword", credentials[0]);
                            e.commit();
                        // The gpsalwayson preference (default false) is copied both to the static
                        // flag and to the bound service.
                        myservice.gpsAlwaysOn=sp.getBoolean("gpsalwayson", false);
                            actv5.chatService.setGpsAlwaysOn(sp.getBoolean("gpsalwayson", false));

    			}
    			catch(Exception e)
    			{
    				e.printStackTrace();
    			}
			}
			catch(Throwable e)
			{
				// A failure after a successful sign-in drops the session and the roster and
				// reports a network error.
				try{
					actv5.session=null;
					RosterList.reset();
					RosterList.instance=null;
				}
				catch(Exception e1)
				{
				}
				AppHelper.showAlert(activity, activity.getResources().getString(R.string.ALERT_ALERT), activity.getResources().getString(R.string.PROMPT_NETWORKERROR));
			}
		}
		else
		{
			String detail = "";
			Throwable error;
			try{
				// detail is read before the session is nulled; if the session is already null, the
				// NullPointerException becomes the error instead of the returned cause, and detail
				// stays "".
				detail=actv5.session.lastError;
				actv5.session=null;
				RosterList.reset();
				RosterList.instance=null;
				error=(Throwable)o[1];
			}
			catch(Exception e1)
			{
				error=e1;
			}
			try{
				throw error;
			}
			catch(FileNotFoundException e1)
			{
				// Both outcomes of the message check, and a null message caught below, clear the
				// stored session and show the session-expired alert.
				try{
					if(e1.getMessage().endsWith("www.googleapis.com/oauth2/v4/token"))
					{
						resetSession();
						AppHelper.showAlert(activity, activity.getResources().getString(R.string.PROMPT_LOGINFAILTITLE), activity.getResources().getString(R.string.PROMPT_SESSIONEXPIRE), detail);
					}
					else
					{
						resetSession();
						AppHelper.showAlert(activity, activity.getResources().getString(R.string.PROMPT_LOGINFAILTITLE), activity.getResources().getString(R.string.PROMPT_SESSIONEXPIRE), detail);
					}
				}
				catch(Exception e2)
				{
					resetSession();
					AppHelper.showAlert(activity, activity.getResources().getString(R.string.PROMPT_LOGINFAILTITLE), activity.getResources().getString(R.string.PROMPT_SESSIONEXPIRE), detail);
				}
			}
			catch(SQLiteException e1)
			{
				// A database failure shows the cause's text under the database-error title and
				// does not clear the stored session.
				AppHelper.showAlert(activity, activity.getResources().getString(R.string.PROMPT_DATABASEERROR), error.toString());
			}
			catch(Throwable e1)
			{
				// The session's lastError text picks the alert: disconnect14 clears the stored
				// session, passr adds an accounts link to the network-error text, and anything
				// else shows the plain network error.
				if(detail!=null&&detail.indexOf("disconnect14")!=-1)
				{
					resetSession();
					AppHelper.showAlert(activity, activity.getResources().getString(R.string.PROMPT_LOGINFAILTITLE), activity.getResources().getString(R.string.PROMPT_SESSIONEXPIRE), detail);
				}
				else if(detail!=null&&detail.indexOf("passr")!=-1)
				{
					AppHelper.showAlert(activity, activity.getResources().getString(R.string.PROMPT_LOGINFAILTITLE),
							Html.fromHtml(activity.getResources().getString(R.string.PROMPT_NETWORKERROR)
							+"<BR/><a href=\"https://accounts.google.com\">https://accounts.google.com</a>"), detail);
				}
				else
				{
					AppHelper.showAlert(activity, activity.getResources().getString(R.string.PROMPT_LOGINFAILTITLE), activity.getResources().getString(R.string.PROMPT_NETWORKERROR), detail);
				}
			}
			finally
			{
				// Runs for every failure cause, so islogon is false after any failed attempt.
				SharedPreferences.Editor e=activity.getSharedPreferences("im_navigator", Context.MODE_PRIVATE).edit();
				e.putBoolean("islogon", false);
				e.commit();
			}
		}
		// Runs on both outcomes: it clears loggingIn, releases the orientation lock set in
		// onPreExecute and marks the login as completed.
		activity.loggingIn=false;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		actv5.loginCompleted=true;
	}

@Override
@SuppressLint("NewApi")
protected final void onPreExecute()
	{
		AppHelper.lockOrientation(activity);
		activity.progressDialog=ProgressDialog.show(AppHelper.wrapTheme(actv5.instance), activity.getResources().getString(R.string.PROGRESS_LOGINTITLE),
				activity.getResources().getString(R.string.PROGRESS_LOGINPROMPT), true);
		activity.loggingIn=true;
	}
}
