package com.solmetor.lib.proxy.common.appmgr.handler;

import eu.ralvara.common.model.Temperatures;

public interface IQueryTemperatures {
	/**
	 * @param assetIndex the asset to return, or null for all assets
	 */
	Temperatures queryTemperatures(Integer assetIndex) throws TemperaturesHandler.QueryFailedException;
}
