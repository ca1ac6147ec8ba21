package com.torlerel.android.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class CompressionUtils {
    /** Result of a decompression: the data starts at mDataIndex of mUnpackedData. */
    public static class ComprData {
        public boolean mSuccess = false;
        public byte[] mUnpackedData = null;
        public int mDataIndex = 0;
    }

    private CompressionUtils() {
    }

    /**
     * Unpacks the binary of a macro 125 answer. Its first byte tells the format: 0 = stored (the
     * data follows at index 1 of the same buffer), 1 = zlib stream (inflated, data at index 0).
     * Anything else, or a broken stream, gives mSuccess = false.
     */
    public static ComprData decompressMacro125Data(byte[] data) {
        ComprData result = new ComprData();
        if (data == null || data.length == 0) {
            return result;
        }
        if (data[0] == 0) {
            result.mUnpackedData = data;
            result.mDataIndex = 1;
            result.mSuccess = true;
        } else if (data[0] == 1) {
            Inflater inflater = new Inflater();
            inflater.setInput(data, 1, data.length - 1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(buf);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        return result;
                    }
                    out.write(buf, 0, n);
                }
                result.mUnpackedData = out.toByteArray();
                result.mSuccess = true;
            } catch (DataFormatException e) {
                return result;
            } finally {
                inflater.end();
            }
        }
        return result;
    }
}
