/*
 * Extracts an authentication seed from a device's XML reply and derives per-request session keys
 * from it, so a caller can issue up to MAX_USES_SESSION_AUTH keys per seed.
 */
package com.solmetor.app.proxy.maintenance.connection;

import com.torlerel.android.util.FvDataXmlStreamer;
import com.torlerel.rt.core.fvdata.FvDataArray;
import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.IFvData;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

public class ObuAuthHelper {

    /**
     * calcSessionKey rejects auth_used values at or above this limit.
     */
    public static int MAX_USES_SESSION_AUTH = 5;

    /**
     * Returns null when parsing fails, when auth_seed is missing, or when it is not an array.
     */
    public static byte[] getAuthSeedFromResponse(Response res) {
        try {
            String data = new String(res.data, StandardCharsets.ISO_8859_1);
            FvDataList resList = (FvDataList) FvDataXmlStreamer.unstreamLight(new StringReader(data));
            IFvData seedData = resList.findItemOrThrow("auth_seed");
            if (seedData instanceof FvDataArray) {
                FvDataArray seedAry = ((FvDataArray) seedData);
                return seedAry.mValue;
            }
        }
        catch (Exception ignored) {
        }
        return null;
    }

    public static String calcSessionKey(byte[] seed, int auth_used) throws Exception {
        // Requires a 32-byte seed and an auth_used value from 0 to MAX_USES_SESSION_AUTH − 1;
        // anything else throws.
        if (seed != null && seed.length == 32 && auth_used >=0 && auth_used < MAX_USES_SESSION_AUTH) {
            // shift each byte left by 2 bits, OR in (index + seed[16]) % 32 and invert
            byte[] data = new byte[32];
            long rot = (seed[16] & (long) 0xff); // keep unsigned "seed[16]" --> long
            for (int i = 0; i < 32; i++) {
                byte d = (byte) (seed[i] << 2); // add two zeros to data
                // Example: seed[0]=0x41 shifts to 0x04, and with seed[16]=0xF0 (rot 240) index 0
                // ORs in 16 to give 0x14, which inverts to 0xEB.
                byte d1 = (byte) (d | (byte) (int) ((i+rot) % 32)); // fill in (i+seed[16]) % 32
                byte d2 = (byte) (~d1); // invert
                data[i] = d2;
            }

            byte[] digest = new byte[32];
            // hash (5 - auth_used) times
            for (int i=0; i<(5 - auth_used); i++) {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                digest = md.digest(data);
                data = Arrays.copyOf(digest, digest.length);
            }

            StringBuilder builder = new StringBuilder(2*digest.length);
            for (byte b : digest) {
                // Produces 64 lowercase hex characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        }
        throw new Exception("failed calcSessionKey seed_len: " + (seed != null ? seed.length : -1) + " used: " + auth_used);
    }
}
