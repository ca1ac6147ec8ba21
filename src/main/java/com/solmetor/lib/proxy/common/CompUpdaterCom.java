/*
 * Links a separate updater app, reached through Android broadcasts, to the component messaging
 * system. onLoad subscribes to "UpdaterComm" app events, registers the receiver for three actions
 * and broadcasts a channel request. The receiver caches a changed update channel in shared
 * preferences and asks for a new M126 report, and it also tracks the last update-check timestamp
 * and the updater's missing permissions, announcing each change as a public "IND" event. trigger
 * handles "Channel"/"Set_REQ" by forwarding the channel to the updater and replying. onShutdown
 * unregisters the receiver, so it expects onLoad to have registered it first.
 */
package com.solmetor.lib.proxy.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;

import java.util.Arrays;

public class CompUpdaterCom extends Component implements ICompUpdaterCom {
    private static final String TAG = "CompUpdaterCom";
    private BroadcastReceiver br;
    private Context mContext;

    /**
     * Last known update channel, loaded from the "cache.remoteupdate.channel" preference so
     * getUpdateChannel has a value before the updater answers; empty means none is known yet.
     */
    private String mCachedUpdateChannel = "";

    private String[] permissions_updater_app=null;
    /**
     * Null until the first "last_update_check" broadcast, so that first broadcast always counts as
     * a change, even with a timestamp of 0.
     */
    private Long timestamp_last_update= null;


    public CompUpdaterCom(String aId, Context aContext) {
        super(aId);
        mContext = aContext;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(aContext);
        mCachedUpdateChannel = prefs.getString("cache.remoteupdate.channel", "");

        br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The channel extra is read for every registered action, not only the updater
                // response, so any of them can carry a new channel.
                String update_channel = intent.getStringExtra("intent_extra_update_channel");

                // Only a non-null value that differs from the cache is stored and triggers a new
                // M126 request. Repeating the same channel, or leaving the extra out, changes
                // nothing here.
                if (update_channel != null && !update_channel.equals(mCachedUpdateChannel)) {
                    // new channel received
                    mCachedUpdateChannel = update_channel;
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                    prefs.edit().putString("cache.remoteupdate.channel", mCachedUpdateChannel).apply();

                    // update M126 Report
                    sendMacro126();
                }

                if (intent.getAction() != null) {

                    if (intent.getAction().equals("last_update_check")) {
                        // A missing extra yields 0, which is compared and stored like any other
                        // value.
                        Long timestamp_update = intent.getLongExtra("timestamp_last_update", 0);
                        if (!timestamp_update.equals(timestamp_last_update)) {
                            timestamp_last_update = timestamp_update;
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            // commit writes synchronously, unlike apply above. The change is then
                            // announced as a public "TimestampLastCheck" indication with no
                            // payload.
                            prefs.edit().putLong("timestamp_last_update_check", timestamp_last_update).commit();

                            sendPublicAppEventMessage("UpdaterComm", "TimestampLastCheck","IND",null);
                        }
                    }

                    if (intent.getAction().equals("missing_permissions")) {
                        String[] permissions = intent.getStringArrayExtra("missing_permissions_updater");
                        // Compared by reference: a new array object with the same contents still
                        // counts as a change, and a broadcast without the extra (null) clears the
                        // stored list and also sends "Permissions".
                        if (permissions != permissions_updater_app) {
                            permissions_updater_app = permissions;
                            sendPublicAppEventMessage("UpdaterComm", "Permissions", "IND", null);
                        }
                    }
                }

                Log.d(TAG, "update_channel_received " + (update_channel != null ?
                        update_channel :
                        "no update channel received") + " permissions_updater_app" + (permissions_updater_app != null ?
                        Arrays.toString(permissions_updater_app) :
                        "no missing permissions received"));
            }
        };
    }

    /**
     * Requests a fresh M126 report from "SysState" so the newly cached channel is reported.
     */
    private void sendMacro126() {
        sendBroadcastAppEventMessage("SysState", "M126", "REQ",null);
    }

    @Override
    public void onTimer(int aTimerId) {	}

    @Override
    public void onLoad() {
        // subscribe for getting the requests
        Messaging.addSubscriber(1, new AppEventSubscriber("UpdaterComm", this.mCompId, 0L));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.idemtelematics.action.updater.RES");
        intentFilter.addAction("missing_permissions");
        intentFilter.addAction("last_update_check");
        mContext.registerReceiver(br, intentFilter);

        // Sent only after registerReceiver, so the updater's reply to this request can reach the
        // receiver.
        requestUpdateChannel();

    }

    @Override
    public void onShutdown() {
        if (br != null) {
            mContext.unregisterReceiver(br);
        }
        super.onShutdown();
    }

    @Override
    public void trigger(ETFMessage aMsg) {
        // The payload is cast to AppEvent without a check, so only AppEvent payloads may be
        // delivered here.
        AppEvent ae = (AppEvent) aMsg.getPayload();
        if (ae.mService.equals("UpdaterComm")) {
            if (ae.mElement.equals("Channel") && ae.mEvent.equals("Set_REQ")) {
                FvDataList data = (FvDataList)ae.mData;
                FvDataString channelData = data.getItem("channel", FvDataString.class);
                // Without a non-null string "channel" item nothing is forwarded and no reply is
                // sent. Otherwise the reply echoes the request data under event "Set_RESP".
                if (channelData != null && channelData.getValue() != null) {
                    sendUpdateChannelToUpdater(channelData.getValue());
                    sendReplyMessage(aMsg, ae.mService, ae.mElement, "Set_RESP", ae.mData);
                }
            }
        }
    }

    @Override
    public void requestUpdateChannel() {
        Intent intent = new Intent();
        intent.setAction("com.idemtelematics.action.updater.REQ");
        mContext.sendBroadcast(intent);
    }

    @Override
    public void sendUpdateChannelToUpdater(String aUpdateChannel) {
        Intent intent = new Intent();
        intent.setAction("com.idemtelematics.action.updater.SEND");
        intent.putExtra("intent_extra_update_channel", aUpdateChannel);
        mContext.sendBroadcast(intent);
    }

    @Override
    public String getUpdateChannel() { return mCachedUpdateChannel; }

    @Override
    public String[] getMissingUpdaterPermissions(){
        return  permissions_updater_app;
    }

}
