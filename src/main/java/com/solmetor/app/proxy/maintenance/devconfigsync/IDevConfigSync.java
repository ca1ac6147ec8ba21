/*
 * Registers mappings from device parameter names to local names.
 */
package com.solmetor.app.proxy.maintenance.devconfigsync;

public interface IDevConfigSync {
	public static final String COMP_NAME = "DevConfigSync";
	
	void addParamNameMapping(String boxParamName, String localParamName);
}
