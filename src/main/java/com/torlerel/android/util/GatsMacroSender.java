package com.torlerel.android.util;

import com.torlerel.rt.core.event.AppEvent;
import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;
import com.torlerel.rt.core.msg.ETFMessage;
import com.torlerel.rt.core.msg.Messaging;
import com.torlerel.rt.core.util.TokenStringParser;

import java.nio.charset.StandardCharsets;

/**
 * Sends macros to the fleet server. A macro is published as AppEvent "Comm/Macro/Send_REQ" with
 * a list {Macro (long), [DriverId], [AssetId], Binary}; the component that owns the server link
 * subscribes to it (none is loaded in this app, so the event is dropped there). The binary is a
 * token string as read by {@link TokenStringParser}: token 170 is the macro-31 function, 171..177
 * its parameters (unset ones left out). Functions 37 (driving licence check) and 39 (GATS auth)
 * are the ones whose answers the code reads; the others are numbered here.
 */
public final class GatsMacroSender {
    private static final int FN_DEV_TEST = 1;
    private static final int FN_COUPLING = 30;
    private static final int FN_COUPLING_EXT = 31;
    private static final int FN_DRV_LIC_CHECK = 37;
    private static final int FN_ALARM_VALIDITY = 45;

    private GatsMacroSender() {
    }

    public static void sendDevTestAppMacro31() {
        sendMacro31(null, null, FN_DEV_TEST, null, null, null, null, null, null, null);
    }

    /** @param couple true to couple trailerId, false to decouple it */
    public static void sendCoupleDecoupleTrailerMacro31(String driverId, String assetId, boolean couple, String trailerId) {
        sendMacro31(driverId, assetId, FN_COUPLING, couple ? "1" : "0", trailerId, null, null, null, null, null);
    }

    public static void sendCoupleDecoupleTrailerMacro31Extended(String driverId, String assetId,
            String truckAction, String truckName, String truckId,
            String trailerAction, String trailerName, String trailerId) {
        sendMacro31(driverId, assetId, FN_COUPLING_EXT, truckAction, truckName, truckId, trailerAction, trailerName,
                trailerId, null);
    }

    public static void sendDrivingLicenceCheckMacro31(String driverId, String content) {
        sendMacro31(driverId, null, FN_DRV_LIC_CHECK, content, null, null, null, null, null, null);
    }

    public static void sendAdvancedAppAlarmValidityMacro31(String content) {
        sendMacro31(null, null, FN_ALARM_VALIDITY, content, null, null, null, null, null, null);
    }

    /** Sends macro 31: function as token 170, p171..p177 as tokens 171..177. */
    public static void sendMacro31(String driverId, String assetId, int function, String p171, String p172,
            String p173, String p174, String p175, String p176, String p177) {
        send(31, driverId, assetId, Integer.toString(function), p171, p172, p173, p174, p175, p176, p177);
    }

    /**
     * Sends a REST request through the server (macro 125): tokens 170 ctx, 171 request id,
     * 172 method, 173 path, 174 body, 175 answer compressed (1/0), 176 expiry and 177 time to
     * live in ms. The answer comes back as macro 125 carrying the same Ctx.
     */
    public static void sendRestRequestAsMacro125(String ctx, String reqId, boolean compressedAnswer, long expTimeMs,
            RestRequest request, long ttlMs) {
        send(125, null, null, ctx, reqId, request.mMethod, request.mPath, request.mBody, compressedAnswer ? "1" : "0",
                Long.toString(expTimeMs), Long.toString(ttlMs));
    }

    /** @param tokens values of tokens 170, 171, ...; null ones are left out */
    private static void send(int macro, String driverId, String assetId, String... tokens) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i] != null) {
                if (sb.length() > 0) {
                    sb.append(TokenStringParser.SEP);
                }
                sb.append(170 + i).append('=').append(tokens[i]);
            }
        }
        FvDataList list = new FvDataList("Macro").insertItem(new FvDataLong("Macro", macro));
        if (driverId != null) {
            list.insertItem(new FvDataString("DriverId", driverId));
        }
        if (assetId != null) {
            list.insertItem(new FvDataString("AssetId", assetId));
        }
        list.insertItem(new FvDataArray("Binary", sb.toString().getBytes(StandardCharsets.ISO_8859_1)));
        Messaging.trigger(ETFMessage.subscribedMessage(0, new AppEvent("Comm", "Macro", "Send_REQ", list)));
    }
}
