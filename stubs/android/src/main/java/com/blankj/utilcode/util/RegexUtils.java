/*
 * Stand-in for AndroidUtilCode's RegexUtils (com.blankj:utilcode; its support-library era version
 * is not served here): text checks by regular expression.
 */
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {

    private static final Pattern ZH = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

    private RegexUtils() {
    }

    /** Whether the text is one or more Chinese characters and nothing else. */
    public static boolean isZh(CharSequence input) {
        return input != null && ZH.matcher(input).matches();
    }
}
