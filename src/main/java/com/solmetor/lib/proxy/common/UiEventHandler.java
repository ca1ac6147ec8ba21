package com.solmetor.lib.proxy.common;

import android.os.Message;
import android.os.Messenger;

/**
 * Receives the UI clients' messages that the service forwards once the runtime is ready.
 */
public interface UiEventHandler {
	void handleDriverAction(Message msg);

	void handleRequestData(Message msg);

	void onClientRegistered(Messenger client);

	void onClientUnregistered(Messenger client);
}
