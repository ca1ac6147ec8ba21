/*
 * Runs queued REST requests one at a time, oldest first, on its own thread, and sends each one to
 * the matching TccRestClient call by request type. Other threads append requests through
 * addRequest. The worker loop waits until GatsAuth reports a valid token and drops stale or
 * invalid requests from the head. It then runs the head request, passes the response to the
 * request's callback and to each of its parsers, writes the parsed signals to DataMgr, and removes
 * the head. The list is guarded by the instance lock, but the network call runs outside it, so
 * adding is not blocked.
 */
package com.solmetor.lib.proxy.common.rest;

import com.torlerel.rt.comp.datamgr.IDataMgr;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.solmetor.lib.proxy.common.remoterequest.IJsonToSignalParser;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RestReqQueue extends Thread
{
    private static final String TAG = "RestReqQueue";

    /**
     * FIFO list: only the worker thread removes entries, always from index 0, while addRequest
     * only appends, so index 0 keeps pointing at the request being run.
     */
    private final ArrayList<QueuedRestReq> mRestReqQueue = new ArrayList<>();

    /**
     * Atomic so the loop can read it without taking the instance lock.
     */
    private final AtomicBoolean mShutdownRequested = new AtomicBoolean(false);

    private final GatsAuth mGatsAuth;
    private final TccRestClient mRestClient;


    public RestReqQueue(GatsAuth gatsAuth, TccRestClient restClient)
    {
        super("RestReqQueue");
        mGatsAuth = gatsAuth;
        mRestClient = restClient;
    }


    public synchronized void shutdown()
    {
        mShutdownRequested.set(true);
    }


    public synchronized void addRequest(QueuedRestReq req)
    {
        // Requests that are null or already invalid are never queued.
        if (req != null && req.isValid())
        {
            mRestReqQueue.add(req);
        }
    }


    @Override
    public void run()
    {
        try
        {
            // Fixed 5 second delay before the first request; an interrupt here is swallowed and
            // the loop starts anyway.
            Thread.sleep(5000);
        }
        catch (final Exception inner)
        {
        }

        // errors are ignored, the queue keeps running until shutdown is requested
        while (!mShutdownRequested.get())
        {
            // Any exception, including InterruptedException from a sleep, is swallowed, so an
            // interrupt does not end the thread and only shutdown() does.
            try
            {
                // Polls every 3 s while there is no valid token, leaving queued requests in place;
                // with a token but an empty queue it polls every 1 s.
                if (!mGatsAuth.hasValidToken())
                {
                    Thread.sleep(3000);
                }
                else if (hasQueuedRequests())
                {
                    runRequest();
                }
                else
                {
                    Thread.sleep(1000);
                }
            }
            catch (final Exception inner)
            {
            }
        }
    }


    private void runRequest()
    {
        if (mRestClient != null && mGatsAuth != null)
        {
            // Discards expired or invalid head entries; the returned request stays in the list
            // until the removal at the end of this method.
            final QueuedRestReq curReq = getNextRequest2Run();

            if (curReq != null && curReq.isValid())
            {
                Trace.d(TAG, "runRequest curReq:" + curReq.getReqId());

                RestResponse response = null;

                switch (curReq.getType())
                {
                    case LD_GET_KV:
                        response = mRestClient.getLatestDataKv(curReq.getWhitelist(), curReq.getFilter());
                        break;
                    case LD_GET:
                        response = mRestClient.getLatestDataDp(curReq.getWhitelist(), curReq.getFilter());
                        break;
                    case LD_OPT:
                        response = mRestClient.getLatestDataOptions(curReq.getLanguage(), curReq.getWhitelist());
                        break;
                    case POI:
                        response = mRestClient.getGeofences(curReq.getWhitelist(), curReq.getFilter());
                        break;
                    case ALARMS_AV_GET:
                        response = mRestClient.getAvailableAlarms();
                        break;
                    case ALARMS_ST_GET:
                        response = mRestClient.getAlarmStates();
                        break;
                    case DRIVERS:
                        response = mRestClient.getDrivers(curReq.getChipOrTcoId());
                        break;
                    case TEMPLOG:
                        response = mRestClient.getTempLog(curReq.getAssetId(), curReq.getWhitelist(), curReq.getFilter());
                        break;
                    // Unknown types still produce a NOT_SUPPORTED response with no data, so the
                    // callback is told and the request is removed like any other.
                    default:
                        response = new RestResponse(RestResponse.ResponseCode.NOT_SUPPORTED, null);
                        break;
                }

                if (response != null)
                {
                    Trace.d(TAG, "response: " + response.getCode().toString());
                    // Copies the request's context and id onto the response, so the callback
                    // receives them together with the result.
                    response.addCtxAndReqId(curReq.getCtx(), curReq.getReqId());

                    if (curReq.getCallback() != null)
                    {
                        // A throwing callback is ignored, so the parsers still run and the request
                        // is still removed.
                        try
                        {
                            curReq.getCallback().OnRestResponse(response);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    // save server answer to dataMgr
                    if (curReq.getParsers() != null && curReq.getParsers().size() > 0)
                    {
                        // Looked up once per request and shared by all its parsers; if it is
                        // missing, the parsers still run but nothing is stored.
                        IDataMgr dataMgr = (IDataMgr) com.torlerel.rt.core.Runtime.getComponent("DataMgr");

                        for (IJsonToSignalParser p : curReq.getParsers())
                        {
                            try
                            {
                                // parse data to fv signals
                                FvDataList fvSignals = p.parseJsonToFvSignals(response.getData(), false);

                                Trace.d(TAG, "saveServerAnswerToDataMgr fvSignals: " + (fvSignals != null ? fvSignals.toString() : null));

                                if (dataMgr != null)
                                {
                                    dataMgr.setSignals(fvSignals, "set from RemoteRequestMacroRest");
                                }
                            }
                            catch (Exception e)
                            {
                            }
                        }
                    }
                }
                else
                {
                    Trace.e(TAG, "response is null");
                }

                // Removes the request that was just run. A head that became invalid before
                // dispatch is not removed here but dropped by the next getNextRequest2Run.
                synchronized (this)
                {
                    mRestReqQueue.remove(0);
                }
            }
        }
    }


    private synchronized boolean hasQueuedRequests()
    {
        return mRestReqQueue.size() > 0;
    }


    private synchronized QueuedRestReq getNextRequest2Run()
    {
        QueuedRestReq ret = null;

        if (mRestReqQueue.size() > 0)
        {
            ret = mRestReqQueue.get(0);
        }

        // Example: with [expired, invalid, live], the first two are removed and the live one is
        // returned, still at index 0; if all are stale, the list ends empty and null is returned.
        while (ret != null)
        {
            if (!ret.isValid() || ret.ttlReached())
            {
                mRestReqQueue.remove(0);

                if (mRestReqQueue.size() > 0)
                {
                    ret = mRestReqQueue.get(0);
                }
                else
                {
                    ret = null;
                }
            }
            else
            {
                return ret;
            }
        }

        return null;
    }
}
