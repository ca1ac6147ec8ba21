/*
 * Counts failed REST calls per call type and HTTP status in a list of long counters, and
 * republishes the whole list to the DataMgr signal int_rest_errors after each change. Failures are
 * ignored until loadFromFv has run, which either restores a previously saved list or keeps the
 * empty one. getAndResetErrorMap hands the collected counts to the caller and starts a fresh list.
 * All three methods are synchronized on the instance.
 */
package com.solmetor.lib.proxy.common.rest;

import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.comp.datamgr.SignalStatus;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;

public class RestErrorTracker
{
    public static final String TAG = "RestErrorTracker";

    private boolean mReady = false;

    private FvDataList mErrorMap = new FvDataList("error_map");


    public RestErrorTracker()
    {

    }


    public synchronized void onFailedRestCall(int errorCode, String type)
    {
        Trace.d(TAG, "onFailedRestCall: " + type + "_" + errorCode);

        if (mErrorMap != null && mReady)
        {
            // add error to map and save in fv

            String key = type + "_" + errorCode;

            // The key combines type and code: type "poi" with 404 gives "poi_404", so a first
            // failure inserts 1 and a second replaces it with 2.
            FvDataLong oldFvCount = (FvDataLong) mErrorMap.findItem(key);

            if (oldFvCount != null)
            {
                long count = oldFvCount.mValue + 1;

                mErrorMap.replaceItem(key, new FvDataLong(key, count));
            }
            else
            {
                mErrorMap.insertItem(new FvDataLong(key, 1));
            }

            final IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
            if (dataMgr != null)
            {
                dataMgr.setSignal("int_rest_errors", mErrorMap, null);
            }
        }
        else
        {
            Trace.d(TAG, "not ready -> ignore error");
        }
    }

    public synchronized FvDataList getAndResetErrorMap()
    {
        FvDataList ret = mErrorMap;

        // The empty replacement is published at once, so the signal no longer shows the counts
        // that were returned to the caller.
        mErrorMap = new FvDataList("error_map");

        final IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");
        if (dataMgr != null)
        {
            dataMgr.setSignal("int_rest_errors", mErrorMap, null);
        }

        return ret;
    }


    public synchronized void loadFromFv(final Signal signal)
    {
        if (signal != null && signal.getStatus() == SignalStatus.VALID &&
                signal.getValue() instanceof FvDataList)
        {
            mErrorMap = (FvDataList) signal.getValue();
        }

        // Set even when the signal is missing, invalid or not a list, so in that case tracking
        // starts from the empty list created at construction.
        mReady = true;
    }
}
