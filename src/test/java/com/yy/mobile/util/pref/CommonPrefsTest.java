/*
 * Exercises the CommonPrefs singleton against the Robolectric application. Typed values
 * round-trip, and removed or never-written keys give defaults or null. A LongValueListener hears
 * only string values longer than 300 characters. Because every test shares one instance, the
 * listener is detached again before the last assertions.
 */
package com.yy.mobile.util.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yy.mobile.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonPrefsTest {

    @Before
    public void setUp() {
        // Runs before each test and before any CommonPrefs call, giving AppConfig the application
        // context.
        AppConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesSavedAreReadBack() {
        CommonPrefs prefs = CommonPrefs.getInstance();
        prefs.putBoolean("flag", true);
        prefs.putInt("count", 7);
        prefs.put("name", "yy");
        // This value is above Integer.MAX_VALUE, so a long stored as an int would fail the check
        // below.
        prefs.putLong("time", 1234567890123L);
        prefs.putIntList("ids", Arrays.asList(3, 1, 2));

        assertTrue(prefs.getBoolean("flag", false));
        assertEquals(7, prefs.getInt("count"));
        assertEquals("yy", prefs.get("name"));
        assertEquals(1234567890123L, prefs.getLong("time"));
        // Order is kept as written, 3, 1, 2, not sorted.
        assertEquals(Arrays.asList(3, 1, 2), prefs.getIntList("ids"));
    }

    @Test
    public void removedAndMissingKeysGiveDefaults() {
        CommonPrefs prefs = CommonPrefs.getInstance();
        prefs.putInt("gone", 1);
        prefs.remove("gone");
        assertFalse(prefs.contains("gone"));
        assertEquals(5, prefs.getInt("gone", 5));
        assertNull(prefs.getString("never"));
        assertNull(prefs.getIntList("never"));
    }

    @Test
    public void onlyValuesLongerThan300AreReported() {
        final List<String> reported = new ArrayList<String>();
        CommonPrefs prefs = CommonPrefs.getInstance();
        prefs.setListener(new LongValueListener() {
            @Override
            public void onLongValue(String key, String value, String file) {
                reported.add(key + "@" + file);
            }
        });
        char[] chars = new char[300];
        Arrays.fill(chars, 'a');
        // Exactly 300 characters is not reported. The 301-character value is reported with the
        // file name CommonPref and is still stored in full.
        prefs.putString("exact", new String(chars));
        prefs.putString("longer", new String(chars) + "b");
        // Detaches the listener so that writes made by later tests on the shared instance are not
        // added to this list.
        prefs.setListener(null);

        assertEquals(Arrays.asList("longer@CommonPref"), reported);
        assertEquals(301, prefs.getString("longer").length());
    }
}
