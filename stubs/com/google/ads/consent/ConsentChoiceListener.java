/*
 * Part of the consent form stand-in: a button of the consent dialog, passing its choice to the
 * form.
 */
package com.google.ads.consent;

import android.content.DialogInterface;

final class ConsentChoiceListener implements DialogInterface.OnClickListener {
	final ConsentForm form;
	final ConsentStatus status;
	final boolean userPrefersAdFree;

	ConsentChoiceListener(ConsentForm form, ConsentStatus status, boolean userPrefersAdFree) {
		this.form = form;
		this.status = status;
		this.userPrefersAdFree = userPrefersAdFree;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		form.choose(status, userPrefersAdFree);
	}
}
