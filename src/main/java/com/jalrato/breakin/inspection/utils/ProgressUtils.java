/*
 * Static argument checks that throw IllegalArgumentException with a message naming the bad value.
 */
package com.jalrato.breakin.inspection.utils;

import android.animation.ValueAnimator;

/**
 * Checks for the CircularProgressDrawable builder's arguments, and the animators' fraction.
 */
class ProgressUtils {

    static float getAnimatedFraction(ValueAnimator animator) {
        // Clamps to 0..1, so an overshooting fraction such as 1.2 is read as 1.
        return Math.min(1f, Math.max(0f, animator.getAnimatedFraction()));
    }

    static void checkColors(int[] colors) {
        if (colors == null || colors.length == 0) {
            throw new IllegalArgumentException("You must provide at least 1 color");
        }
    }

    static void checkAngle(int angle) {
        // Both ends are allowed: 0 and 360 pass, while 361 or -1 throws.
        if (angle < 0 || angle > 360) {
            throw new IllegalArgumentException(String.format("Illegal angle %d: must be >=0 and <= 360", angle));
        }
    }

    static void checkPositive(float number, String name) {
        // Zero counts as invalid, so a speed of 0 throws just like a negative one.
        if (number <= 0) {
            throw new IllegalArgumentException(String.format("%s %f must be positive", name, number));
        }
    }

    static void checkSpeed(float speed) {
        checkPositive(speed, "Speed");
    }
}
