/*
 * Null-tolerant string and array checks, plus small helpers for similarity scoring, marker-based
 * extraction, URL encoding and trimming a character from the edges. The emptiness checks build on
 * notNull and notEmpty. notEmpty treats a string as empty only when it is null or equals an entry
 * of the exclusion list, so a whitespace-only string counts as non-empty.
 */
package com.calroro.srt.common.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {
    /**
     * A null array gives false. Otherwise the result is true only when no element is null, so an
     * empty array gives true.
     */
    public static boolean allNotEmpty(Object[] objs) {
        if (notNull(objs)) {
            for (Object obj : objs) {
                if (!notNull(obj)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each element must be non-null and not equal to "". An empty array gives true and a null
     * array gives false.
     */
    public static boolean allNotEmpty(String[] strs) {
        if (notNull(strs)) {
            for (String str : strs) {
                if (!notEmpty(str)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Marks every character of str1 that occurs anywhere in str2, and the reverse. For each string
     * it divides the count of marked characters by the trimmed length and averages the two shares
     * as a percentage. For example, "abc" against "abd" marks a and b on both sides: 2/3 each,
     * giving 66.67. An all-blank string makes a zero divisor, so the double result is NaN or
     * infinite instead of an exception.
     */
    public static double calculateSimilar(final String str1, final String str2) {
        char[] s1 = new char[str1.length()];
        char[] s2 = new char[str2.length()];

        int size = str1.length();

        for (int i = 0; i < size; i++) {
            int size2 = str2.length();
            for (int j = 0; j < size2; j++) {
                char c1 = str1.charAt(i);
                char c2 = str2.charAt(j);
                if (c1 == c2) {
                    s1[i] = c1;
                    s2[j] = c2;
                }

            }
        }
        // Unmarked slots keep the default char '\0', which is removed here before counting.
        char c = '\0';
        String needToReplaced = String.valueOf(c);
        double percent1 = ((double) new String(s1).replaceAll(needToReplaced, "").trim()
                .length() / (double) str1.trim().length());
        double percent2 = ((double) new String(s2).replaceAll(needToReplaced, "").trim()
                .length() / (double) str2.trim().length());
        return (percent1 * 100 + percent2 * 100) / 2;

    }

    /**
     * 
     * <p>
     * Description:将column name转换成java变量名称规则
     * </p>
     * 
     * @param columnName
     * @return
     * 
     */
    public static String firstCapital(String columnName) {
        // Only the first character is lowercased, so "UserName" becomes "userName". An empty
        // string throws StringIndexOutOfBoundsException, because substring(0, 1) needs one
        // character.
        if (columnName == null) {
            return "";
        }
        return columnName.substring(0, 1).toLowerCase()
                + columnName.substring(1);
    }

    public static void main(String[] args) {
        System.out.println(notEmpty(""));
        System.out.println(notEmpty((String) null));
        System.out.println(notEmpty("test"));
        System.out.println(notEmpty("test", new String[] { "test" }));
        System.out
                .println(calculateSimilar("NOMINATING AND CORPORATE GOVERNANCE",
                        "NOMINATING AND COPRORATE GOVERNANCE"));

    }

    /**
     * Returns true as soon as one element passes notEmpty. A null or empty array gives false.
     */
    public static boolean notAllEmpty(String[] strs) {
        if (notNull(strs)) {
            for (String str : strs) {
                if (notEmpty(str)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * With the default exclusion list, only null and "" count as empty.
     */
    public static boolean notEmpty(String str) {
        return notEmpty(str, new String[] { "" });
    }

    /**
     * A null exclusion list makes every non-null string count as non-empty.
     */
    public static boolean notEmpty(String str, String[] exclude) {
        if (null != str) {
            if (exclude != null) {
                for (String s : exclude) {
                    if (str.equals(s)) {
                        return false;
                    }
                }
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public static boolean notNull(Object object) {
        if (object != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Text between the first occurrence of begin and the first occurrence of end after it, e.g.
     * "a[b]c" with "[" and "]" gives "b"; empty when either marker is absent or end does not
     * follow begin.
     */
    public static String substring(String txt, String begin, String end) {
        if (txt.contains(begin) && txt.indexOf(end, txt.indexOf(begin) + begin.length()) >= 0) {
            return txt.substring(
                    txt.indexOf(begin) + begin.length(),
                    txt.indexOf(end, txt.indexOf(begin) + begin.length()));
        }
        return "";
    }

    // wrap on String.valueOf
    public static String toString(Object o, String ifnullret) {
        // A null object yields ifnullret, or "" when ifnullret is null too.
        if (notNull(o)) {
            return o.toString();
        } else {
            if (ifnullret != null) {
                return ifnullret;
            } else {
                return "";
            }
        }
    }

    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * Any failure, including a malformed percent escape or null input, is swallowed and yields
     * null; "+" decodes to a space.
     */
    public static String urlDecoding(String str) {
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Null input or an encoding failure yields null. Spaces become "+", as in form encoding.
     */
    public static String urlEncoding(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Strips one character from each end per round and recurses while either end still matches.
     * For example, "--a--" with "-" becomes "-a-" and then "a".
     */
    public static String trim(String text, String character) {
        if (text.startsWith(character)) {
            text = text.substring(1, text.length());
        }
        if (text.endsWith(character)) {
            text = text.substring(0, text.length() - 1);
        }
        if (text.startsWith(character) || text.endsWith(character)) {
            return trim(text, character);
        }
        return text;
    }
}
