/*
 * Holds shared static calendar state: a settable calendar and index, and start and end calendars
 * created once at class load.
 */
package com.jalrato.breakin.inspection.utils;

import java.util.Calendar;

public class CalendarHolder {

    public static Calendar calendar;
    public static int index;
    public static final Calendar startCalendar = Calendar.getInstance();
    public static final Calendar endCalendar = Calendar.getInstance();

    static {
        Calendar.getInstance();
        Calendar.getInstance();
    }

}
