package com.torlerel.rt.core.util;

import com.torlerel.rt.core.fvdata.FvDataList;
import com.torlerel.rt.core.fvdata.FvDataString;

import java.nio.charset.StandardCharsets;

/**
 * Parses a token string: ISO-8859-1 text of "number=value" fields separated by {@link #SEP}
 * (record separator 0x1E), e.g. "170=37" SEP "171=text". Each field becomes an FvDataString
 * named by its number; a field without '=' is skipped.
 */
public final class TokenStringParser {
    public static final char SEP = 0x1E;

    private TokenStringParser() {
    }

    public static FvDataList parse(byte[] data) {
        FvDataList list = new FvDataList("Tokens");
        if (data == null) {
            return list;
        }
        for (String field : StringUtils.splitAtChar(new String(data, StandardCharsets.ISO_8859_1), SEP, 0)) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                list.insertItem(new FvDataString(field.substring(0, eq), field.substring(eq + 1)));
            }
        }
        return list;
    }
}
