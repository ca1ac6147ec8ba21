package com.solmetor.lib.proxy.common.navimgr;

import android.content.Intent;

/**
 * Navi manager component ("NaviMgr"): takes the notifications the navi app broadcasts.
 */
public interface INaviMgr {
	void handleNaviNotification(Intent broadcast);
}
