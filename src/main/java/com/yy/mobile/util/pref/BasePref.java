/*
 * Wraps a SharedPreferences given by the caller and gives typed getters and setters over it. Each
 * write opens its own editor and calls apply, so a failed disk write is not reported to the
 * caller. Integer lists are stored as one comma-joined string under the key and split back on
 * read. Several methods are alternate names, such as put and get or putIntegerList and
 * getIntegerList, that forward to the typed ones.
 */
package com.yy.mobile.util.pref;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed reads and writes over one SharedPreferences file. Writes are applied at once in memory
 * and saved to disk in the background.
 */
public class BasePref {
    private static final String LIST_SEPARATOR = ",";
    private final SharedPreferences mPref;

    public BasePref(SharedPreferences pref) {
        mPref = pref;
    }

    public SharedPreferences getSharedPreferences() {
        return mPref;
    }

    public void putString(String key, String value) {
        // One editor per call, so writing several keys means several separate applies rather than
        // one batch.
        mPref.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mPref.getString(key, defValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public String get(String key) {
        return getString(key, null);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    /**
     * A missing key reads as 0, the same as a stored 0; contains tells them apart.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return mPref.getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    /** Stores the list as comma separated text. */
    public void putIntList(String key, List<Integer> values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (Integer v : values) {
                if (sb.length() > 0) {
                    sb.append(LIST_SEPARATOR);
                }
                // A null element is appended as the text null, which getIntList later skips.
                // Example: [1, 2, 3] is stored as 1,2,3.
                sb.append(v);
            }
        }
        // A null or empty list still stores a value rather than removing the key, so contains is
        // true afterwards and getIntList returns an empty list, not null.
        putString(key, sb.toString());
    }

    /** The list written by putIntList; null when nothing is stored, entries that aren't numbers are skipped. */
    public List<Integer> getIntList(String key) {
        String text = getString(key, null);
        if (text == null) {
            return null;
        }
        List<Integer> list = new ArrayList<Integer>();
        // split takes the separator as a regular expression, and a comma has no special meaning
        // there. Example: "1, x,3" gives [1, 3], since parts are trimmed and x fails to parse.
        for (String part : text.split(LIST_SEPARATOR)) {
            try {
                list.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // skip
            }
        }
        return list;
    }

    public void putIntegerList(String key, List<Integer> values) {
        putIntList(key, values);
    }

    public List<Integer> getIntegerList(String key) {
        return getIntList(key);
    }

    public boolean contains(String key) {
        return mPref.contains(key);
    }

    public void remove(String key) {
        mPref.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in the underlying SharedPreferences, including keys written through
        // other wrappers of the same file.
        mPref.edit().clear().apply();
    }
}
