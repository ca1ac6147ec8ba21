/*
 * Holds one request waiting in the queue: its type, where the result goes, and the query strings
 * the type needs, with unused slots left null. The relative ttl, given in seconds, becomes an
 * absolute deadline at construction, so the clock starts when the request is built, not when it is
 * sent. ttlReached compares against that deadline, and isValid checks that a result has somewhere
 * to go.
 */
package com.solmetor.lib.proxy.common.rest;

import com.solmetor.lib.proxy.common.remoterequest.IJsonToSignalParser;

import java.util.ArrayList;
import java.util.Date;

public class QueuedRestReq
{
    public enum QueuedRestReqType {POI, LD_GET, LD_GET_KV, LD_OPT, ALARMS_AV_GET, ALARMS_ST_GET, DRIVERS, TEMPLOG};

    private final QueuedRestReqType type;
    /**
     * Kept by reference, so later changes the caller makes to the list show through getParsers.
     */
    private final ArrayList<IJsonToSignalParser> parsers;
    private final IRestConnCallback callback;
    private final Long ttl; // time stamp ms, when request times out
    private final String whitelist;
    private final String filter;
    private final String language;
    private final String chipOrTcoId;
    private final String assetId;
    private final String ctx;
    private final String reqid;

    public QueuedRestReq(QueuedRestReqType aType, IRestConnCallback aCallback, ArrayList<IJsonToSignalParser> aParsers, Long aTtl, String aWhitelist, String aFilter, String aLanguage, String aChipOrTcoId, String aAssetId, String aCtx, String aReqId)
    {
        type = aType;
        callback = aCallback;
        parsers = aParsers;
        whitelist = aWhitelist;
        filter = aFilter;
        language = aLanguage;
        chipOrTcoId = aChipOrTcoId;
        assetId = aAssetId;
        ctx = aCtx;
        reqid = aReqId;

        // if Ttl is not null --> calculate timeout time stamp
        if(aTtl != null)
        {
            // For example, aTtl 30 built at time t gives ttl t plus 30000 ms. A null aTtl leaves
            // ttl null, and such a request never times out.
            ttl = (new Date()).getTime() + ((long) aTtl * 1000);
        }
        else
        {
            ttl = null;
        }
    }

    public boolean isValid()
    {
       // Valid needs a type plus either a callback or at least one parser; an empty parser list
       // without a callback is invalid.
       boolean ret = false;
        if(type != null)
        {
            if(callback != null)
            {
                ret = true;
            }
            else if(parsers != null && parsers.size() > 0)
            {
                ret = true;
            }
        }

       return ret;
    }

    public boolean ttlReached()
    {
        boolean ret = false;
        // Only a time strictly after the deadline counts as reached, so at exactly ttl the request
        // is still live.
        if(ttl != null && (new Date()).getTime() > ttl)
        {
            ret = true;
        }

        return ret;
    }

    public QueuedRestReqType getType() {return type;}
    public IRestConnCallback getCallback()
    {
        return callback;
    }
    public ArrayList<IJsonToSignalParser> getParsers()
    {
        return parsers;
    }
    public String  getWhitelist() {return whitelist;}
    public String  getFilter() {return filter;}
    public String  getLanguage() {return language;}
    public String  getChipOrTcoId() {return chipOrTcoId;}
    public String  getAssetId() {return assetId;}
    public String  getCtx() {return ctx;}
    public String  getReqId() {return reqid;}
}
