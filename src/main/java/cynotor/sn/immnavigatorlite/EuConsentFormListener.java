/*
 * Handles the consent form started for an unknown status. It shows the form once loaded, and on
 * close applies the chosen mode through the owning listener's activity, reloading the banner only
 * when the mode changes and persisting it as "isNPA" in "myads_consent". The opened and error
 * callbacks do nothing.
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

final class EuConsentFormListener extends ConsentFormListener
{final ConsentInfoListener owner;
EuConsentFormListener(ConsentInfoListener consentInfoListener)
{owner=consentInfoListener;}
@Override
public final void onConsentFormLoaded() {
    // Consent form loaded successfully.
	owner.activity.consentForm.show();
}

@Override
public final void onConsentFormOpened() {
}

/**
 * Any other status, such as UNKNOWN, leaves ads and preferences unchanged, and userPrefersAdFree
 * is not read.
 */
@Override
public final void onConsentFormClosed(
        final ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	if (consentStatus == ConsentStatus.PERSONALIZED) 
	{
		// Example: stored non-personalized and the user picks personalized, so a plain request
		// replaces the ad; if already personalized, the current ad stays.
		if (owner.activity.nonPersonalizedAds) 
		{
			try
			{
	    		AdRequest adRequest = new AdRequest.Builder().build();
				
				owner.activity.adView.loadAd(adRequest);
    			
			}
			catch (Exception e1) 
			{}
		}
			owner.activity.nonPersonalizedAds=false;	
    		SharedPreferences settings = owner.activity.getSharedPreferences("myads_consent",Activity.MODE_PRIVATE);
            Editor edit = settings.edit();
            edit.putBoolean("isNPA", false);
	     	edit.commit();
	}
    else if (consentStatus == ConsentStatus.NON_PERSONALIZED) 
    {
		if (!owner.activity.nonPersonalizedAds) 
		{
			try
			{
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            AdRequest adRequest = new AdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				
				owner.activity.adView.loadAd(adRequest);
    			
			}
			catch (Exception e1) 
			{}
			
		}  	    		
			owner.activity.nonPersonalizedAds = true;	
    		SharedPreferences settings = owner.activity.getSharedPreferences("myads_consent",Activity.MODE_PRIVATE);
            Editor edit = settings.edit();
            edit.putBoolean("isNPA", true);
	     	edit.commit();
	     

	}
	
	
}
@Override
public final void onConsentFormError(String errorDescription) {
	
}
}
