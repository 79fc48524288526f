/*
 * Wraps one start intent so the service's executor can run handleIntent off the main thread.
 */
package io.telvovo.utrudenieniapkp2.services;

import android.content.Intent;

class IntentTask implements Runnable {
	final RequestService service;
	final Intent    intent;

	IntentTask(RequestService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		service.handleIntent(intent);
	}
}
