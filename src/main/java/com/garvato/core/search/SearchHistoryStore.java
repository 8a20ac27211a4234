/*
 * Keeps the search-history word list in a private SharedPreferences file named HisSearchWords. The
 * list is stored as one count key (Status_size) plus one string key for each index (Status_0,
 * Status_1, and so on). getInstance builds the single store lazily and under a lock. saveWords
 * writes the list, and loadWords reads it back; when more than ten words are stored, loadWords
 * cuts the list to the last ten and writes that shorter list back.
 */
package com.garvato.core.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.BasePref;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryStore extends BasePref {

    private static SearchHistoryStore sInstance;

    private SearchHistoryStore(SharedPreferences sp) {
        super(sp);
    }

    public synchronized static SearchHistoryStore getInstance() {
        if (sInstance == null) {
            SharedPreferences sp = AppConfig.getInstance().getAppContext().
                    getSharedPreferences("HisSearchWords", Context.MODE_PRIVATE);
            sInstance = new SearchHistoryStore(sp);
        }
        return sInstance;
    }

    /**
     * Writes the count first, then each word at its index, clearing the old key before the new
     * put. A null or empty list writes nothing, so the earlier count and keys stay as they were.
     */
    public void saveWords(List<String> loadList) {
        if (loadList != null && !loadList.isEmpty()) {
            putInt("Status_size", loadList.size());
            for (int i = 0; i < loadList.size(); i++) {
                remove("Status_" + i);
                putString("Status_" + i, loadList.get(i));
            }
        }
    }

    public List<String> loadWords() {
        List<String> loadList = new ArrayList<String>();
        int size = getInt("Status_size", 0);
        // With more than ten stored, for example size 13, it reads indexes 0 to 12 and removes
        // each key. It then drops the first three entries from the front and saves indexes 0 to 9
        // with a count of 10.
        if (size > 10) {
            for (int i = 0; i < size; i++) {
                String value = getString("Status_" + i);
                loadList.add(value);
                remove("Status_" + i);
            }
            while (loadList.size() > 10) {
                loadList.remove(0);
            }
            saveWords(loadList);
        } else {
            for (int i = 0; i < size; i++) {
                String value = getString("Status_" + i);
                loadList.add(value);
            }
        }
        return loadList;
    }
}
