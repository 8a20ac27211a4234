package com.yy.mobile.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Sort keys for names: Chinese characters become their pinyin, so names sort by sound.
 */
public class T9SearchEngine {
    private static Transliterator toPinyin;

    /** The name in lower-case pinyin without tones; other text is kept, lower-cased. */
    public static synchronized String pinyinSortKeyOfHanziString2(String text) {
        if (text == null) {
            return "";
        }
        if (toPinyin == null) {
            toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toPinyin.transliterate(text).toLowerCase(Locale.US);
    }
}
