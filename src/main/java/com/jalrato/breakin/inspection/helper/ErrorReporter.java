/*
 * Creates one shared reporter on first use. For each error, it sends the exception to ErrorLogger
 * and writes the formatted stack trace, with the caller's message, to the app log at level
 * "Error".
 */
package com.jalrato.breakin.inspection.helper;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

public class ErrorReporter {

    private static ErrorReporter errorReporter;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ErrorReporter getInstance() {
        if (errorReporter != null) {
            return errorReporter;
        }
        errorReporter = new ErrorReporter();
        return errorReporter;
    }

    public void showError(Exception ex, String message) {
        ErrorLogger.reportException(ex, ErrorReporter.class.getSimpleName());
        String stack = ExceptionFormatter.format(ex);
        EvidensApplication.appConfig.log(stack, message, null, "Error");
    }
}
