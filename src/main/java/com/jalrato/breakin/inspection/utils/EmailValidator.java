/*
 * Matches text against the platform's Patterns.EMAIL_ADDRESS. matches needs the entire string to
 * fit, so a leading space fails.
 */
package com.jalrato.breakin.inspection.utils;

import android.util.Patterns;

public class EmailValidator {

    /**
     * @return true if the whole text is one address in the platform's email address form
     */
    public boolean isValidEmail(final String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
