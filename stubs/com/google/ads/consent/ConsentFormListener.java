/*
 * Stand-in for the Google consent SDK's ConsentFormListener: told what the consent form does.
 * Each callback does nothing unless a subclass overrides it.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
	public void onConsentFormLoaded() {
	}

	public void onConsentFormOpened() {
	}

	public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
	}

	public void onConsentFormError(String reason) {
	}
}
