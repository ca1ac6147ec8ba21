/*
 * Holds the fixed status code and JSON body of one REST call, plus the context and request id that
 * the queue attaches after the call.
 */
package com.solmetor.lib.proxy.common.rest;

import org.json.JSONObject;

public class RestResponse
{
    public enum ResponseCode
    {
        UNKOWN,
        OK,
        FAILED,
        ERROR,
        ERROR_AUTH,
        NOT_SUPPORTED
    }

    private final ResponseCode code;
    private final JSONObject data;

    /**
     * Both stay null until addCtxAndReqId is called.
     */
    private String reqid = null;
    private String ctx = null;

    /**
     * Package-private, so only this package creates responses; as built by TccRestClient, data is
     * null for every code except OK.
     */
    RestResponse(ResponseCode code, JSONObject data)
    {
        this.code = code;
        this.data = data;
    }

    public void addCtxAndReqId(String ctx, String reqId)
    {
        this.ctx = ctx;
        this.reqid = reqId;
    }

    public JSONObject getData()
    {
        return data;
    }

    public ResponseCode getCode()
    {
        return code;
    }

    public String getCtx()
    {
        return ctx;
    }

    public String getReqId()
    {
        return reqid;
    }
}
