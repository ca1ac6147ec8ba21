package com.solmetor.lib.proxy.common;

/**
 * Link to the updater app, as offered by the "CompUpdaterCom" component.
 */
public interface ICompUpdaterCom {
	void requestUpdateChannel();

	void sendUpdateChannelToUpdater(String channel);

	String getUpdateChannel();

	/**
	 * @return the permissions the updater app misses, or null until the updater has answered
	 */
	String[] getMissingUpdaterPermissions();
}
