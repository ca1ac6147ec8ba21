/*
 * Runtime component that reads and writes device signals for other components over the app-event
 * bus and keeps recent values in a SignalCache. onLoad starts its own messaging thread, a worker
 * timer and a subscription to Signals/Request events. trigger acts only on that thread, answering
 * GetList and SetSignals with Reply events that echo the request's Ctx, and editing the cache on
 * AddToCache and RemoveFromCache. Reads query the device's /signals/by_name endpoint while
 * connected, update the cache and publish a ChangedSignals indication; otherwise they return
 * cached values. The timer re-reads every indication-enabled signal, so changes are announced
 * without a request.
 */
package com.solmetor.app.proxy.maintenance.signals;

import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataException;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.AppEventSubscriber;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.solmetor.app.proxy.maintenance.connection.IDevConnection;
import com.solmetor.app.proxy.maintenance.connection.Response;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class CompFleetDevSignals extends Component implements IFleetDevSignals {
    private static final String TAG = "CompFleetDevSignals";

    /**
     * Stays -1 until onLoad; Java thread ids are positive, so trigger ignores every event
     * delivered before then.
     */
    private long mCompThreadId = -1;
    private int mWorkerTimer;
    private final SignalCache mSignalCache = new SignalCache();

    public CompFleetDevSignals(String shortName) {
        super(shortName);
    }

    @Override
    public void onLoad() {
        mCompThreadId = Messaging.startMessagingThread("Signals");
        mWorkerTimer = Messaging.setTimer(mCompThreadId,5000);
        // Subscribes this component, on its own thread, to Request events of the Signals service.
        Messaging.addSubscriber(1,
                new AppEventSubscriber("Signals", "Request", mCompId, mCompThreadId));
    }

    @Override
    public void trigger(ETFMessage msg) {
        AppEvent ev = (AppEvent)msg.getPayload();
        // Events arriving on any other thread are dropped without a reply, which keeps request
        // handling on one thread.
        if (Thread.currentThread().getId() == mCompThreadId) {
            if (ev.mService.equals("Signals")) {
                if (ev.mElement.equals("Request")) {
                    if (ev.mEvent.equals("GetList")) {
                        if (ev.mData instanceof FvDataList) {
                            FvDataList ctxArgs = (FvDataList)ev.mData;

                            // Ctx defaults to "n/a" and is copied into every reply, so the
                            // requester can match it to its request.
                            String theCtx = ctxArgs.getValueAsString("Ctx","n/a");

                            FvDataList theList = getSignalList(ctxArgs);

                            if (theList != null) {
                                // Ctx goes first, ahead of the signal items, in a successful
                                // reply.
                                theList.insertItemOnTop(new FvDataString("Ctx", theCtx));
                                sendReplyMessage(msg, "Signals", "Reply", "ListInd", theList);
                            } else {
                                // A null result, e.g. from an empty request or a failed device
                                // read, is answered with a list holding only Ctx.
                                FvDataList theList2 = new FvDataList.Builder("List")
                                        .insertString("Ctx", theCtx).toFvList();
                                sendReplyMessage(msg, "Signals", "Reply", "GetListFailed", theList2);
                            }
                        }
                    } else if (ev.mEvent.equals("SetSignals")) {
                        if (ev.mData instanceof FvDataList) {
                            FvDataList ctxArgs = (FvDataList)ev.mData;
                            String theCtx = ctxArgs.getValueAsString("Ctx", "n/a");
                            FvDataList theList = new FvDataList.Builder("List")
                                    .insertString("Ctx", theCtx).toFvList();

                            // Success only means the post returned without throwing; the device's
                            // response is not examined.
                            if (setSignals(ctxArgs)) {
                                sendReplyMessage(msg, "Signals", "Reply", "SetSignalsSuccess", theList);
                            } else {
                                sendReplyMessage(msg, "Signals", "Reply", "SetSignalsFailed", theList);
                            }
                        }
                    } else if (ev.mEvent.equals("AddToCache")) {
                        if (ev.mData instanceof FvDataList) {
                            FvDataList signalList = (FvDataList)ev.mData;
                            for (Object nxt : signalList) {
                                if (nxt instanceof FvDataList) {
                                    FvDataList signalAttrs = (FvDataList)nxt;
                                    try {
                                        // Missing or zero flags become false and any nonzero long
                                        // becomes true, e.g. Indication=1 with no FwdToDataMgr
                                        // gives indication on and forwarding off.
                                        FvDataLong indicationEnabledItem = signalAttrs.getItem("Indication", FvDataLong.class);
                                        FvDataLong forwardToMgrItem = signalAttrs.getItem("FwdToDataMgr", FvDataLong.class);
                                        FvDataLong forwardLatestDataToMgrItem = signalAttrs.getItem( "FwdLDToDataMgr", FvDataLong.class);
                                        // Name is required; an entry without it is logged and
                                        // skipped while later entries are still processed.
                                        mSignalCache.addCachedSignal(signalAttrs.getItemOrThrow("Name", FvDataString.class).mValue,
                                                indicationEnabledItem != null && indicationEnabledItem.mValue != 0,
                                                forwardToMgrItem != null && forwardToMgrItem.mValue != 0,
                                                forwardLatestDataToMgrItem != null && forwardLatestDataToMgrItem.mValue != 0);
                                    } catch (FvDataException e) {
                                        Trace.e(TAG, "AddToCache failed.", e);
                                    }
                                }
                            }
                        }
                    } else if (ev.mEvent.equals("RemoveFromCache")) {
                        if (ev.mData instanceof FvDataList) {
                            FvDataList signalList = (FvDataList)ev.mData;
                            for (Object nxt:signalList) {
                                if (nxt instanceof FvDataList) {
                                    FvDataList params = (FvDataList)nxt;
                                    try {
                                        // Each entry needs a Name; failures are logged per entry.
                                        mSignalCache.removeCachedSignal(params.getItemOrThrow("Name", FvDataString.class).mValue);
                                    } catch (FvDataException e) {
                                        Trace.e(TAG, "RemoveFromCache failed.", e);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public FvDataList getSignalList(FvDataList diList) {
        return getSignalList(diList, false);
    }

    @Override
    public FvDataList getSignalList(FvDataList diList, boolean connectedIsOptional) {
        // A null or empty request returns null without contacting the device; the timer hits this
        // when no signal has indication enabled.
        if (diList == null) return null;
        if (diList.getNumItems() == 0) return null;

        try {
            IDevConnection devConn = (IDevConnection) com.torlerel.rt.core.Runtime.getComponent("DevConn");
            if (devConn != null && devConn.isDeviceConnected()) {
                String[][] xparms = new String[1][2];
                String diParam = null;

                // Joins the values of DI items with commas, e.g. DI=Speed, DI=Rpm gives
                // "Speed,Rpm"; other items are skipped, and if none are DI the names parameter
                // stays null.
                for (IFvData nxt : diList) {
                    if (nxt.getFeature().equals("DI")) {
                        String theDI = nxt.getValue();
                        if (diParam == null) {
                            diParam = "";
                        } else {
                            diParam += ",";
                        }
                        diParam += theDI;
                    }
                }
                xparms[0][0] = "names";
                xparms[0][1] = diParam;

                Response rcvdMsg = devConn.deviceGet("/signals/by_name", connectedIsOptional, xparms);

                // The body is decoded as UTF-8 and parsed as XML; a parse error, a non-list root
                // or missing data lands in the catch and returns null.
                String rcvdBody = new String(rcvdMsg.data, StandardCharsets.UTF_8);

                if (rcvdBody.length() > 1500) {
                    Trace.d(TAG,"getSignalList response length : " + rcvdBody.length());
                }
                FvDataList resultList = (FvDataList)FvDataXmlStreamer.unstreamLight(new StringReader(rcvdBody));

                ArrayList<String> changedSignals = new ArrayList<>();
                // The cache is updated before the indication is sent, so listeners reacting to
                // ChangedSignals can read the new values.
                mSignalCache.updateCache(resultList, changedSignals);
                sendChangedSignalsIndication(changedSignals);
                return resultList;
            } else {
                // Without a device connection, or without a DevConn component, only cached values
                // are returned; unknown names are left out.
                return mSignalCache.getSignalList(diList);
            }
        } catch (Exception e) {
            Trace.e(TAG,"Unable to get signal list",e);
            return null;
        }
    }

    /**
     * Never contacts the device, unlike getSignalList.
     */
    @Override
    public FvDataList getCachedSignals(FvDataList diList) {
        return mSignalCache.getSignalList(diList);
    }

    private void sendChangedSignalsIndication(ArrayList<String> aList) {
        // No event is published when nothing changed.
        if (aList.size() > 0) {
            FvDataList changedList = new FvDataList("List");
            for (String nxt : aList) {
                changedList.insertItem(new FvDataString("DI", nxt));
            }

            sendPublicAppEventMessage("Signals",
                    "Indication", "ChangedSignals", changedList);
        }
    }

    @Override
    public boolean setSignals(FvDataList fvSignals) {
        try {
            IDevConnection devConn = (IDevConnection) com.torlerel.rt.core.Runtime.getComponent("DevConn");
            // Unlike reads, this does not check isDeviceConnected; it only needs the DevConn
            // component to exist.
            if (devConn != null) {
                String signalXml = FvDataXmlStreamer.streamLight(fvSignals);
                byte[] xmlAsBytes = signalXml.getBytes(StandardCharsets.UTF_8);

                devConn.devicePost("/signals", "application/xml", xmlAsBytes);
                return true;
            }
        } catch ( Exception e ) {
            Trace.e(TAG,"Unable to set signals",e);
        }

        return false;
    }

    @Override
    public void onTimer(int timerHandle) {
        // Only the worker timer from onLoad is handled.
        if (timerHandle == mWorkerTimer) {
            IDevConnection devConn = (IDevConnection)com.torlerel.rt.core.Runtime.getComponent("DevConn");
            if (devConn != null && devConn.isDeviceConnected()) {
                // Get all signal values that have indication enabled
                FvDataList diList = mSignalCache.getSignalsWithIndicationEnabled();
                // The result is discarded; the call is made for its cache update and
                // ChangedSignals indication.
                getSignalList(diList);
            }
        }
    }
}
