/*
 * Captures what printStackTrace would print, causes included, as a string by pointing a
 * PrintWriter at an in-memory StringWriter.
 */
package com.jalrato.breakin.inspection.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionFormatter {

    /** The exception's full stack trace as text, for the app's logs and error reports. */
    public static String format(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
