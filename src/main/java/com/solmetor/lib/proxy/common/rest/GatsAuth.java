/*
 * Holds one auth token with its asset id and expiry, renews it on timer ticks, and accepts a reply
 * only when its context matches the most recent request. onTimer decides when to call runRequest,
 * and runRequest asks the IGatsAuthReqSender for a new request and remembers the returned context.
 * onRepsonse parses the JSON reply and stores the token, asset id and expiry. onTokenFailed clears
 * them so a later tick asks again, sooner if a failure was recorded. The synchronized methods
 * share one lock on this object.
 */
package com.solmetor.lib.proxy.common.rest;

import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.util.StringUtils;

import java.util.Date;

import org.json.JSONObject;

public class GatsAuth
{
    public static final long GatsAuthTtlMs = 600000;   // 10 min
    private static final long GatsAuthRetryMs = 610000;
    private static final long GatsAuthRetryAfterFailFast = 30000;
    private static final long GatsAuthRetryAfterFailSlow = 60000;

    private final String TAG = "GatsAuth";
    private IGatsAuthReqSender reqSender;
    private final long GatsAuthRetryAfterFail;

    private String assetId = null;
    private String lastM31Ctx = null;
    private String authToken = null;
    private Long validTo = null;
    /**
     * Set when a token that was still valid is reported failed; it shortens the wait before the
     * next request and is cleared by the next accepted reply.
     */
    boolean bFailRecorded = false;

    private long lastRequest = 0;


    public GatsAuth(IGatsAuthReqSender asender, boolean msmBoard)
    {
        reqSender = asender;

        // With lastRequest set to now minus 590000 ms and a retry period of 610000 ms, the first
        // request goes out on the first tick more than 20000 ms after construction.
        lastRequest = (new Date()).getTime() - GatsAuthTtlMs + 10000;       // force issue the 1st one after 10sec...

        GatsAuthRetryAfterFail = (msmBoard ? GatsAuthRetryAfterFailSlow : GatsAuthRetryAfterFailFast);
    }

    public synchronized boolean hasValidToken()
    {
        if(  !StringUtils.isEmpty(authToken) &&
        validTo != null && (new Date()).getTime() <= validTo &&
        !StringUtils.isEmpty(assetId))
       return true;
        else
            return false;
    }
    public synchronized String getAuthToken()
    {
        return authToken;
    }
    public synchronized String getAssetId()
    {
        return assetId;
    }

    public synchronized void onTokenFailed()
    {
        if(hasValidToken())
        {
            bFailRecorded = true;
        }
        resetAuth();
    }


    public void onTimer()
    {
        boolean isValid = hasValidToken();

        if(!isValid)
        {
            long now = (new Date()).getTime();

            // Without a recorded failure, a new request waits 610000 ms after the last one; with
            // one, it waits 30000 ms, or 60000 ms when msmBoard is set.
            if (((lastRequest + GatsAuthRetryMs) < now) ||
                    (bFailRecorded && (lastRequest + GatsAuthRetryAfterFail) < now))
            {
                runRequest();
            }
        }
    }

    public synchronized void onRepsonse(String bodyStr)
    {
        Long    validTo = null;
        String  ctx = null;
        String  assetId = null;
        String  token = null;

        try
        {
            if(bodyStr != null)
            {
                JSONObject newMsg = new JSONObject(bodyStr);
                JSONObject innerObj = null;
                if(newMsg.has("GatsAuth"))
                {
                    innerObj = newMsg.getJSONObject("GatsAuth");
                }
                if(innerObj != null)
                {
                    if(innerObj.has("Ctx"))
                        ctx = innerObj.getString("Ctx");
                    if(innerObj.has("AssetId"))
                        assetId = innerObj.getString("AssetId");
                    if(innerObj.has("Token"))
                        token = innerObj.getString("Token");
                    String ttl = null;
                    if(innerObj.has("TTL"))
                        ttl = innerObj.getString("TTL");

                    if(ttl != null)
                    {
                        // TTL is read as seconds and turned into an absolute ms time comparable to
                        // Date.getTime(); for example, TTL "5" gives validTo 5000. A non-numeric
                        // TTL throws before validTo is set, so the reply is rejected below.
                        validTo = Long.parseLong(ttl) * 1000;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Trace.e(TAG, "Unexpected exception parsing m31 response", e);
        }

        // Clearing lastM31Ctx after acceptance makes a repeated reply with the same Ctx fail this
        // check. An already expired token is still stored, so hasValidToken stays false and
        // onTimer keeps requesting.
        if( ctx != null && ctx.equals(lastM31Ctx) &&
            !StringUtils.isEmpty(token) &&
            !StringUtils.isEmpty(assetId) &&
            validTo != null)
        {
            this.validTo = validTo;
            this.authToken = token;
            this.assetId = assetId;
            this.bFailRecorded = false;
            lastM31Ctx = null;

            if(validTo > (new Date()).getTime())
                Trace.d(TAG, "received new valid GatsAuth");
            else
                Trace.d(TAG, "received new GatsAuth but it is already expired");
        }
        else
        {
            Trace.d(TAG, "response did not contain valid GatsAuth");
        }
    }

    private synchronized void resetAuth()
    {
        this.assetId = null;
        this.authToken = null;
        this.validTo = null;
    }

    public synchronized void runRequest()
    {
        if(reqSender != null)
        {
            lastRequest = (new Date()).getTime();

            // The value passed is the absolute ms time lastRequest plus 600000, not a duration.
            lastM31Ctx = reqSender.sendNewRequest(lastRequest + GatsAuthTtlMs);
            Trace.d(TAG, "runRequest lastM31Ctx:" + lastM31Ctx);
        }
    }
}
