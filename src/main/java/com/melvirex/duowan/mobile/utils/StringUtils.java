package com.melvirex.duowan.mobile.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * String checks of the HTTP service and the address manager.
 */
public class StringUtils {
    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean empty(String s) {
        return isNullOrEmpty(s);
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** True for an http or https URL with a host. */
    public static boolean isUrl(String s) {
        if (isNullOrEmpty(s)) {
            return false;
        }
        String lower = s.toLowerCase();
        int start = lower.startsWith("http://") ? 7 : lower.startsWith("https://") ? 8 : -1;
        return start > 0 && s.length() > start;
    }

    public static boolean isIpv4Addr(String s) {
        return s != null && IPV4.matcher(s).matches();
    }

    /** The non-empty items of src that keep also holds, in src's order. */
    public static List<String> filter(Collection<String> src, Collection<String> keep) {
        List<String> out = new ArrayList<String>();
        for (String s : src) {
            if (!isNullOrEmpty(s) && keep.contains(s)) {
                out.add(s);
            }
        }
        return out;
    }
}
