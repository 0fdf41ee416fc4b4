/*
 * Stand-in for the Google consent SDK's ConsentInfoUpdateListener: told the consent status that a
 * request for it found.
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
	void onConsentInfoUpdated(ConsentStatus consentStatus);

	void onFailedToUpdateConsentInfo(String errorDescription);
}
