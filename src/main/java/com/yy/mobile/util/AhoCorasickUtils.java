/*
 * Static pass-through facade: each method forwards its arguments unchanged to the same-named
 * FilterMatch method and returns its result, so the load and preparation checks happen there.
 */
package com.yy.mobile.util;

@DontProguardClass
public class AhoCorasickUtils {
    public static void javaDestroyDict() {
        FilterMatch.javaDestroyDict();
    }

    public static void javaAddWord(String keyWord, boolean isLastWord) {
        FilterMatch.javaAddWord(keyWord, isLastWord);
    }

    public static boolean javaContainsSensitiveWord(String word) {
        return FilterMatch.javaContainsSensitiveWord(word);
    }

    public static String javaShieldWord(String word) {
        return FilterMatch.javaShieldWord(word);
    }
}
