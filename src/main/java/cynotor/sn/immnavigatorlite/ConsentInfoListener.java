/*
 * Reacts to a refreshed ad consent status. For users in the EEA or of unknown location it records
 * the EU flag, then either reloads the banner to match the personalized or non-personalized
 * status, or, when the status is unknown, builds and loads a consent form whose result
 * EuConsentFormListener handles. Outside that region it clears both flags. Choices persist in the
 * "myads_consent" preferences as "isEU" and "isNPA", and the activity's nonPersonalizedAds field
 * mirrors "isNPA" in memory.
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.URL;

final class ConsentInfoListener implements ConsentInfoUpdateListener
{final MainTabActv activity;
ConsentInfoListener(MainTabActv actv)
{activity=actv;}
@Override
public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
    // User's consent status successfully updated.
	if (ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown())
	{
		SharedPreferences settings = activity.getSharedPreferences("myads_consent",Activity.MODE_PRIVATE);
        Editor edit = settings.edit();
        edit.putBoolean("isEU", true);
 	    // commit writes synchronously, unlike apply, so the flag is stored before the menu is
 	    // invalidated.
 	    edit.commit();
 	   try
       {	   
       // Rebuilds the options menu so it can reflect the consent region; errors are ignored.
       activity.invalidateOptionsMenu();
       }
       catch(Exception ex)
       {}	  
	
if (consentStatus == ConsentStatus.PERSONALIZED) 
      {
	  		// A new request is issued only when the mode actually changes, e.g. stored
	  		// non-personalized and now PERSONALIZED; if already personalized, the shown ad is
	  		// kept.
	  		if (activity.nonPersonalizedAds) 
	  		{
	  			try
	  			{
	      		AdRequest adRequest = new AdRequest.Builder().build();
	  			
	  			activity.adView.loadAd(adRequest);
	  			}
	  			catch (Exception e1) 
	  			{}
	  			
	  			
	  		}
	  			activity.nonPersonalizedAds=false;	
	      		SharedPreferences settings2 = activity.getSharedPreferences("myads_consent",Activity.MODE_PRIVATE);
	              Editor edit2 = settings2.edit();
	              edit2.putBoolean("isNPA", false);
	 	     	edit2.commit();
	 	     
	  		
	  	}
else if (consentStatus == ConsentStatus.NON_PERSONALIZED) 
	    {
			if (!activity.nonPersonalizedAds) 
			{
				try
				{
	            Bundle extras = new Bundle();
	            // Setting "npa" to "1" in the AdMob network extras requests non-personalized ads.
	            extras.putString("npa", "1");

	            AdRequest adRequest = new AdRequest.Builder()
	            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
					
					activity.adView.loadAd(adRequest);
	    			
				}
				catch (Exception e1) 
				{
					
					
				}
				
			}  	    		
				// The flag and preference are updated even when the reload failed, so the next
				// change check compares against the new mode.
				activity.nonPersonalizedAds = true;	
	    		SharedPreferences settings2 = activity.getSharedPreferences("myads_consent",Activity.MODE_PRIVATE);
	            Editor edit2 = settings2.edit();
	            edit2.putBoolean("isNPA", true);
		     	edit2.commit();
		     

		}
	    
	    
	else
  {
  	// Consent status is UNKNOWN. Get consent.
	URL privacyUrl = null;
	// If the URL cannot be built, privacyUrl stays null and the form is built with that value.
	try 
  	{
  	privacyUrl = new URL("http://policy.example/p/privacy-policy.html");
  	} 
  	catch (Exception e) 
  	{
  	e.printStackTrace();
  	}
    activity.consentForm = new ConsentForm.Builder(activity, privacyUrl)
        .withListener(new EuConsentFormListener(this))
        .withPersonalizedAdsOption()
        .withNonPersonalizedAdsOption()
        .build();
      	  // The form is loaded every time the status is unknown, and shown from
      	  // EuConsentFormListener once loading finishes.
      	  activity.consentForm.load();
  	
  }
	}
	else
	{SharedPreferences settings = activity.getSharedPreferences("myads_consent",Activity.MODE_PRIVATE);
    Editor edit = settings.edit();
    edit.putBoolean("isEU", false);
    edit.putBoolean("isNPA", false);
  	edit.commit();
  	   try
       {	   
       activity.invalidateOptionsMenu();
       }
       catch(Exception ex)
       {}	  

	}
}

/**
 * Update failures are ignored: no flags change and no form is shown.
 */
@Override
public final void onFailedToUpdateConsentInfo(String errorDescription) {
}
}
