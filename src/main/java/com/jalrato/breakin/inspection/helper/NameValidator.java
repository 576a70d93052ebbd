package com.jalrato.breakin.inspection.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameValidator {

    private Pattern pattern;
    private Matcher matcher;

    /**
     * matches() tests the whole input, so no trailing $ is needed. \s also admits tabs and
     * newlines, and a name of only spaces passes.
     */
    private static final String ALPHABETIC_PATTERN = "^[a-zA-Z\\s']+";

    public NameValidator(){
        pattern = Pattern.compile(ALPHABETIC_PATTERN);
    }

    /**
     * Validate name with regular expression
     *
     * @param hex
     *            name for validation
     * @return true if the name is non-empty and holds only ASCII letters, whitespace and apostrophes, false otherwise
     */
    public boolean isValidName(final String hex){

        matcher = pattern.matcher(hex);
        return matcher.matches();

    }


}
