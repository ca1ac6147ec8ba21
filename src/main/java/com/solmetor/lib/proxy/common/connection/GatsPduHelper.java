package com.solmetor.lib.proxy.common.connection;

import com.idemtelematics.gats4j.FleetApplicationPdu;
import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataException;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataLong;
import com.torlerel.rt.core.fvdata.FvDataString;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts GATS messages between FvData and application PDUs. The user data is an 11-byte
 * header, big endian: MessageType (1), Macro (2), Unit0Time in seconds (4), OrderId (4). The
 * transparent data is the length of the body (4) and the body (the message's Binary).
 */
public final class GatsPduHelper {
    private static final int HEADER_LENGTH = 11;

    private GatsPduHelper() {
    }

    /**
     * @return the GATS context the message answers (its "GATSCtx"), or 0 for a new message
     */
    public static long getGatsCtx(FvDataList message) {
        FvDataLong gatsCtx = message.getItem("GATSCtx", FvDataLong.class);
        return (gatsCtx != null) ? gatsCtx.mValue : 0;
    }

    /**
     * @param message Macro and Binary are required; MessageType (default 1), Unit0Time (default
     *                now), OrderId and ApplId (default 0) are optional
     */
    public static FleetApplicationPdu createApplicationPdu(FvDataList message, long gatsCtx) throws FvDataException {
        long macro = message.getItemOrThrow("Macro", FvDataLong.class).mValue;
        byte[] body = message.getItemOrThrow("Binary", FvDataArray.class).mValue;
        List<Short> header = new ArrayList<>();
        append(header, optLong(message, "MessageType", 1), 1);
        append(header, macro, 2);
        append(header, optLong(message, "Unit0Time", System.currentTimeMillis() / 1000L), 4);
        append(header, optLong(message, "OrderId", 0), 4);
        List<Short> transparent = new ArrayList<>();
        append(transparent, body.length, 4);
        for (byte b : body) {
            transparent.add((short) (b & 0xff));
        }
        return new FleetApplicationPdu(optLong(message, "ApplId", 0), header, transparent);
    }

    /**
     * @param payload     the header, then from offsetExtra on 4 length bytes and the body
     * @param offsetExtra where the header ends
     * @return the message with MessageType, Macro, Unit0Time, OrderId, Binary, ApplId, GATSCtx and
     * Ctx
     */
    public static FvDataList decodeApplicationPdu(String ctx, long applId, long gatsCtx, ArrayList<Short> payload,
            int offsetExtra) throws FvDataException {
        if (offsetExtra < HEADER_LENGTH || payload.size() < offsetExtra) {
            throw new FvDataException("GATS PDU too short: " + payload.size());
        }
        int bodyStart = Math.min(offsetExtra + 4, payload.size());
        byte[] body = new byte[payload.size() - bodyStart];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (short) payload.get(bodyStart + i);
        }
        return new FvDataList("GatsMsg")
                .insertItem(new FvDataLong("MessageType", read(payload, 0, 1)))
                .insertItem(new FvDataLong("Macro", read(payload, 1, 2)))
                .insertItem(new FvDataLong("Unit0Time", read(payload, 3, 4)))
                .insertItem(new FvDataLong("OrderId", read(payload, 7, 4)))
                .insertItem(new FvDataArray("Binary", body))
                .insertItem(new FvDataLong("ApplId", applId))
                .insertItem(new FvDataLong("GATSCtx", gatsCtx))
                .insertItem(new FvDataString("Ctx", ctx));
    }

    private static long optLong(FvDataList message, String feature, long def) {
        FvDataLong item = message.getItem(feature, FvDataLong.class);
        return (item != null) ? item.mValue : def;
    }

    private static void append(List<Short> out, long value, int numBytes) {
        for (int i = numBytes - 1; i >= 0; i--) {
            out.add((short) ((value >> (8 * i)) & 0xff));
        }
    }

    private static long read(List<Short> in, int offset, int numBytes) {
        long value = 0;
        for (int i = 0; i < numBytes; i++) {
            value = (value << 8) | (in.get(offset + i) & 0xff);
        }
        return value;
    }
}
