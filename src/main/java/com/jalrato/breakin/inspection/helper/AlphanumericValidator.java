package com.jalrato.breakin.inspection.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlphanumericValidator {

    private Pattern pattern;
    private Matcher matcher;

    /**
     * The star lets an empty string pass. Only ASCII letters and digits match, so spaces and
     * accented letters fail.
     */
    private static final String ALPHANUMERIC_PATTERN = "^[a-zA-Z0-9]*$";

    public AlphanumericValidator(){
        pattern = Pattern.compile(ALPHANUMERIC_PATTERN);
    }

    /**
     * Validate text with regular expression
     *
     * @param hex
     *            text for validation
     * @return true if the text holds only ASCII letters and digits, false otherwise
     */
    public boolean isAlphanumeric(final String hex){

        matcher = pattern.matcher(hex);
        return matcher.matches();

    }


}
