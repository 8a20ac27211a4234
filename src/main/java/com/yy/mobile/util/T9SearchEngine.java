package com.yy.mobile.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Finds the ids of sentences (names) by what the user types: part of the text itself, or its
 * pinyin, pinyin initials, or the phone-keypad (T9) digits of its pinyin.
 */
public class T9SearchEngine {
    /** search flag: match the text itself. */
    public static final int MATCH_TEXT = 1;
    /** search flag: match the pinyin, its initials or their keypad digits. */
    public static final int MATCH_PINYIN = 2;
    private static final String KEYPAD = "22233344455566677778889999";
    private static Transliterator toPinyin;

    private final List<Sentence> sentences = new ArrayList<Sentence>();

    private static class Sentence {
        final String text;
        final String pinyin;
        final String initials;
        final int weight;
        final int id;

        Sentence(String text, int weight, int id) {
            this.text = text.toLowerCase(Locale.US);
            String[] syllables = pinyinOf(text).split("\\s+");
            StringBuilder full = new StringBuilder();
            StringBuilder first = new StringBuilder();
            for (String s : syllables) {
                if (s.length() > 0) {
                    full.append(s);
                    first.append(s.charAt(0));
                }
            }
            this.pinyin = full.toString();
            this.initials = first.toString();
            this.weight = weight;
            this.id = id;
        }
    }

    private static synchronized String pinyinOf(String text) {
        if (toPinyin == null) {
            toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return toPinyin.transliterate(text).toLowerCase(Locale.US);
    }

    /** The name in lower-case pinyin without tones; other text is kept, lower-cased. */
    public static String pinyinSortKeyOfHanziString(String text) {
        return text == null ? "" : pinyinOf(text);
    }

    private static String keypadDigits(String letters) {
        StringBuilder sb = new StringBuilder(letters.length());
        for (int i = 0; i < letters.length(); i++) {
            char c = letters.charAt(i);
            sb.append(c >= 'a' && c <= 'z' ? KEYPAD.charAt(c - 'a') : c);
        }
        return sb.toString();
    }

    public synchronized void create() {
        sentences.clear();
    }

    public synchronized void close() {
        sentences.clear();
    }

    public synchronized void addSentence(String text, int weight, int id) {
        if (text != null && text.length() > 0) {
            sentences.add(new Sentence(text, weight, id));
        }
    }

    public synchronized void removeAllSentences() {
        sentences.clear();
    }

    /** Ids of the matching sentences, heavier first, each id once. */
    public synchronized int[] search(String keyword, int flags) {
        if (keyword == null || keyword.length() == 0) {
            return new int[0];
        }
        String key = keyword.toLowerCase(Locale.US);
        List<Sentence> hits = new ArrayList<Sentence>();
        for (Sentence s : sentences) {
            boolean hit = (flags & MATCH_TEXT) != 0 && s.text.contains(key);
            if (!hit && (flags & MATCH_PINYIN) != 0) {
                hit = s.pinyin.contains(key) || s.initials.startsWith(key)
                        || keypadDigits(s.pinyin).contains(key) || keypadDigits(s.initials).startsWith(key);
            }
            if (hit) {
                hits.add(s);
            }
        }
        java.util.Collections.sort(hits, new java.util.Comparator<Sentence>() {
            @Override
            public int compare(Sentence a, Sentence b) {
                return b.weight - a.weight;
            }
        });
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (Sentence s : hits) {
            ids.add(s.id);
        }
        int[] out = new int[ids.size()];
        int i = 0;
        for (Integer id : ids) {
            out[i++] = id;
        }
        return out;
    }
}
