/*
 * Finishes the registering activity when the Play Services error dialog is dismissed. It reads
 * owner.activity at that moment, so it sees whatever activity was last passed to register.
 */
package com.syririx.gadgetsecure.gcm;

import android.content.DialogInterface;

class RegistrationDismissListener implements DialogInterface.OnDismissListener {

	final GcmRegistration owner;

	RegistrationDismissListener(final GcmRegistration owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		owner.activity.finish();
	}
}
