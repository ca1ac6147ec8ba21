package com.torlerel.rt.core.util;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /** @return true for null or "" */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** @return s with every character that is not allowed in a file name (\ / : * ? " < > | and controls) replaced by '_' */
    public static String cleanFilenameFromString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            sb.append(c < 0x20 || c == 0x7F || "\\/:*?\"<>|".indexOf(c) >= 0 ? '_' : c);
        }
        return sb.toString();
    }

    /** @return s without control characters (line breaks included) */
    public static String cleanMoreInvalidCharsFromString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c >= 0x20 && c != 0x7F) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Splits s at every sep; empty parts are kept. With maxParts &gt; 0 the last part holds the
     * rest of the string. null gives an empty list.
     */
    public static List<String> splitAtChar(String s, char sep, int maxParts) {
        List<String> parts = new ArrayList<>();
        if (s == null) {
            return parts;
        }
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == sep && (maxParts <= 0 || parts.size() < maxParts - 1)) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(s.substring(start));
        return parts;
    }
}
