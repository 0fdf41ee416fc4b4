/*
 * Stand-in for the Google consent SDK's ConsentForm: a plain dialog asking for personalized or
 * non-personalized ads. The choice is kept in
 * ConsentInformation and passed to the listener.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public class ConsentForm {
	private final Context context;
	private final URL privacyPolicyUrl;
	private final ConsentFormListener listener;
	private final boolean personalizedOption;
	private final boolean nonPersonalizedOption;
	private AlertDialog dialog;

	private ConsentForm(Builder builder) {
		this.context = builder.context;
		this.privacyPolicyUrl = builder.privacyPolicyUrl;
		this.listener = builder.listener;
		this.personalizedOption = builder.personalizedOption;
		this.nonPersonalizedOption = builder.nonPersonalizedOption;
	}

	/**
	 * The form needs nothing fetched, so it is loaded at once.
	 */
	public void load() {
		if (listener != null) {
			listener.onConsentFormLoaded();
		}
	}

	/**
	 * Shows the form as a dialog with one button per offered option.
	 */
	public void show() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Ads");
		builder.setMessage("May ads be personalized for you?"
				+ (privacyPolicyUrl != null ? "\nPrivacy policy: " + privacyPolicyUrl : ""));
		builder.setCancelable(false);
		if (personalizedOption) {
			builder.setPositiveButton("Personalized",
					new ConsentChoiceListener(this, ConsentStatus.PERSONALIZED));
		}
		if (nonPersonalizedOption) {
			builder.setNegativeButton("Non-personalized",
					new ConsentChoiceListener(this, ConsentStatus.NON_PERSONALIZED));
		}
		dialog = builder.show();
		if (listener != null) {
			listener.onConsentFormOpened();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * Called by the dialog's buttons: keeps a personalization choice and tells the listener.
	 */
	void choose(ConsentStatus status) {
		dialog = null;
		ConsentInformation.getInstance(context).setConsentStatus(status);
		if (listener != null) {
			listener.onConsentFormClosed(status, false);
		}
	}

	public static class Builder {
		private final Context context;
		private final URL privacyPolicyUrl;
		private ConsentFormListener listener;
		private boolean personalizedOption;
		private boolean nonPersonalizedOption;

		public Builder(Context context, URL privacyPolicyUrl) {
			this.context = context;
			this.privacyPolicyUrl = privacyPolicyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			this.personalizedOption = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			this.nonPersonalizedOption = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
