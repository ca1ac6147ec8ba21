/*
 * Sends and receives messages over a device tunnel reached through the runtime's DevConn
 * component. sendMessage turns an FvDataList into a GATS application PDU and posts it as XML to
 * /tunnel/sndmsg under a fresh context string. It then polls /tunnel/ack about once a second until
 * a Success ack with that context arrives, a failed ack for it is seen, or 180 s pass. For
 * receiving, onLoad starts a messaging thread with a timer, and each tick of that timer drains
 * /tunnel/msg: it decodes each entry back into a GATS message, publishes it as a GatsMsg
 * Received_IND event and deletes it through /tunnel/delmsg. The send and ack steps share the
 * context counter and the failed-ack context.
 */
package com.solmetor.app.proxy.maintenance.connection;

import android.os.SystemClock;

import com.torlerel.android.comp.comm.ICommService;
import com.torlerel.android.comp.comm.InvalidMessageFormatException;
import com.torlerel.android.comp.comm.InvalidUriException;
import com.torlerel.android.comp.comm.RecoverableException;
import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.Component;
import com.torlerel.rt.core.Trace;
import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataException;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.fvdata.IFvData;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.solmetor.lib.proxy.common.connection.GatsPduHelper;
import com.idemtelematics.gats4j.FleetApplicationPdu;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Comm service posting messages to the device tunnel queue (/tunnel/sndmsg)
 * and waiting for a positive ACK (/tunnel/ack).
 * Incoming messages are polled from /tunnel/msg.
 */
public class CompCommServiceFleetDev extends Component implements ICommService {
    private static final String TAG = "CommSrvFleetDev";

    /**
     * Compile-time switch for the polling in onTimer; while it is true, only the timer id decides
     * whether a tick drains the queue.
     */
    static final boolean FEATURE_POLL_TUNNELQUEUE = true;
    /**
     * Source of send contexts: incrementAndGet makes the first send use "2" and the next "3", so
     * each send gets its own context string and acks and failed acks can be matched to it by
     * equality.
     */
    private final AtomicInteger mTunnelSendContext = new AtomicInteger(1);
    private int mWorkerTimer;
    /**
     * Context of the last matching ack whose feature was not Success; written in waitForAck and
     * read by the sendMessage loop, with volatile making the write visible to that read. Because
     * contexts are not reused, a value left over from an older send never matches a new one.
     */
    private volatile String mFailedAckCtx;

    /**
     * Constructor.
     *
     * @param nickName component nickname
     */
    public CompCommServiceFleetDev(String nickName) {
        super(nickName);
    }

    @Override
    public void onLoad() {
        // The returned id is kept so onTimer can tell this timer's ticks apart from any others
        // delivered to the component.
        mWorkerTimer = Messaging.setTimer(Messaging.startMessagingThread(TAG), 5000);
    }

    @Override
    public void trigger(ETFMessage msg) {
        // ignored
    }

