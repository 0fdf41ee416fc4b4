/*
 * Static helpers shared across the app: exchanging a refresh token over HTTP, appending messages
 * to capped in-memory logs whose images are stored as files on external storage, locking the
 * screen orientation, building themed dialogs and a custom toast, and choosing a last-known
 * location. addRecentMessage and addConversationMessage both hold the shared lock while they
 * change actv5.recentMessages or actv5.conversations and the files under IMM, so each list and its
 * file names stay in step. Every dialog builder here passes its context through wrapTheme first.
 */
package cynotor.sn.immnavigatorlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.PowerManager;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class AppHelper {
	/**
	 * Monitor held by both message-adding methods; it serializes eviction, index choice and image
	 * writes on both capped logs.
	 */
	static String lock = "conversationlock";
	/**
	 * Multiplies and rounds half away from zero for non-negative f: the int cast truncates toward
	 * zero, so 0.5 is added with the sign of i; 3 times 0.5 gives 1.5+0.5=2 and -3 times 0.5 gives
	 * -1.5-0.5=-2.
	 */
	static int scaleRound(int i, float f)
    {
        int sign = 1;

        if (i < 0)
            sign = -1;

        return (int)((i * f) + 0.5f * sign);
    }
	
	/**
	 * Posts a refresh-token form to the token endpoint and returns the whole response body as a
	 * UTF-8 string without parsing it; network and HTTP failures propagate as IOException.
	 */
	public static String requestAccessToken(String requestToken) throws IOException {
		// The endpoint is a setting, so runs and tests can point it at a server on this machine.
		URL url=new URL(System.getProperty("immnavigator.tokenurl", "https://www.googleapis.com/oauth2/v4/token"));
		URLConnection urlConnection = url.openConnection();
		urlConnection.setDoInput(true);
		// Enabling output makes an HTTP connection send a POST with the form below as its body.
		urlConnection.setDoOutput(true);
		String param = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&refresh_token="+requestToken+"&"+"grant_type=refresh_token";
		// The body is written and its stream closed before getInputStream, which sends the request
		// and waits for the reply.
		try (OutputStream os = urlConnection.getOutputStream()) {
			os.write(param.getBytes());
		}
		
		// For an HTTP connection an error status makes this call throw instead of returning a
		// stream.
		InputStream is=urlConnection.getInputStream();
		
		// 10000 is only the starting capacity; the output grows for longer replies.
		ByteArrayOutputStream output=new ByteArrayOutputStream(10000);
		byte[] buffer=new byte[10000];
		int l=-1;
		
		try {
			// read returns -1 at end of stream; each chunk read is copied, and the finally closes
			// the stream even when a read fails.
			while((l=is.read(buffer))!=-1){
				if(l>0){
				  output.write(buffer, 0, l);
				}
			}
		} finally {
			is.close();
		}

		byte[] result=output.toByteArray();
			 
		String response=new String(result,"UTF-8");

		return response;
	}
	
	/**
	 * Appends a message to actv5.recentMessages under the lock and returns the new item's id, or
	 * null if any step throws, such as the roster lookup or the image write. Items are marked not
	 * outgoing and carry the buddy's roster name and avatar; when images is non-null its decoded
	 * bytes go to IMM/recent/<index> on external storage.
	 */
	static String addRecentMessage(String msg, String buddy, String images) {
		String statusid=null;
		synchronized(lock){
			try {
				ArrayList<ContactItem> chatlog=actv5.recentMessages;
				if (chatlog.size() > 0) {
					// The cap is 20: with 20 items the oldest is removed and its image file
					// deleted before the new one is added, so the list never grows past 20.
					if(chatlog.size() > 19){
						ContactItem evicted = chatlog.remove(0);
						File oldImage = new File(Environment.getExternalStorageDirectory(), "IMM"+"/"+ "recent"+"/"+ evicted.getIndex());
						if(oldImage.exists()){
							oldImage.delete();
						}
					}
					Calendar cal= Calendar.getInstance();
					// Indexes cycle through 0..19 and name the image files: when the newest item
					// has 19, the new one gets (19+1)%20=0, the same name as the file just deleted
					// for the evicted item.
					int nextIndex=(chatlog.get(chatlog.size() - 1).getIndex()+1)%20;
					if(images!=null){
						ContactItem item = new ContactItem(false, msg, cal);
						item.setJid(buddy);
						RosterEntry re = actv5.rosterEntries.get(buddy);
						item.setName(re.getName());
						item.setAvatar(re.getAvatar());
						item.setIndex(nextIndex);
						item.setImagePath("recent"+"/"+ item.getIndex());
						char[] arr = images.toCharArray();
						File dir = new File(Environment.getExternalStorageDirectory(), "IMM");
						// mkdir creates one level only, so IMM is made before its recent
						// subfolder.
						if(!dir.exists()){
							dir.mkdir();
						}
						File dir2 = new File(dir, "recent");
						if(!dir2.exists()){
							dir2.mkdir();
						}
						File imageFile = new File(dir2, ""+item.getIndex());
						// An existing file with this index is overwritten; if decoding or writing
						// throws, the item is never added and null is returned.
						try (FileOutputStream descriptor = new FileOutputStream(imageFile)) {
							descriptor.write(ImageCodec.decode(arr));
						}
						chatlog.add(item);
						statusid=item.getId();
					}else{
						ContactItem item = new ContactItem(false, msg, cal);
						item.setJid(buddy);
						RosterEntry re = actv5.rosterEntries.get(buddy);
						item.setName(re.getName());
						item.setAvatar(re.getAvatar());
						item.setIndex(nextIndex);
						chatlog.add(item);
						statusid=item.getId();
					}
				} else {
					// An empty list starts the index cycle at 0.
					Calendar cal= Calendar.getInstance();
					if(images!=null){
						ContactItem item = new ContactItem(false, msg, cal);
						item.setJid(buddy);
						RosterEntry re = actv5.rosterEntries.get(buddy);
						item.setName(re.getName());
						item.setAvatar(re.getAvatar());
						item.setIndex(0);
						item.setImagePath("recent"+"/"+ item.getIndex());
						char[] arr = images.toCharArray();
						File dir = new File(Environment.getExternalStorageDirectory(), "IMM");
						if(!dir.exists()){
							dir.mkdir();
						}
						File dir2 = new File(dir, "recent");
						if(!dir2.exists()){
							dir2.mkdir();
						}
						File imageFile = new File(dir2, ""+item.getIndex());
						try (FileOutputStream descriptor = new FileOutputStream(imageFile)) {
							descriptor.write(ImageCodec.decode(arr));
						}
						chatlog.add(item);
						statusid=item.getId();
					}else{
						ContactItem item = new ContactItem(false, msg, cal);
						item.setJid(buddy);
						RosterEntry re = actv5.rosterEntries.get(buddy);
						item.setName(re.getName());
						item.setAvatar(re.getAvatar());
						item.setIndex(0);
						chatlog.add(item);
						statusid=item.getId();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statusid;
	}
	
	/**
	 * Same capped-log scheme as addRecentMessage, but per buddy in actv5.conversations, keeping
	 * the outgoing flag on the item and setting no roster name or avatar. Images live in
	 * IMM/<folder>/<index>, where the folder name is derived from buddy.
	 */
	static String addConversationMessage(String msg, String buddy, String images, boolean outgoing) {
		String statusid=null;
		synchronized(lock){
			try{
				ArrayList<ContactItem> chatlog=actv5.conversations.get(buddy);
				if(chatlog!=null){
					// 18+1 = 19, so the cap is 20 items, as in the recent list.
					if(chatlog.size()>(18+1)){
						ContactItem evicted =chatlog.remove(0);
						// Folder name: the SHA-1 of the buddy string's bytes read as a signed
						// BigInteger and printed in hex, so leading zero digits are dropped and a
						// digest with its top bit set gives a name starting with '-'. The same
						// derivation is repeated at each image write and must stay identical for
						// eviction to find the files.
						MessageDigest sha1 = MessageDigest.getInstance("SHA1");
						byte[] h=sha1.digest(buddy.getBytes());
						BigInteger bi=new BigInteger(h);
						String file= bi.toString(16);
						File oldImage = new File(Environment.getExternalStorageDirectory(), "IMM"+"/"+ file+"/"+ evicted.getIndex());
						if(oldImage.exists()){
							oldImage.delete();
						}
					}
					Calendar cal= Calendar.getInstance();
					// The index wraps from 19 back to 0, as in addRecentMessage.
					int nextIndex=(chatlog.get(chatlog.size()-1).getIndex()+1)%20;
					if(images!=null){
						ContactItem item = new ContactItem(outgoing, msg, cal);
						item.setIndex(nextIndex);
						char[] arr = images.toCharArray();
						MessageDigest sha1 = MessageDigest.getInstance("SHA1");
						byte[] h=sha1.digest(buddy.getBytes());
						BigInteger bi=new BigInteger(h);
						String file= bi.toString(16);
						// The stored path is relative to IMM, for example <folder>/3.
						item.setImagePath(file+"/"+ item.getIndex());
						File dir = new File(Environment.getExternalStorageDirectory(), "IMM");
						if(!dir.exists()){
							dir.mkdir();
						}
						File dir2 = new File(dir, file);
						if(!dir2.exists()){
							dir2.mkdir();
						}
						File imageFile = new File(dir2, ""+item.getIndex());
						try (FileOutputStream descriptor = new FileOutputStream(imageFile)) {
							descriptor.write(ImageCodec.decode(arr));
						}
						chatlog.add(item);
						statusid=item.getId();
					}else{
						ContactItem item = new ContactItem(outgoing, msg, cal);
						item.setIndex(nextIndex);
						chatlog.add(item);
						statusid=item.getId();
					}
				}else{
					// The new list is put into the map only after its first item is added, so if
					// the image write throws the buddy is left without a conversation entry.
					chatlog=new ArrayList<ContactItem>();
					Calendar cal= Calendar.getInstance();
					if(images!=null){
						ContactItem item = new ContactItem(outgoing, msg, cal);
						item.setIndex(0);

						char[] arr = images.toCharArray();
						MessageDigest sha1 = MessageDigest.getInstance("SHA1");
						byte[] h=sha1.digest(buddy.getBytes());
						BigInteger bi=new BigInteger(h);
						String file= bi.toString(16);
						item.setImagePath(file+"/"+ item.getIndex());
						File dir = new File(Environment.getExternalStorageDirectory(), "IMM");
						if(!dir.exists()){
							dir.mkdir();
						}
						File dir2 = new File(dir, file);
						if(!dir2.exists()){
							dir2.mkdir();
						}
						File imageFile = new File(dir2, ""+item.getIndex());
						try (FileOutputStream descriptor = new FileOutputStream(imageFile)) {
							descriptor.write(ImageCodec.decode(arr));
						}
						chatlog.add(item);
						statusid=item.getId();
					}else{
						ContactItem item = new ContactItem(outgoing, msg, cal);
						item.setIndex(0);
						chatlog.add(item);
						statusid=item.getId();
					}
					actv5.conversations.put(buddy, chatlog);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return statusid;
	}
	
	 // Locks the activity to its current screen orientation
	 @SuppressLint("NewApi")
	public static void lockOrientation(Activity context){
	        try
	        {
	            int orientation = Surface.ROTATION_0;
	            // getRotation exists from API 8; older releases fall back to getOrientation.
	            if (android.os.Build.VERSION.SDK_INT >= 8)
	                orientation = context.getWindowManager().getDefaultDisplay().getRotation();
	            else
	                orientation = context.getWindowManager().getDefaultDisplay().getOrientation();
	            
	            // true when the display is not wider than it is tall
	            boolean isTablet=false;
	            // getSize exists from API 13; earlier releases read the display's width and height
	            // directly.
	            if(android.os.Build.VERSION.SDK_INT >= 13){
	              Point size = new Point(0,0);
	              context.getWindowManager().getDefaultDisplay().getSize(size);
	              isTablet = (size.x > size.y ? false : true);
	            }
	            else{
	              Display display = context.getWindowManager().getDefaultDisplay(); 
	              isTablet = display.getWidth() > display.getHeight() ? false : true;
	            }
	            
	              // Maps the current rotation and shape to a fixed orientation: rotation 0 gives
	              // portrait when tall and landscape when wide; 90 gives landscape when wide and
	              // reverse portrait when tall; 270 gives portrait when tall and reverse landscape
	              // when wide; 180 gives the reverse of the display's current shape. Below API 8
	              // the reverse values fall back to plain portrait or landscape.
	              switch (orientation)
	              {
	                  case Surface.ROTATION_90:
	                	  if(!isTablet)
	                		  context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                	  else
	                		  if(android.os.Build.VERSION.SDK_INT >= 8)
	          	                    context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	          	                  else
	          	                    context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                  break;
	     
	                  case Surface.ROTATION_270:
	                	  if(isTablet)
	                		  context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                	  else
	                		  if(android.os.Build.VERSION.SDK_INT >= 8)
		          	                    context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		          	                  else
		          	                    context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                  break;
	                  
	                  case Surface.ROTATION_180:
	                      if (isTablet)
	                           if(android.os.Build.VERSION.SDK_INT >= 8)
	                               context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	                           else
	                               context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                      else
	                    	  if(android.os.Build.VERSION.SDK_INT >= 8)
		          	                    context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		          	                  else
		          	                    context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                  break;
	                  
	                  case Surface.ROTATION_0:
	                	  if (isTablet)
	                          context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	                		 else
	                        	  context.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	                  break;
	              }
	        }catch(Exception e){}
	 }
	 
	 /**
	  * Needs a live actv5.connection, since a null one makes the first line throw; the connection
	  * is disconnected and cleared, the roster singleton reset and dropped, then actv5 is started
	  * with the reconnect extra set to true.
	  */
	 static void restartApp(Context context){
		 actv5.connection.disconnect();
		 actv5.connection=null;
		 RosterList.reset();
		 RosterList.instance=null;
	   	 Intent intent=new Intent();
	   	 intent.putExtra("reconnect", true);
	   	 intent.setClassName("cynotor.sn.immnavigatorlite", actv5.class.getName());
	   	 context.startActivity(intent);
	 }
	 
	 /**
	  * Two-button error alert: Close uses DialogCloseListener and Report hands errormsg to
	  * ErrorReportListener.
	  */
	 static void showAlert(Context context, String title, CharSequence message, String errormsg){
		 AlertDialog.Builder dia=new AlertDialog.Builder(AppHelper.wrapTheme(context));
 	    	dia.setTitle(title);
 	    	dia.setMessage(message);
 	    	dia.setCancelable(true).setPositiveButton(context.getResources().getString(R.string.ALERT_CLOSE), new DialogCloseListener())
 	    		.setNegativeButton(context.getResources().getString(R.string.ALERT_REPORT), new ErrorReportListener(context, errormsg));
 	    	
 	    AlertDialog d=dia.create();
 	    
 	    try{
 	    	d.show();
 	    	// The message view can be found only after show; LinkMovementMethod makes links in a
 	    	// spanned message clickable, and if this step fails the dialog simply stays shown
 	    	// without them.
 	    	TextView tv=(TextView)d.findViewById(android.R.id.message);
 	    	tv.setMovementMethod(LinkMovementMethod.getInstance());
 	    }catch(Exception e){}
 	    
	 }
	 
	 /**
	  * Single Close button variant with a plain string message.
	  */
	 static void showAlert(Context context, String title, String message){
		 AlertDialog.Builder dia=new AlertDialog.Builder(AppHelper.wrapTheme(context));
 	    	dia.setTitle(title);
 	    	dia.setMessage(message);
 	    	dia.setCancelable(true).setPositiveButton(context.getResources().getString(R.string.ALERT_CLOSE), new DialogCancelListener());
 	    	
 	    AlertDialog d=dia.create();
 	    
 	    d.show();
	 }
	 
	 /**
	  * Builds a toast showing the avatar on the left and, beside it, a column of the nick, a
	  * one-pixel divider and the message, all on a dark gray background.
	  */
	 static void showAvatarToast(Context context, String nick, String avatar, String msg){
		 LinearLayout master5 = new LinearLayout(context);
			LinearLayout.LayoutParams h5=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			master5.setLayoutParams(h5);
			master5.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout master6 = new LinearLayout(context);
			LinearLayout.LayoutParams h6=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			master6.setLayoutParams(h6);
			master6.setOrientation(LinearLayout.VERTICAL);

			ImageView iv=new ImageView(context);
			byte[] value = null;
			// A null avatar, a decode exception, or bytes that BitmapFactory cannot read all fall
			// back to the avatar_mini drawable.
			if(avatar!=null){
				try {
					value = ImageCodec.decode(avatar.toCharArray());
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				// If avatar decoding throws, value stays null and the default icon is shown, as
				// for an undecodable bitmap.
				Bitmap takenImage = value==null ? null : BitmapFactory.decodeByteArray(value, 0, value.length);
				if(takenImage!=null){
					// Scale the avatar to a height of 32 pixels
					float scaleh=32f/takenImage.getHeight();
					Matrix mtxh = new Matrix();
					mtxh.postScale(scaleh, scaleh);
					Bitmap rotatedBitmaph = Bitmap.createBitmap(takenImage, 0, 0, takenImage.getWidth(), takenImage.getHeight(), mtxh, true);
					iv.setImageBitmap(rotatedBitmaph);
				}else{
					iv.setImageResource(R.drawable.avatar_mini);
				}
			}else{
				iv.setImageResource(R.drawable.avatar_mini);
			}
			
			ImageView iv2=new ImageView(context);
			// ANDing with 0x5AFFFFFF keeps white's color and sets its alpha to 0x5A, that is 90 of
			// 255; setAlpha(90) below dims the view itself further.
			iv2.setBackgroundColor(Color.WHITE & 0x5AFFFFFF);
			TextView tv4=new TextView(context);
			tv4.setTypeface(Typeface.DEFAULT_BOLD);
			tv4.setText(nick+" :");
			tv4.setTextColor(Color.LTGRAY);
			TextView tv=new TextView(context);
			tv.setTextColor(Color.WHITE);
			tv.setText(msg);
			LinearLayout.LayoutParams lp1=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.topMargin=5;
			lp1.rightMargin=5;
			lp1.leftMargin=10;
			lp1.bottomMargin=0;
			tv4.setLayoutParams(lp1);
			LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					1);
			lp2.rightMargin=5;
			lp2.leftMargin=10;
			lp2.bottomMargin=5;
			iv2.setAlpha(90);
			iv2.setLayoutParams(lp2);
			LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp3.rightMargin=5;
			lp3.leftMargin=10;
			lp3.bottomMargin=5;
			tv.setLayoutParams(lp3);
			LinearLayout.LayoutParams lp4=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp4.topMargin=5;
			lp4.rightMargin=5;
			iv.setLayoutParams(lp4);
			
			master6.addView(tv4);
			master6.addView(iv2);
			master6.addView(tv);
			master5.addView(iv);
			master5.addView(master6);
			master5.setBackgroundColor(Color.DKGRAY);
			
			Toast toast = Toast.makeText(context, "xxx", Toast.LENGTH_LONG);
			// The custom view replaces the toast's default text view, so the text given to
			// makeText does not appear.
			toast.setView(master5);
			toast.show();
	 }
	 
	 /**
	  * Runs only on API 23 and later. The prompted flag is written as true on every call before
	  * any check, so with onlyIfNeeded the dialog shows only while no earlier call has set the
	  * flag, and not even then if the app already ignores battery optimizations; without
	  * onlyIfNeeded it is always shown.
	  */
	 static void promptBatteryOptimization(Context context, boolean onlyIfNeeded){
		 if (android.os.Build.VERSION.SDK_INT >= 23) {
				SharedPreferences prefs = context.getSharedPreferences("im_navigator", Context.MODE_PRIVATE);
				boolean prev = prefs.getBoolean("batteryunoptprompt", false);
				SharedPreferences.Editor editor=prefs.edit();
				editor.putBoolean("batteryunoptprompt", true);
				editor.commit();
				if(onlyIfNeeded){
					if(prev==true)
						return;
					
					try{
						PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
						// isIgnoringBatteryOptimizations is called by reflection, with the Java
						// package name of AppHelper as the app id; any failure, including a
						// missing method, is swallowed and the dialog is shown.
						Class paramClass = Class.forName("android.os.PowerManager");
						Method method = paramClass.getDeclaredMethod("isIgnoringBatteryOptimizations", String.class);
						if(!method.isAccessible())
							method.setAccessible(true);
						Object ret = method.invoke(pm, AppHelper.class.getPackage().getName());
						if((boolean)ret==true)
							return;
					}catch(Throwable thr){};
				}
				
				// The context must be an Activity, or this cast throws before any dialog is built.
				AppHelper.lockOrientation((Activity)context);
         		 View customView5 = LayoutInflater.from(AppHelper.wrapTheme(context)).inflate(R.layout.batterysetdlg, null);
         		 AlertDialog.Builder dia5=new AlertDialog.Builder(AppHelper.wrapTheme(context));
         		 dia5.setTitle(context.getResources().getString(R.string.PROMPT_PROMPTTITLE));
         		 dia5.setView(customView5);
         		 dia5.setCancelable(true);
         	 	 dia5.setPositiveButton(context.getResources().getString(R.string.ALERT_CONTINUE), new BatteryOptimizationListener(context))
         	 	 		.setNegativeButton(context.getResources().getString(R.string.ALERT_CANCEL), new LockOrientationListener(context));
         	 		AlertDialog d5=dia5.create();
         	 		
         	 		try{
         	 			d5.show();
    				 	// BUTTON1 and BUTTON2 are the positive and negative buttons, which
    				 	// getButton returns only after show.
    				 	Button btn=d5.getButton(DialogInterface.BUTTON1);
         	 			if(btn!=null){
         		 			// setBackground exists from API 16; older releases use
         		 			// setBackgroundDrawable.
         		 			if(android.os.Build.VERSION.SDK_INT >= 16)
         				       	btn.setBackground(context.getResources().getDrawable(R.drawable.color_button));
         				       else
         				          btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_button));
         		 		}
    				 	Button btn2=d5.getButton(DialogInterface.BUTTON2);
       		 			if(btn2!=null){
	       		 			if(android.os.Build.VERSION.SDK_INT >= 16)
	       				       	btn2.setBackground(context.getResources().getDrawable(R.drawable.color_button2));
	       				       else
	       				          btn2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_button2));
       		 		   	}
    				}catch(Exception e){}
		 }
	}
	 
	 /**
	  * name is both the text shown in the prompt and the jid handed to the grant and deny
	  * listeners; the dialog cannot be cancelled, so one of its two buttons has to be pressed.
	  */
	 static void promptLocationPermission(String name, Context context){
		 AlertDialog.Builder dia=new AlertDialog.Builder(AppHelper.wrapTheme(context));
 	    	dia.setTitle(context.getResources().getString(R.string.ALERT_LR_TITLE));
 	    	
 	    	// For Portuguese the message gets the article "O" in front of the name.
 	    	if(Locale.getDefault().getLanguage().equals("pt")){
 	    		dia.setMessage("O "+name+" "+context.getResources().getString(R.string.ALERT_LR_PROMPT));
 	    	}else
 	    		dia.setMessage(name+" "+context.getResources().getString(R.string.ALERT_LR_PROMPT));
 	    	
 	    	dia.setCancelable(false).setPositiveButton(context.getResources().getString(R.string.ALERT_GRANT), new GrantClickListener(context, name))
 	    		.setNegativeButton(context.getResources().getString(R.string.ALERT_BLOCK), new DenyClickListener(context, name));
 	    	
 	    AlertDialog d=dia.create();
 	    
 	    try{
 	    	d.show();
		 	Button btn3=d.getButton(DialogInterface.BUTTON1);
			if(btn3!=null){
     		 	if(android.os.Build.VERSION.SDK_INT >= 16)
     		 		btn3.setBackground(context.getResources().getDrawable(R.drawable.color_button));
				else
					btn3.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_button));
     		}
			Button btn4=d.getButton(DialogInterface.BUTTON2);
			if(btn4!=null){
     		 	if(android.os.Build.VERSION.SDK_INT >= 16)
     		 		btn4.setBackground(context.getResources().getDrawable(R.drawable.color_button2));
				else
					btn4.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.color_button2));
     		}
 	    }catch(Exception e){}
 	   
	 }
	 
	 /**
	  * From API 11 the context is wrapped with the CustomTheme5 style, which every dialog and
	  * inflater in this class uses; older releases get the same context back.
	  */
	 public static Context wrapTheme(Context mContext){
	        Context newContext=mContext;

	        if (android.os.Build.VERSION.SDK_INT >= 11)
	        {
	            newContext = new ContextThemeWrapper(mContext, R.style.CustomTheme5);
	        }

	        return newContext;
	    }
	 
	 static void showCloseDialog(Context context, String title, String message){
		 AlertDialog.Builder dia=new AlertDialog.Builder(AppHelper.wrapTheme(context));
 	    	dia.setTitle(title);
 	    	dia.setMessage(message);
 	    	dia.setCancelable(true).setPositiveButton(context.getResources().getString(R.string.ALERT_CLOSE), new FinishActivityListener(context));
 	    
 	    dia.create().show();
	 }
	 
	 // Picks between the last known locations of the two configured providers
	 public static Location getBestLocation(Context cxt){
			Location loc1=null;
			LocationManager mlocManager = (LocationManager)cxt.getSystemService( Context.LOCATION_SERVICE );
			// Without a location service the result is null.
			if(mlocManager!=null){
				try{
					// A missing fix leaves loc1 null.
					loc1 = mlocManager.getLastKnownLocation(AppConfig.locationProviders[0]);
				}catch(Exception e){}
				
				Location loc2=null;
				try{
					loc2 = mlocManager.getLastKnownLocation(AppConfig.locationProviders[1]);
				}catch(Exception e){}
				
				if(loc1!=null && loc2!=null){
					// A strictly newer fix from the first provider wins outright.
					if(loc1.getTime()>loc2.getTime()){
						return loc1;
					}else{
						// Otherwise the second provider's fix is used only when both the first fix
						// and myservice.lastUpdateTime are more than 60 seconds old; if not, the
						// older first fix is still returned.
						long now=System.currentTimeMillis();
						if((now-loc1.getTime())>(60*1000) && (now-myservice.lastUpdateTime)>(60*1000)){
							// A second-provider fix coarser than 500 meters that came less than 60
							// seconds after AppConfig.lastLocation gives way to that cached
							// location: loc2 at 90 s with accuracy 800 and lastLocation at 50 s
							// differ by 40 s, so lastLocation is returned.
							if(loc2.getAccuracy()>500 && AppConfig.lastLocation!=null && (loc2.getTime()-AppConfig.lastLocation.getTime())<(60*1000))
								return AppConfig.lastLocation;
							else
								return loc2;
						}else
							return loc1;
					}
				}else if(loc1==null && loc2==null){
					return null;
				}else if(loc1!=null && loc2==null){
					return loc1;
				}else if(loc1==null && loc2!=null){
					// When only the second provider has a fix, the same coarse-fix rule applies.
					if(loc2.getAccuracy()>500 && AppConfig.lastLocation!=null && (loc2.getTime()-AppConfig.lastLocation.getTime())<(60*1000))
						return AppConfig.lastLocation;
					else
						return loc2;
				}
				
				return null;
			}else
			return null;
}
	 
	 /**
	  * Shows a received place: the prompt line above the place's text, with a close button.
	  */
	 static void showPromptBox(Context context, String title, String text, String prompt){
		 AlertDialog.Builder dia=new AlertDialog.Builder(AppHelper.wrapTheme(context));
 	    	dia.setTitle(title);
 	    	// Prompt and text are joined with a newline into a single message.
 	    	dia.setMessage(prompt+"\n"+text);
 	    	dia.setCancelable(true).setPositiveButton(context.getResources().getString(R.string.ALERT_CLOSE), new DialogCloseListener());
 	    	
 	    dia.create().show();
	 }
	 
	 // Shows the text in a long toast
	 static void handleText(String text, Context context){
		 Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	 }
}
