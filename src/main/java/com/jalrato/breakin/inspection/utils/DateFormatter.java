/*
 * Singleton that formats a millisecond timestamp, or the current time, with a caller-supplied
 * SimpleDateFormat pattern in the default locale. format2 lets an invalid pattern throw, while
 * formatNow catches it and returns null.
 */
package com.jalrato.breakin.inspection.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    private static DateFormatter INSTANCE = new DateFormatter();

    private DateFormatter() {

    }

    public static DateFormatter getInstance() {
        return INSTANCE;
    }

    public String format2(String pattern, long milliSeconds) {
        Date date = new Date(milliSeconds);
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe and
        // must not be shared.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
        return formatter.format(date.getTime()) ;
    }

    public String formatNow(String pattern) {
        String dateText = null;

        try {
            Calendar now = Calendar.getInstance();
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            dateText = format.format(now.getTime());
        } catch (IllegalArgumentException | NullPointerException e) {
            // invalid or missing pattern: return null
        }
        // Null here means the pattern was null or invalid.
        return dateText;
    }
}
