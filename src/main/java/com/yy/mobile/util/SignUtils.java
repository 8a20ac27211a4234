package com.yy.mobile.util;

/**
 * The text that a payment request signs: the data as given, with no surrounding blanks.
 */
public class SignUtils {

    public static String prepareSignData(String data) {
        return data == null ? "" : data.trim();
    }
}