    @Override
    public void onTimer(int timerId) {
        if (FEATURE_POLL_TUNNELQUEUE && (timerId == mWorkerTimer)) {
            IDevConnection devConn = (IDevConnection) com.torlerel.rt.core.Runtime.getComponent("DevConn");
            if ((devConn != null) && devConn.isDeviceConnected()) {
                try {
                    // fetch messages until the tunnel queue is empty
                    while (true) {
                        // Each pass reads one queued message. The loop ends when the parse yields
                        // null, when the entry has no Ctx or when a delete fails; an exception
                        // from the get or the parse goes to the outer handler.
                        byte[] msgBytes = devConn.deviceGet("/tunnel/msg", null).data;
                        FvDataList fvDataMsg = (FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(new String(msgBytes, "UTF-8")));

                        if (fvDataMsg == null) {
                            return; // no data available
                        }

                        final String ctx = fvDataMsg.getValueAsString("Ctx", null);
                        if (ctx == null) {
                            return;
                        }

                        Trace.d(TAG, "Tunnel >> " + fvDataMsg.toString());

                        try {
                            FvDataArray dataBin = fvDataMsg.findItem("Data/Bin", FvDataArray.class);
                            if (dataBin != null) {
                                // The Bin length is taken before any padding, so the decoder knows
                                // where the base data ends. E.g. a 12-byte Bin with a 6-byte
                                // BinUser gives a 22-entry payload with offsetExtra 12, and the 4
                                // zeros at indices 12 to 15 mirror the 4 leading transparent-data
                                // entries that sendGatsPdu leaves out of BinUser.
                                int offsetExtra = dataBin.mValue.length;
                                ArrayList<Short> payload = convertToListOfShorts(dataBin.mValue);
                                FvDataArray dataBinUser = fvDataMsg.findItem("Data/BinUser", FvDataArray.class);
                                if (dataBinUser != null) {
                                    // pad with 4 zero values in front of the user data
                                    payload.addAll(Collections.nCopies(4, Short.valueOf((short) 0)));
                                    payload.addAll(convertToListOfShorts(dataBinUser.mValue));
                                }
                                FvDataList gatsMessage = GatsPduHelper.decodeApplicationPdu(
                                        ctx,
                                        fvDataMsg.findItemOrThrow("Data/ApplId", FvDataLong.class).mValue,
                                        fvDataMsg.findItemOrThrow("Data/GATSCtx", FvDataLong.class).mValue,
                                        payload,
                                        offsetExtra);

                                sendPublicAppEventMessage("Comm", "GatsMsg", "Received_IND", gatsMessage);
                            }
                        } catch (Exception e) {
                            // A decoding failure is only logged; the message is still deleted
                            // below, so the loop moves on to the next one.
                            Trace.e(TAG, "Unexpected exception while decoding GATS PDU", e);
                        }

                        try {
                            FvDataList fvDelMsg = new FvDataList("Delete")
                                    .insertItem(new FvDataString("Ctx", ctx));
                            devConn.devicePost("/tunnel/delmsg", "application/xml", FvDataXmlStreamer.streamLight(fvDelMsg).getBytes());
                        } catch (Exception e) {
                            Trace.e(TAG, "Failed to delete message from tunnel queue", e);
                            // Stops draining for this tick, and the message that could not be
                            // deleted stays in the tunnel queue.
                            return;
                        }
                    }
                } catch (Exception e) {
                    Trace.e(TAG, "Failed to get message from tunnel queue", e);
                }
            }
        }
    }

    /**
     * Returns @p bytes as List<Short> which is a target data representation used by fn
     * GatsPduHelper.decodeApplicationPdu
     * @param bytes input array to convert
     * @return list holding each byte as a short
     */
    private static ArrayList<Short> convertToListOfShorts(final byte[] bytes) {
        Short[] shorts = new Short[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // & 0xff keeps the value unsigned, so byte 0xFF becomes 255.
            shorts[i] = (short) (bytes[i] & 0xff);
        }
        return new ArrayList<Short>(Arrays.asList(shorts));
    }

    @Override
    public IFvData sendMessage(String messageTarget, IFvData messageData) throws InvalidUriException, InvalidMessageFormatException, RecoverableException {
        // Only FvDataList input can be turned into a PDU; anything else is rejected as a format
        // error before the device is contacted.
        if (!(messageData instanceof FvDataList)) {
            throw new InvalidMessageFormatException();
        }

        FvDataList fvMessageData = (FvDataList) messageData;
        final IDevConnection devConn = (IDevConnection) com.torlerel.rt.core.Runtime.getComponent("DevConn");
        if ((devConn == null) || !devConn.isDeviceConnected()) {
            // A missing or disconnected device is reported as recoverable, unlike the format
            // errors thrown elsewhere in this method.
            throw new RecoverableException("no connectivity");
        }

        try {
            final String ctx = sendGatsPdu(fvMessageData, devConn);

            // wait for ack: at most 3 min
            long now = SystemClock.elapsedRealtime();
            // Polling runs at about 1 s intervals. The 3 * 60 * 1000 = 180000 ms limit is checked
            // only after a poll without a matching Success ack; a non-Success ack ends the wait
            // with an error.
            while (!waitForAck(devConn, ctx)) {
                // Checked after each poll that found no Success ack, so a failed ack recorded by
                // waitForAck for this context ends the send with a format error instead of waiting
                // for the timeout.
                if (ctx.equals(mFailedAckCtx)) {
                    throw new InvalidMessageFormatException();
                }
                if ((SystemClock.elapsedRealtime() - now) > 3 * 60 * 1000) {
                    throw new RecoverableException("Timeout waiting for Ack");
                }

                try {
                    // An interrupt restores the flag and ends the wait.
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new RecoverableException("Interrupted while waiting for Ack");
                }
            }

            // A matching Success ack leads here, and nothing from the ack is passed back to the
            // caller.
            return null;
        } catch (FvDataException e) {
            throw new InvalidMessageFormatException(e);
        } catch (ConnectionFailedException e) {
            if (e.statusCode == 503) {      // busy/unavailable status hinting at retry
                throw new RecoverableException(e);
            } else {
                // Every status other than 503 is logged and thrown as a non-recoverable format
                // error that wraps the original exception.
                Trace.e(TAG, "Failed to send message, status code: " + e.statusCode, e);
                throw new InvalidMessageFormatException(e);
            }
        }
    }

