package com.ralvolia.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringUtils {
    public static final String DOT = ".";

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String string) {
        return string == null || TextUtils.isEmpty(string) || TextUtils.isEmpty(string.trim());
    }

    public static boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }

    public static boolean isEqual(String s1, String s2) {

        // Two blank strings are never equal here, even two nulls or two identical whitespace
        // strings.
        return !isBlank(s1) && !isBlank(s2) ? s1.equals(s2) : false;
    }

    public static boolean isEqualIgnoreCase(String s1, String s2) {

        return !isBlank(s1) && !isBlank(s2) ? s1.equalsIgnoreCase(s2) : false;
    }

    /**
     * Return the tokens of the string you split by the split tokens.
     * 
     * @param string
     *            the String to be splitted
     * @param splits
     *            the char set <br>
     *            If the split string contains a '.', use the constant
     *            StringUtils.DOT
     * @return List<String> of the result array
     */
    public static List<String> split(String string, String splits) {

        List<String> list = new ArrayList<String>();
        if (!isBlank(string)) {
            // Each character of splits is a separate delimiter and empty tokens between adjacent
            // delimiters are dropped, so "a,,b" with "," yields [a, b].
            StringTokenizer st = new StringTokenizer(string, splits);
            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }
        }
        return list;
    }
}
