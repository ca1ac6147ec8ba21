package com.solmetor.lib.proxy.common.appmgr;

import android.os.Messenger;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The registered UI clients. Clients are added and removed on the service thread while broadcasts
 * run on worker and timer threads, so every access is synchronized and clientSet returns a copy.
 */
public class ClientTable {
	private final Set<Messenger> mClients = new LinkedHashSet<Messenger>();

	public synchronized void addClient(Messenger client) {
		if (client != null) {
			mClients.add(client);
		}
	}

	public synchronized void removeClient(Messenger client) {
		mClients.remove(client);
	}

	public synchronized List<Messenger> clientSet() {
		return new ArrayList<Messenger>(mClients);
	}
}
