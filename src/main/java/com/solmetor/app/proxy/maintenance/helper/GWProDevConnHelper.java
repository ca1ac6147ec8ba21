/*
 * Starts and stops the device search by sending DEV_SEARCH_START or DEV_SEARCH_STOP as a
 * device-connection driver action through ServiceConnectedActivity.sendMessageFromActivity. The
 * two methods differ only in the command they send, so a search begun with the first is ended by
 * calling the second.
 */
package com.solmetor.app.proxy.maintenance.helper;

import android.app.Activity;

import eu.ralvara.app.activity.ServiceConnectedActivity;
import eu.ralvara.common.android.helper.MessageHelper;
import eu.ralvara.common.model.DevConnData;
import eu.ralvara.common.model.DriverAction;

public class GWProDevConnHelper {
    public static void startDeviceSearch(Activity activity) {
        DriverAction action = new DriverAction(null, DriverAction.Type.DEVCONN_ACTION, DevConnData.Cmd.DEV_SEARCH_START.toString(), null, null);
        ServiceConnectedActivity.sendMessageFromActivity(activity, MessageHelper.createMessage(action));
    }

    public static void stopDeviceSearch(Activity activity) {
        DriverAction action = new DriverAction(null, DriverAction.Type.DEVCONN_ACTION, DevConnData.Cmd.DEV_SEARCH_STOP.toString(), null, null);
        ServiceConnectedActivity.sendMessageFromActivity(activity, MessageHelper.createMessage(action));
    }
}
