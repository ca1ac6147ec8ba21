/*
 * Debounces the box connection state and tracks the Wi-Fi name to build a CommunicationState for
 * display. Callers feed raw events through updateConnectionToBox and updateWifiName, then call
 * onTimer on a regular tick; only onTimer moves the debounced state and reports a change.
 * getCommunicationState reads the debounced state, host names and Wi-Fi name into a fresh message.
 * All public methods synchronize on the instance, so events, ticks and reads may come from
 * different threads.
 */
package com.solmetor.app.proxy.maintenance.appmgr;

import android.content.Context;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.util.StringUtils;
import com.solmetor.lib_string_res.R;

import eu.ralvara.common.model.CommunicationState;

public class CommunicationStatemachine {
    static private final String TAG = "CommSTM";

    final Context mContext;

    /**
     * A true request wins on the first tick; a false request needs 11 ticks, or 1 when it carries
     * no host key.
     */
    final private DebouncedTriState connectionToBoxDebounced = new DebouncedTriState(0,10);
    private String wifiName;
    private String wifiNameLastConn = null;
    private boolean bWifiNameChanged = false;
    private String requestedHostName = null;
    private String currentHostName = null;
    /**
     * Host still shown while a disconnect is being debounced; cleared once the state really turns
     * FALSE.
     */
    private String lostConnHostname = null;

    public CommunicationStatemachine(Context ctx) {
        mContext = ctx;
    }

    public synchronized boolean updateConnectionToBox(boolean isConnected) {
        return updateConnectionToBox(isConnected, null, null);
    }

    /**
     * Always returns false; the debounced change is reported later by onTimer.
     */
    public synchronized boolean updateConnectionToBox(boolean isConnected, String nextHostPort, String connectedHostPort) {
        Trace.d(TAG, "commst updateConnectionToBox -> isConnected:" + isConnected + " requestedHostName:" + nextHostPort + " currentHostName:" + connectedHostPort);
        TriState newState = TriState.fromBoolean(isConnected);

        // if not connected, and already connected to current requested host
        // -> show lost connection message with the current hostname
        if (!isConnected && !StringUtils.isEmpty(nextHostPort)
                && nextHostPort.equals(requestedHostName)
                && !StringUtils.isEmpty(currentHostName)
                && currentHostName.endsWith(nextHostPort)) {
            lostConnHostname = currentHostName;
        } else {
            lostConnHostname = null;
        }

        // new hostname info
        requestedHostName = nextHostPort;
        currentHostName = connectedHostPort;

        // Every call restarts the debounce count, so a steady stream of keyed false updates keeps
        // delaying the switch to FALSE.
        connectionToBoxDebounced.requestState(newState, nextHostPort);
        // event currently only sent by onTimer
        return false;
    }

    public synchronized boolean updateWifiName(String wifiSSID) {
        Trace.d(TAG, "commst updateWifiName -> wifiName: "+wifiSSID);
        // A null name repeated still counts as a change, since this check needs a non-null current
        // name.
        if (wifiName != null && wifiName.equals(wifiSSID))
        {
            // not changed
            return false;
        }

        if (! StringUtils.isEmpty(wifiSSID) && ! wifiSSID.equals(wifiNameLastConn))
        {
            bWifiNameChanged = true;
        }

        // Only non-empty names are kept as the last connected Wi-Fi, so a drop to null keeps the
        // older name.
        if (! StringUtils.isEmpty(wifiName))
        {
            wifiNameLastConn = wifiName;
        }
        wifiName = wifiSSID;
        return true;
    }

    public synchronized boolean onTimer() {
        boolean bConnChanged = connectionToBoxDebounced.onTimer();

        // Only the transition to FALSE clears the lost host; UNKNOWN or TRUE keep it.
        if (bConnChanged && connectionToBoxDebounced.getCurrentState() == TriState.FALSE) {
            // after disconnect: lostConnHostname is no longer needed
            lostConnHostname = null;
        }

        bWifiNameChanged = false;

        return bConnChanged;
    }

    synchronized public CommunicationState getCommunicationState() {
        boolean bConnected = connectionToBoxDebounced.getCurrentState() == TriState.TRUE;

        String message;
        // While a disconnect is still debounced the state stays TRUE, so a lost host gives the
        // "!"-prefixed message.
        if ( bConnected && ! StringUtils.isEmpty(currentHostName)) {
            message = mContext.getString(R.string.connected) + ": " + currentHostName;
        } else if ( bConnected && ! StringUtils.isEmpty(lostConnHostname)) {
            message = "!"+ mContext.getString(R.string.connected) + ": " +lostConnHostname;
        } else {
            // UNKNOWN is treated like FALSE here.
            message = "" + mContext.getString(R.string.no_connection_to_box);
            if (! StringUtils.isEmpty(wifiName)) {
                message += "\n" + mContext.getString(R.string.current_wifi) + ": " + wifiName;
            }
        }

        CommunicationState communicationState = new CommunicationState();
        communicationState.setConnectedToServer(null);
        communicationState.setUniqueId("1");
        communicationState.setAllOk(bConnected);
        communicationState.setMessage(message);
        communicationState.setWifiSSID(wifiName);
        return communicationState;
    }

    private enum TriState {
        UNKNOWN, // undefined after initialization
        TRUE,
        FALSE;

        static TriState fromBoolean(boolean value) {
            return value ? TRUE : FALSE;
        }
    }

    static class DebouncedTriState {
        private final int debounceTimeTrue;
        private final int debounceTimeFalse;
        /**
         * Starts UNKNOWN, so the first request of either value differs from it and is counted.
         */
        private TriState currentState = TriState.UNKNOWN;
        private TriState requestedState = TriState.UNKNOWN;
        /**
         * Ticks counted toward the requested state; onTimer compares it with the debounce time for
         * that state.
         */
        private int timeRequested = 0;

        DebouncedTriState(int debounceMillisTrue, int debounceMillisFalse) {
            debounceTimeTrue = debounceMillisTrue;
            debounceTimeFalse = debounceMillisFalse;
        }

        // request a new state
        synchronized void requestState(TriState newState, String connectionKey)
        {
            requestedState = newState;
            // Starting at debounceTimeFalse makes the first tick exceed it, e.g. 10 becomes 11 >
            // 10.
            if (connectionKey==null && newState == TriState.FALSE) {
                // be less patient on disconnects (when the key is null),
                // not much value in doing a soft transition, better to inform user immediately
                timeRequested = debounceTimeFalse;
            } else {
                timeRequested = 0;
            }
        }

        TriState getCurrentState() {
            return currentState;
        }

        synchronized boolean onTimer() {
            if (requestedState != currentState) {
                timeRequested++;
                int debounceTime
                        = requestedState == TriState.TRUE ? debounceTimeTrue : debounceTimeFalse;
                // Example: with debounce 0 the first tick gives 1 > 0 and the state switches at
                // once.
                if (timeRequested > debounceTime) {
                    // debounce done -> become requested state
                    currentState = requestedState;
                    return true;
                }
            }
            return false;
        }
    }

}
