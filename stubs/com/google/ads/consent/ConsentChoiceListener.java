/*
 * Part of the consent form stand-in: a button of the consent dialog, passing its choice to the
 * form.
 */
package com.google.ads.consent;

import android.content.DialogInterface;

final class ConsentChoiceListener implements DialogInterface.OnClickListener {
	final ConsentForm form;
	final ConsentStatus status;

	ConsentChoiceListener(ConsentForm form, ConsentStatus status) {
		this.form = form;
		this.status = status;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		form.choose(status);
	}
}
