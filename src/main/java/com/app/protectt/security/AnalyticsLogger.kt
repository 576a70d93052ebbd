/*
 * Writes each key and value as one debug line. For example, key "K" with value "V" logs as "K: V".
 */
package com.app.protectt.security

import android.util.Log

/** Debug record of the security checks' results, in logcat under the tag "AnalyticsLogger". */
object AnalyticsLogger {
    /**
     * JvmStatic lets Java call AnalyticsLogger.logDebug directly, without going through INSTANCE.
     */
    @JvmStatic
    fun logDebug(key: String, value: String) {
        Log.d("AnalyticsLogger", "$key: $value")
    }
}
