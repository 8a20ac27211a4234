/*
 * Reads the bundled country code list into CountryInfo entries in file order, one entry per
 * non-blank line, and compares index letters without regard to case.
 */
package com.yy.mobile.ui.login;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 国家和地区区号列表, read from the asset country_list.txt: one entry a line as
 * name|number|pinyin|initials, in pinyin order, with a header line (its letter followed by the
 * list adapter's header marker) before each letter's entries.
 */
public class CountryHelper {

    public static final String COUNTRY_LIST_ASSET = "country_list.txt";

    public static class CountryInfo implements Serializable {
        public String name;
        public String number;
        public String pinyin;
        public String pinyinShouzimu;
    }

    public static List<CountryInfo> loadCountryList(Context context) throws IOException {
        List<CountryInfo> countries = new ArrayList<CountryInfo>();
        // Decoded as UTF-8, so the names don't depend on the platform's default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(COUNTRY_LIST_ASSET), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank and whitespace-only lines are skipped and make no entry.
                if (line.trim().length() == 0) {
                    continue;
                }
                // The bar is escaped because split takes a regular expression; split also drops
                // trailing empty fields, so "A||" gives one field.
                String[] fields = line.trim().split("\\|");
                CountryInfo country = new CountryInfo();
                country.name = fields[0];
                // Only a four-field line fills the rest; a header line or any other field count
                // keeps just the name, with number, pinyin and initials null.
                if (fields.length == 4) {
                    country.number = fields[1];
                    country.pinyin = fields[2];
                    country.pinyinShouzimu = fields[3];
                }
                countries.add(country);
            }
        } finally {
            // Closed in finally, so a read error still frees the asset stream.
            reader.close();
        }
        return countries;
    }

    /**
     * Compares upper-cased chars, so 'a' and 'A' count as the same letter.
     */
    public static boolean isSameLetter(char first, char second) {
        return Character.toUpperCase(first) == Character.toUpperCase(second);
    }
}