    private String sendGatsPdu(FvDataList fvDataMsg, IDevConnection devConn) throws FvDataException, ConnectionFailedException, InvalidMessageFormatException {
        final String ctx = String.valueOf(mTunnelSendContext.incrementAndGet());

        // The same GATS context goes into the PDU and into the GATSCtx field, which the receive
        // path passes back to decodeApplicationPdu.
        long gatsCtx = GatsPduHelper.getGatsCtx(fvDataMsg);
        FleetApplicationPdu fleetApplicationPdu = GatsPduHelper.createApplicationPdu(fvDataMsg, gatsCtx);

        List<Short> appUserData = fleetApplicationPdu.getUserData();
        byte[] userData = new byte[appUserData.size()];
        for (int i = 0; i < appUserData.size(); i++) {
            // User-data shorts hold values 0 to 255. Masking and casting keeps the low 8 bits,
            // e.g. 200 becomes byte -56, which the receiver's & 0xff turns back into 200.
            userData[i] = (byte) (appUserData.get(i) & 0xff);
        }

        FvDataList fvSndMsg = new FvDataList("Message")
                .insertItem(new FvDataString("Ctx", ctx));

        FvDataList fvData = new FvDataList.Builder("Data")
                .insertLong("ApplId", fleetApplicationPdu.getApplicationId())
                .insertLong("GATSCtx", gatsCtx)
                .insertArray("Bin", userData)
                .toFvList();

        fvSndMsg.insertItem(fvData);

        // transparent data without its first 4 entries is sent as BinUser
        List<Short> transparentData = fleetApplicationPdu.getTransparentData();
        // Only lists longer than 4 produce BinUser: with 10 entries, indices 4 to 9 become a
        // 6-byte array, while a null list or one of 4 or fewer entries sends no BinUser at all.
        if (transparentData != null && transparentData.size() > 4 ) {
            byte[] binUser = new byte[transparentData.size() - 4];
            for (int i = 4; i < transparentData.size(); i++) {
                binUser[i - 4] = (byte) (transparentData.get(i) & 0xff);
            }

            fvData.insertItem(new FvDataArray("BinUser", binUser));
        }
        String msg = FvDataXmlStreamer.streamLight(fvSndMsg);
        Trace.d(TAG, "sending message to tunnel Q: " + msg);
        // A failed post throws ConnectionFailedException, which sendMessage maps by status code;
        // the context is returned only after the post completes.
        devConn.devicePost("/tunnel/sndmsg", "application/xml", msg.getBytes());
        return ctx;
    }

    private boolean waitForAck(IDevConnection devConn, String ctx) {
        // A disconnected device reads as no ack yet, so sendMessage keeps polling until its
        // timeout.
        if (!devConn.isDeviceConnected()) {
            return  false;
        }
        try {
            byte[] ackBytes = devConn.deviceGet("/tunnel/ack", null).data;
            FvDataList fvAckMsg = (FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(new String(ackBytes, "UTF-8")));
            // An empty list means no pending ack. A null parse result would throw here and be
            // caught below, which also gives false.
            if (fvAckMsg.getNumItems() == 0) {
                return false;   //no ack data available, keep polling
            }
            // Only the first queued ack is examined on each poll.
            IFvData fvAckEntry = fvAckMsg.getItemAt(0);
            if (fvAckEntry instanceof FvDataList) {
                FvDataList fvAck = (FvDataList) fvAckEntry;
                final String ackCtx = fvAck.getItemOrThrow("Ctx", FvDataString.class).mValue;

                // The ack is deleted before its context is compared, whether or not it belongs to
                // this send, and a failed delete is only logged.
                try {
                    FvDataList fvDelMsg = new FvDataList("Delete")
                        .insertItem(new FvDataString("Ctx", ackCtx));
                    devConn.devicePost("/tunnel/delack", "application/xml", FvDataXmlStreamer.streamLight(fvDelMsg).getBytes());
                } catch (Exception e) {
                    Trace.e(TAG, "Failed to delete ack from tunnel queue", e);
                }

                if (ackCtx.equals(ctx)) {     // is this ack related to our send activity?
                    // Any feature other than "Success" is recorded as a failed ack for this
                    // context and returns false.
                    if (!fvAck.getFeature().equals("Success")) {
                        mFailedAckCtx = ctx;
                        return false;
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while reading or parsing is logged at debug level and treated as no ack,
            // so the caller's loop keeps retrying until the timeout.
            Trace.d(TAG, "caught exception while waiting for ack", e);
        }
        return false;
    }
}
