/*
 * Wraps a native pattern library that the static initializer loads once. Callers add patterns one
 * by one, and the call flagged as last prepares them and enables searching. If loading failed,
 * every method does nothing, searches return false and shielding returns its input.
 */
package com.yy.mobile.util;

import com.yy.mobile.util.log.MLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class FilterMatch {

    private static AtomicBoolean isLoadLibraryOk = new AtomicBoolean(false);
    private static AtomicBoolean patternsPrepared = new AtomicBoolean(false);

    static {
        try {
            // Any Throwable, including a missing library, is caught, so the class still loads with
            // the flag left false.
            System.loadLibrary("keyfilter");
            isLoadLibraryOk.set(true);
            MLogger.info("FilterMatch", "loadLibrary success!");
        } catch (Throwable throwable) {
            MLogger.error("FilterMatch", "loadLibrary error!" + throwable);
        }
    }

    public static void javaDestroyDict() {
        if (isLoadLibraryOk.get()) {
            wmFree();
        }
    }

    public static void javaAddWord(String keyWord, boolean isLastWord) {
        if (isLoadLibraryOk.get()) {
            wmAddPattern(keyWord);
            if (isLastWord) {
                wmPrepPatterns();
            }
            // A non-last add clears the flag, so searches return false until another last word is
            // added.
            patternsPrepared.set(isLastWord);
        }
    }

    public static boolean javaContainsSensitiveWord(String word) {
        boolean isContainsWord = false;
        if (isLoadLibraryOk.get() && patternsPrepared.get()) {
            // Only a native result of 1 counts as a match.
            isContainsWord = wmSearch(word) == 1;
        }
        return isContainsWord;
    }

    public static String javaShieldWord(String word) {
        if (isLoadLibraryOk.get() && patternsPrepared.get()) {
            return word;
        }
        return word;
    }

    //************************wrap native method**********************
    public static native int wmPrepPatterns();

    private static native int wmAddPattern(String pattern);

    private static native void wmFree();

    private static native int wmSearch(String text);

}
