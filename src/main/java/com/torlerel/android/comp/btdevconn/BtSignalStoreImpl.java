/*
 * Keeps a name-keyed set of BtSignal entries whose ids come from a fixed table chosen by OBU type,
 * and only names in that table can be added. setObuType must come before addSignal, because with
 * no table selected every add returns null. Incoming readings are routed either by name or by
 * matching group and signal ids. getSignals2Read lists the ids of entries that report they are due
 * for a refresh, and every method that touches the map is synchronized on the instance.
 */
package com.torlerel.android.comp.btdevconn;

import com.torlerel.rt.core.util.StringUtils;

import eu.ralvara.common.model.OBU;
import eu.ralvara.common.model.connect.BtSignal;
import eu.ralvara.common.model.connect.BtSignalIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BtSignalStoreImpl
{
    private static final String TAG = "BtSignalStore";

    private Map<String, BtSignal> mSignals = new HashMap<>();
    private OBU.OBUType curType = null;

    /**
     * Name-to-ids table for GW_PRO, wrapped as unmodifiable so the shared static map cannot be
     * altered.
     */
    private final static Map<String, BtSignalIds> mKnownSignalIdsGwPro;
    static {
        Map<String, BtSignalIds> idMap = new HashMap<>();
        idMap.put("imei", new BtSignalIds((byte)0x41, (byte)0x03));
        idMap.put("rtc", new BtSignalIds((byte)0x37, (byte)0x01));
        mKnownSignalIdsGwPro = Collections.unmodifiableMap(idMap);
    }

    /**
     * Left empty, so under GW_BASIC every addSignal returns null.
     */
    private final static Map<String, BtSignalIds> mKnownSignalIdsGwBasic;
    static {
        Map<String, BtSignalIds> idMap = new HashMap<>();
        mKnownSignalIdsGwBasic = Collections.unmodifiableMap(idMap);
    }

    /**
     * This field is static, so the table picked by setObuType applies to every instance of this
     * class. It is null for any type other than GW_PRO or GW_BASIC.
     */
    private static Map<String, BtSignalIds> mKnownSignalIds = null;

    public synchronized void setObuType(OBU.OBUType newType) {
        if(newType == OBU.OBUType.GW_PRO) {
            mKnownSignalIds = mKnownSignalIdsGwPro;
        } else if(newType == OBU.OBUType.GW_BASIC) {
            mKnownSignalIds = mKnownSignalIdsGwBasic;
        } else {
            mKnownSignalIds = null;
        }

        // The list is rebuilt only when switching from one known type to another. Old entries are
        // re-added by name under the new table, so names missing from it are dropped, and kept
        // names restart as fresh BtSignal objects with their refresh interval but none of their
        // data. Example: GW_PRO to GW_BASIC drops imei and rtc. The table was swapped above first
        // so that addSignal consults the new one.
        if(curType != null && newType != curType) {
            Map<String, BtSignal> tmpMap = mSignals;
            resetSignalList();
            if(tmpMap != null) {
                // add known signals
                for(BtSignal btSignal : tmpMap.values()) {
                    if(btSignal != null) {
                        addSignal(btSignal.getName(), btSignal.getRefreshInterval());
                    }
                }
            }
        }
        curType = newType;
    }

    public OBU.OBUType getCurObuType() {
        return curType;
    }

    public synchronized void resetSignalList() {
        mSignals = new HashMap<>();
    }

    /**
     * Keeps the entries and their ids and clears only each signal's own data.
     */
    public synchronized void clearData() {
        for(BtSignal btSignal : mSignals.values()) {
            if(btSignal != null) {
                btSignal.clearData();
            }
        }
    }

    /**
     * Returns null for an empty name, no selected table, or a name absent from it. A name already
     * present returns the existing entry, and its original refresh interval is kept.
     */
    public synchronized BtSignal addSignal(String signalName, long refreshInterval) {
        if(StringUtils.isEmpty(signalName) || mKnownSignalIds == null) return null;

        BtSignalIds ids = mKnownSignalIds.get(signalName);
        if(ids == null) return null;

        if(!mSignals.containsKey(signalName)) {
            BtSignal newSignal = new BtSignal(ids, signalName, refreshInterval);
            mSignals.put(signalName, newSignal);
            return newSignal;
        } else {
            return mSignals.get(signalName);
        }
    }

    public synchronized BtSignal getSignal(String signalName) {
        BtSignal curSignal = mSignals.get(signalName);
        if(curSignal != null) {
            return curSignal.getCopy();
        }
        return null;
    }

    public synchronized void updateSignalData(String signalName, BtSignal.SignalState newSignalState,
                                                 String newSignalData, long newSignalTimestamp, byte newSignalDataType) {
        // Names not in the store are ignored without any error.
        if(signalName == null) return;

        BtSignal signalObj = mSignals.get(signalName);
        if(signalObj != null) {
            signalObj.updateData(newSignalState, newSignalData, newSignalTimestamp, newSignalDataType);
        }
    }

    public synchronized void updateSignalData(BtSignalIds ids, BtSignal.SignalState newSignalState,
                                                 String newSignalData, long newSignalTimestamp, byte newSignalDataType) {
        if(ids == null || mSignals == null || mSignals.size() <= 0) return;
        // Compares group and signal ids field by field on every entry, so all entries sharing
        // those ids receive the update.
        for (Map.Entry<String, BtSignal> signalEntry : mSignals.entrySet()) {
            if(signalEntry.getValue() != null && signalEntry.getValue().getIds() != null &&
                    signalEntry.getValue().getIds().groupId == ids.groupId && signalEntry.getValue().getIds().signalId == ids.signalId) {
                signalEntry.getValue().updateData(newSignalState, newSignalData, newSignalTimestamp, newSignalDataType);
            }
        }
    }

    public synchronized ArrayList<BtSignalIds> getSignals2Read() {
        ArrayList<BtSignalIds> signalList = new ArrayList<>();

        // Milliseconds since the epoch, passed to each signal's requiresUpdate.
        long curTimeStamp = (new Date()).getTime();
        if(mSignals != null && mSignals.size() > 0) {
            for (Map.Entry<String, BtSignal> signalEntry : mSignals.entrySet()) {
                if(signalEntry.getValue() != null && signalEntry.getValue().requiresUpdate(curTimeStamp)) {
                    signalList.add(signalEntry.getValue().getIds());
                }
            }
        }
        // Never null; the list is empty when nothing is due or no signals exist.
        return signalList;
    }

}
