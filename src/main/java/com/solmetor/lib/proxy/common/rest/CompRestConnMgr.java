/*
 * Routes REST requests either into a direct queue guarded by GatsAuth tokens or, when auth support
 * is off or the request id is not on the direct list, into macro-based requests handled by a
 * shared MacroRestReqMgr. The constructor builds the auth, client, error tracker and queue
 * together, or leaves all four null. onLoad starts the queue, and the ComponentsLoaded event
 * restores the error tracker from a persisted signal. Timer id 1 drives token renewal and every
 * registered client. GatsAuth asks for tokens through sendNewRequest here, and replies come back
 * through OnM31Response.
 */
package com.solmetor.lib.proxy.common.rest;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.torlerel.android.util.GatsMacroSender;
import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.comp.datamgr.Signal;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.ETFMessage;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.remoterequest.MacroRestReqMgr;
import com.solmetor.lib.proxy.common.remoterequest.RemoteRequestBase;
import com.solmetor.lib.proxy.common.remoterequest.RemoteRequestMacroRest;
import com.solmetor.lib.proxy.common.remoterequest.RemoteRequestTccRest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CompRestConnMgr extends Component implements IRestConnMgr, IGatsAuthReqSender
{
    private static final String TAG = "CompRestConnMgr";

    /**
     * Static, so every instance of this component shares one macro response manager; it is handed
     * to each macro request client and also receives saveServerAnswerToDataMgr calls.
     */
    private static final MacroRestReqMgr mMakroRestResponseMgr = new MacroRestReqMgr();
    // to save the restfull client
    private final Map<String, IRemoteRequestClient>  restClients = new HashMap<>();

    /**
     * Set together with the next three fields: all four are built when bSupportGatsAuth is true
     * and all four are null otherwise, so a null check on any of them shows which mode is active.
     */
    private final GatsAuth          mGatsAuth;
    private final TccRestClient     mRestClient;
    private final RestErrorTracker  mRestErrorTracker;
    private final RestReqQueue      mTccRestReqQueue;
    private final boolean           mbSupportGatsAuth;

    /**
     * Construction order follows the dependencies: the tracker and GatsAuth must exist before
     * TccRestClient takes them, and the queue takes both GatsAuth and the client. GatsAuth
     * receives this component as its sender, so its token requests come back through
     * sendNewRequest.
     */
    public CompRestConnMgr(String name, Context ctx, boolean bSupportGatsAuth, boolean msmBoard)
    {
        super(name);

        mbSupportGatsAuth = bSupportGatsAuth;
        if(bSupportGatsAuth)
        {
            mRestErrorTracker = new RestErrorTracker();
            mGatsAuth = new GatsAuth(this, msmBoard);
            mRestClient = new TccRestClient(new TccAuthenticationInterceptor(mGatsAuth), mGatsAuth, mRestErrorTracker, msmBoard);
            mTccRestReqQueue = new RestReqQueue(mGatsAuth, mRestClient);
        }
        else
        {
            mRestErrorTracker = null;
            mGatsAuth = null;
            mRestClient = null;
            mTccRestReqQueue = null;
        }
    }

    // Component life cycle.
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onLoad()
    {
        Log.i(TAG, "loaded.");

        // In unsupported mode nothing is started, and the request methods answer NOT_SUPPORTED at
        // once instead.
        if (mTccRestReqQueue != null && mbSupportGatsAuth)
        {
            mTccRestReqQueue.start();
        }
    }

    @Override
    public void trigger(ETFMessage m31)
    {
        // The payload is cast without a check, so every message delivered here must carry an
        // AppEvent.
        AppEvent zEvt = (AppEvent) m31.getPayload();

        if(zEvt.mService.equals("Runtime") && zEvt.mElement.equals("Indication"))
        {
            if(zEvt.mEvent.equals("ComponentsLoaded"))
            {
                // DataMgr is looked up only once all components are loaded; if it is absent, the
                // error tracker is not restored.
                IDataMgr datamgr = (IDataMgr)com.torlerel.rt.core.Runtime.getComponent("DataMgr");
                if(datamgr != null)
                {
                    // Persistency is switched on for int_rest_errors before the signal is fetched,
                    // and the tracker is filled from it only in supported mode.
                    datamgr.enablePersistency("int_rest_errors");
                    Signal sig = datamgr.getSignal("int_rest_errors");
                    if(mRestErrorTracker != null)
                    {
                        mRestErrorTracker.loadFromFv(sig);
                    }
                }
            }
        }
    }

    @Override
    public void onTimer(int id)
    {
        // Only timer id 1 does work: GatsAuth is ticked first, then each client registered by
        // createRemoteRequestClient.
        if(id == 1)
        {
            try
            {
                if(mGatsAuth != null)
                {
                    mGatsAuth.onTimer();
                }
                if(restClients != null)
                {
                    for (Map.Entry<String, IRemoteRequestClient> entry : restClients.entrySet())
                    {
                        entry.getValue().onTimer();
                    }
                }
            }
            catch (Exception e)
            {
                // An exception ends this tick, so clients after the failing one are skipped until
                // the next id 1 tick, but the exception does not leave onTimer.
                Trace.e(TAG, "Unexpected exception in onTimer", e);
            }
        }
    }

    @Override
    public void onShutdown()
    {
    }

    // IRestConnMgr
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public synchronized void OnM31Response(String m31Response)
    {
        // A null response is dropped before GatsAuth sees it; GatsAuth itself discards replies
        // whose Ctx does not match its last request.
        if (m31Response == null)
        {
            return;
        }

        Log.d(TAG, "voidOnM31Response");
        if(mGatsAuth != null)
        {
            mGatsAuth.onRepsonse(m31Response);
        }
    }

    @Override
    public void reqPoi(String region, String language, IRestConnCallback callback, Long ttl)
    {
        // With no callback there is nowhere to report a result, so the request is dropped without
        // being queued.
        if (callback == null)
        {
            return;
        }
        Trace.d(TAG, "reqPoi w/ callback");

        if (mTccRestReqQueue != null)
        {
            // Slots follow QueuedRestReq's constructor: region fills the whitelist slot and
            // language the filter slot. ttl is in seconds and becomes an absolute deadline inside
            // QueuedRestReq.
            QueuedRestReq req = new QueuedRestReq(QueuedRestReq.QueuedRestReqType.POI, callback, null, ttl, region, language, null, null, null, null, null);
            mTccRestReqQueue.addRequest(req);
        }
        else
        {
            // Without a queue the callback is answered synchronously, on the caller's thread,
            // before this method returns.
            RestResponse err = new RestResponse(RestResponse.ResponseCode.NOT_SUPPORTED, null);
            callback.OnRestResponse(err);
        }
    }

    @Override
    public void reqLatestData(String whitelist, String filter, IRestConnCallback callback, Long ttl)
    {
        if (callback == null)
        {
            return;
        }
        Trace.d(TAG, "reqLatestData w/ callback");

        if (mTccRestReqQueue != null)
        {
            // whitelist and filter fill their own slots, while parsers, language and the id slots
            // stay null.
            QueuedRestReq req = new QueuedRestReq(QueuedRestReq.QueuedRestReqType.LD_GET, callback, null, ttl, whitelist, filter, null, null, null, null, null);
            mTccRestReqQueue.addRequest(req);
        }
        else
        {
            RestResponse err = new RestResponse(RestResponse.ResponseCode.NOT_SUPPORTED, null);
            callback.OnRestResponse(err);
        }
    }

    @Override
    public void reqLatestDataOptions(String language, String whitelist, IRestConnCallback callback, Long ttl)
    {
        if (callback == null)
        {
            return;
        }
        Trace.d(TAG, "reqLatestDataOptions w/ callback");

        if (mTccRestReqQueue != null)
        {
            // Here language goes into the language slot and the filter slot stays null, unlike in
            // reqLatestData.
            QueuedRestReq req = new QueuedRestReq(QueuedRestReq.QueuedRestReqType.LD_OPT, callback, null, ttl, whitelist, null, language, null, null, null, null);
            mTccRestReqQueue.addRequest(req);
        }
        else
        {
            RestResponse err = new RestResponse(RestResponse.ResponseCode.NOT_SUPPORTED, null);
            callback.OnRestResponse(err);
        }
    }

    /////////////////////////////////////////////////////////////////

    @Override
    public boolean isDirectTccRequestSupported(String reqId)
    {
        // ReqId for direct Tcc rest requests
        if (reqId != null)
        {
            // Every id accepted here also has a type in getQueuedRestReqTypeFromReqId. An id added
            // to one switch but not the other would reach RemoteRequestTccRest with a null type. A
            // null id returns false, so it takes the macro path.
            switch (reqId)
            {
                case "EBS_OPT":
                case "AssetName":
                case "BBV":
                case "All":
                case "EBS":
                case "Drv":
                case "TEMP":
                case "TPMS":
                case "CouSt":
                case "DrvLD":
                case "DrvSt":
                case "TempLog":
                case "AlarmStates":
                case "Alarms":
                case "DefDrv":
                    return true;

                default:
                    return false;
            }
        }
        return false;
    }

    /**
     * Maps a direct request id to the queue type it runs as; for example, AssetName and CouSt both
     * become LD_GET_KV, and EBS_OPT becomes LD_OPT. Unknown or null ids give null.
     */
    private QueuedRestReq.QueuedRestReqType getQueuedRestReqTypeFromReqId(String reqId)
    {
        if (reqId != null)
        {
            switch (reqId)
            {
                case "BBV":
                case "All":
                case "EBS":
                case "TEMP":
                case "TPMS":
                    return QueuedRestReq.QueuedRestReqType.LD_GET;
                case "AssetName":
                case "CouSt":
                case "DrvLD":
                case "DrvSt":
                case "DefDrv":
                    return QueuedRestReq.QueuedRestReqType.LD_GET_KV;
                case "EBS_OPT":
                    return QueuedRestReq.QueuedRestReqType.LD_OPT;
                case "Drv":
                    return QueuedRestReq.QueuedRestReqType.DRIVERS;
                case "Alarms":
                    return QueuedRestReq.QueuedRestReqType.ALARMS_AV_GET;
                case "AlarmStates":
                    return QueuedRestReq.QueuedRestReqType.ALARMS_ST_GET;
                case "TempLog":
                    return QueuedRestReq.QueuedRestReqType.TEMPLOG;

                default:
                    return null;
            }
        }
        return null;
    }

    @Override
    public void saveServerAnswerToDataMgr(IFvData m31FvDataTcc)
    {
        if (mMakroRestResponseMgr != null)
        {
            mMakroRestResponseMgr.saveServerAnswerToDataMgr(m31FvDataTcc);
        }
    }

    // create the rest connection client
    @Override
    public IRemoteRequestClient createRemoteRestRequestClient(String  requestId, RestRequest restReq, IRestConnCallback callback)
    {
        return createRemoteRequestClient(requestId, restReq, null, callback);
    }
    @Override
    public IRemoteRequestClient createRemoteRequestClient(String  requestId, RestRequest restReq, MacroRestReqMgr.MrRequest.OnResponseFromServer onResp)
    {
        return createRemoteRequestClient(requestId, restReq, onResp, null);
    }

    /**
     * With auth support and a listed id such as "Drv", a RemoteRequestTccRest of type DRIVERS is
     * built on the shared queue. Otherwise, including for every id when auth support is off, a
     * RemoteRequestMacroRest is built on the static manager. The callback reaches only the direct
     * client, and onResp reaches only the macro client. The new client replaces any earlier one
     * under the same requestId, so onTimer ticks only the newest.
     */
    public IRemoteRequestClient createRemoteRequestClient(String requestId, RestRequest restReq, MacroRestReqMgr.MrRequest.OnResponseFromServer onResp, IRestConnCallback callback)
    {
        RemoteRequestBase remoteReq;
        // check if tcc or macro request
        // if Tcc Request use the TCC interface
        if (mbSupportGatsAuth && isDirectTccRequestSupported(requestId))
        {
            remoteReq = new RemoteRequestTccRest(requestId, restReq, callback, mTccRestReqQueue, getQueuedRestReqTypeFromReqId(requestId));
        }
        else
        {
            remoteReq = new RemoteRequestMacroRest(requestId, restReq, onResp, mMakroRestResponseMgr);
        }
        // requestId are unique so always put to restClients...
        if (restClients.containsKey(requestId) == false)
        {
            restClients.put(requestId, remoteReq);
        }
        else
        {
            // Map.replace exists from API level 24 (Android N); older levels get the same effect
            // by remove followed by put.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                restClients.replace(requestId, remoteReq);
            }
            else
            {
                restClients.remove(requestId);
                restClients.put(requestId, remoteReq);
            }
        }
        return remoteReq;
    }
    @Override
    public void updateRestRequestClient(String clientId)
    {
    }
    @Override
    public void addRestRequestClient(String clientId, IRemoteRequestClient newClient)
    {
    }
    @Override
    public void removeRestRequestClient(String clientId)
    {
    }
    @Override
    public void runRestRequestClient(String clientId, long currentDateTime, String poiVersionReq)
    {
    }

    // GatsAuth
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public String sendNewRequest(long ttl)
    {
        // A fresh random context is returned to GatsAuth, which stores it and accepts only a reply
        // carrying the same Ctx.
        String ctx = UUID.randomUUID().toString();

        // ttl arrives from GatsAuth.runRequest as an absolute time in ms and is sent as its
        // decimal string.
        GatsMacroSender.sendMacro31(null, null, 39, GatsAuthRequest, ctx, null, Long.toString(ttl), null, null, null);

        return ctx;
    }


    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public FvDataList getAndResetRestErrors()
    {
        FvDataList ret = null;

        // Returns null when auth support is off, because no tracker exists then.
        if(mRestErrorTracker != null)
            ret = mRestErrorTracker.getAndResetErrorMap();

        return ret;
    }
}
