/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: told what became of an ad request.
 * Each callback does nothing unless a subclass overrides it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
