/*
 * Handles messages sent to the service's messenger and maintains the shared client list that fetch
 * progress is broadcast to, adding or removing the sender's reply messenger.
 */
package io.telvovo.utrudenieniapkp2.services;

import android.os.Handler;
import android.os.Message;

import io.telvovo.utrudenieniapkp2.util.DebugLog;

class IncomingHandler extends Handler {

	final RequestService service;

	IncomingHandler(RequestService service) {this.service = service;}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			// register client
			case 0:
				// The contains check keeps one entry per messenger, so a client that registers
				// twice still gets each broadcast once.
				if (!service.clients.contains(msg.replyTo)) {
					service.clients.add(msg.replyTo);
					DebugLog.log(RequestService.TAG, "Register clients size: " + service.clients.size());
				}
				break;

			// unregister client
			case 1:
				if (service.clients.contains(msg.replyTo)) {
					service.clients.remove(msg.replyTo);
					DebugLog.log(RequestService.TAG, "Unregister clients size: " + service.clients.size());
				}
				break;
		}
	}
}
