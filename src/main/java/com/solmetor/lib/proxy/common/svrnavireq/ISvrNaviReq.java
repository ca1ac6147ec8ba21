package com.solmetor.lib.proxy.common.svrnavireq;

import java.util.Date;

/**
 * Server navi request component ("SvrNaviReq"): asks the server for a navigation destination,
 * either by geo position (latitude, longitude) or by address (street, city).
 */
public interface ISvrNaviReq {
	void requestNaviDest(String latitude, String longitude, String street, String city, Date timeStamp, String extra);
}
