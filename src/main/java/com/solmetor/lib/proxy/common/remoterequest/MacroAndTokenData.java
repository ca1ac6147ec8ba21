package com.solmetor.lib.proxy.common.remoterequest;

import com.torlerel.rt.core.fvdata.FvDataList;

/**
 * The tokens of a GATS macro received from the server, keyed by token number ("170", ...).
 */
public class MacroAndTokenData {
	public final FvDataList mFvTokens;

	public MacroAndTokenData(FvDataList fvTokens) {
		mFvTokens = fvTokens;
	}
}
