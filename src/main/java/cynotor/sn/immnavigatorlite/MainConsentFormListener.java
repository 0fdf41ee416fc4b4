/*
 * Consent form callbacks tied directly to MainTabActv. The form is shown as soon as it loads. On
 * close, the banner switches between personalized and non-personalized requests when the chosen
 * mode differs from nonPersonalizedAds, and the choice is stored as "isNPA" in "myads_consent".
 * Unlike ConsentInfoListener, it does not touch "isEU".
 */
package cynotor.sn.immnavigatorlite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

final class MainConsentFormListener extends ConsentFormListener
{final MainTabActv activity;
MainConsentFormListener(MainTabActv actv)
{activity=actv;}
@Override
public final void onConsentFormLoaded() {
    // Consent form loaded successfully.
	activity.consentForm.show();
}

@Override
public final void onConsentFormOpened() {
}

@Override
public final void onConsentFormClosed(
        final ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	// UNKNOWN or any other status changes nothing, and userPrefersAdFree is not read.
	if (consentStatus == ConsentStatus.PERSONALIZED) 
	{
		if (activity.nonPersonalizedAds) 
		{
			try
			{
	    		AdRequest adRequest = new AdRequest.Builder().build();
				
				activity.adView.loadAd(adRequest);
    			
			}
			catch (Exception e1) 
			{ 
			}
		}
			// This is set after the reload attempt whether or not loadAd threw, so memory and
			// preference both follow the user's choice.
			activity.nonPersonalizedAds=false;	
    		SharedPreferences settings = activity.getSharedPreferences("myads_consent",Activity.MODE_PRIVATE);
            Editor edit = settings.edit();
            edit.putBoolean("isNPA", false);
	     	edit.commit();
	}
    else if (consentStatus == ConsentStatus.NON_PERSONALIZED) 
    {
		if (!activity.nonPersonalizedAds) 
		{
			try
			{
            Bundle extras = new Bundle();
            // Setting "npa" to "1" in the AdMob extras requests non-personalized ads.
            extras.putString("npa", "1");

            AdRequest adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				
				activity.adView.loadAd(adRequest);
    			
			}
			catch (Exception e1) 
			{ 
			}
			
		}  	    		
			activity.nonPersonalizedAds = true;	
    		SharedPreferences settings = activity.getSharedPreferences("myads_consent",Activity.MODE_PRIVATE);
            Editor edit = settings.edit();
            edit.putBoolean("isNPA", true);
	     	edit.commit();
	     

	}
    
    
	
}
@Override
public final void onConsentFormError(String errorDescription) {
}
}
