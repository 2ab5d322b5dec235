package com.zd.myd.util;

import java.util.regex.Pattern;

/**
 * Regular-expression checks on user input.
 */
public final class RegexUtils {

    private RegexUtils() {
    }

    /** True when the whole text matches the regex; null text never matches. */
    public static boolean matches(String regex, CharSequence text) {
        return text != null && Pattern.matches(regex, text);
    }
}
