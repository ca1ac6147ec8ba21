package com.solmetor.lib.proxy.common.rest;

import com.torlerel.android.util.RestRequest;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;
import com.solmetor.lib.proxy.common.remoterequest.IRemoteRequestClient;
import com.solmetor.lib.proxy.common.remoterequest.MacroRestReqMgr;

public interface IRestConnMgr
{
    public static final String SHORT_NAME = "CompRestConnMgr";

    /**
     * Raw body of a macro 31 response; CompRestConnMgr ignores null.
     */
    public void OnM31Response(String sResponse);

    /**
     * ttl is in seconds from now. A null callback makes CompRestConnMgr drop the request without
     * any reply.
     */
    public void reqPoi(String region, String language, IRestConnCallback callback, Long ttl);
    public void reqLatestData(String whitelist, String filter, IRestConnCallback callback, Long ttl);
    public void reqLatestDataOptions(String language, String whitelist, IRestConnCallback callback, Long ttl);

    public void saveServerAnswerToDataMgr(IFvData m31FvDataTcc);
    /**
     * Callback-based variant; the TCC path reports through this callback.
     */
    public IRemoteRequestClient createRemoteRestRequestClient(String  requestId, RestRequest restReq, IRestConnCallback callback);
    /**
     * Variant for the macro path; its result arrives through onResp.
     */
    public IRemoteRequestClient createRemoteRequestClient(String  requestId, RestRequest restReq, MacroRestReqMgr.MrRequest.OnResponseFromServer onResp);
    public void updateRestRequestClient(String clientId);
    public void addRestRequestClient(String clientId, IRemoteRequestClient newClient);
    public void removeRestRequestClient(String clientId);
    public void runRestRequestClient(String clientId, long currentDateTime, String poiVersionReq);


    /***
     * checks if the given ReqId is supported to be requested directly from TCC Server over GATSAuth interface
     * Necessary for classes that use this interface, to figure out, which of their sub requests can be
     * directly send to TCC if supported...
     *
     * @param reqId ReqId to check
     * @return true --> Rest Request can be direct TCC Request
     *         false --> Macro31 request has to be used
     */
    boolean isDirectTccRequestSupported(String reqId);

    /**
     * Gets Error States from Rest Error Tracker and resets it locally
     * @return error states, or null if no Rest Error Tracker exists
     */
    FvDataList getAndResetRestErrors();
}
