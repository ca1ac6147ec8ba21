package com.torlerel.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateTimeUtils {
    private static final String DATE_PATTERN = "dd.MM.yyyy";
    private static final Pattern ISO = Pattern.compile(
            "(\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d)(?:\\.(\\d+))?(Z|[+-]\\d\\d:?\\d\\d)?");

    private DateTimeUtils() {
    }

    /** @return the date as shown to the user, "dd.MM.yyyy" */
    public static String formatDate(Calendar cal) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        f.setTimeZone(cal.getTimeZone());
        return f.format(cal.getTime());
    }

    /** Reads what {@link #formatDate} writes (local time zone, 00:00). */
    public static Date parseDate(String text) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        f.setLenient(false);
        return f.parse(text);
    }

    /**
     * Reads an ISO-8601 date-time as servers send it: "2024-05-01T12:30:00", optional fraction
     * of a second, optional zone "Z" or "+hh:mm" / "+hhmm"; without a zone UTC is meant.
     */
    public static Date parseMachineReadableDateTime(String text) throws ParseException {
        Matcher m = ISO.matcher(text == null ? "" : text.trim());
        if (!m.matches()) {
            throw new ParseException("not an ISO date-time: " + text, 0);
        }
        String millis = m.group(2) == null ? "000" : (m.group(2) + "00").substring(0, 3);
        String zone = m.group(3) == null || m.group(3).equals("Z") ? "+0000" : m.group(3).replace(":", "");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        f.setLenient(false);
        return f.parse(m.group(1) + "." + millis + zone);
    }
}
