/*
 * Reads the whole standard output of the started process into one string and then closes the
 * reader.
 */
package com.app.protectt.security

/** Runs a command and hands back what it writes to standard output, empty when it cannot run. */
class ShellExecutor {
    /**
     * Any exception, such as a command that cannot start, gives an empty string instead.
     */
    fun execute(command: String): String = try {
        Runtime.getRuntime().exec(command).inputStream.bufferedReader().use { it.readText() }
    } catch (e: Exception) {
        ""
    }
}
