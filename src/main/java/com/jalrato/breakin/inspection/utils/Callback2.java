/*
 * Callback with a single method that takes no arguments and returns nothing.
 */
package com.jalrato.breakin.inspection.utils;

public interface Callback2 {
    void execute2();
}
