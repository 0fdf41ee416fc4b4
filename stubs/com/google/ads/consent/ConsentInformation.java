/*
 * Stand-in for the Google consent SDK's ConsentInformation: one per application, it keeps the
 * consent status (UNKNOWN until set) and whether the user counts as in the EEA (true until set).
 * Nothing is asked of any server: a status request is answered at once with the kept status.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
	private static ConsentInformation instance;

	private final Context applicationContext;
	private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
	private boolean requestLocationInEeaOrUnknown = true;

	private ConsentInformation(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * The instance of the context's application; a new application gets a new instance.
	 */
	public static synchronized ConsentInformation getInstance(Context context) {
		final Context app = context.getApplicationContext();
		if (instance == null || instance.applicationContext != app) {
			instance = new ConsentInformation(app);
		}
		return instance;
	}

	/**
	 * Answers the listener at once with the kept status.
	 */
	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		listener.onConsentInfoUpdated(consentStatus);
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return requestLocationInEeaOrUnknown;
	}

	public void setRequestLocationInEeaOrUnknown(boolean inEeaOrUnknown) {
		this.requestLocationInEeaOrUnknown = inEeaOrUnknown;
	}

	public void setConsentStatus(ConsentStatus consentStatus) {
		this.consentStatus = consentStatus;
	}
}
