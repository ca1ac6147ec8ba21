/*
 * Contract for the point-of-interest manager: its component name, refresh delays in milliseconds
 * (a null manual delay disables manual refresh), and read and refresh methods.
 */
package com.solmetor.lib.proxy.common.poimgr;

import eu.ralvara.common.model.PoiData;

public interface IPoiMgr {

    String SHORT_NAME = "CompPoiMgr";

    Long AUTO_REFRESH_POI_DATA_MINIMUM_DELAY = Long.valueOf(1000 * 60 * 60 * 24); // 1 day
    Long MANUAL_REFRESH_POI_DATA_MINIMUM_DELAY = Long.valueOf(1000 * 60 * 60 * 8);  // 8 hours
    Long MANUAL_REFRESH_POI_DATA_DISABLED = null;

    PoiData getPoiData();
    void updatePoiList();
}
