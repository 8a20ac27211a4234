/*
 * These tests run against the application Robolectric builds from the manifest. They check that
 * GarvaToApp hands out that same instance through getContext and the gContext field. They also
 * check that start-up has given AppConfig the context, created the log directory, and left
 * CommonPrefs able to store and read an int.
 */
package com.yy.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarvaToAppTest {

    @Test
    public void theManifestsApplicationHandsOutItsContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, GarvaToApp.getContext());
        assertSame(app, GarvaToApp.gContext);
    }

    @Test
    public void theStartSetsUpTheAppsFoldersSoPreferencesWork() {
        assertSame(RuntimeEnvironment.getApplication(), AppConfig.getInstance().getAppContext());
        assertTrue(AppConfig.getInstance().getLogDir().isDirectory());
        // Reading with default 0 means a value that was never stored would fail the check against
        // 7.
        CommonPrefs.getInstance().putInt("start", 7);
        assertEquals(7, CommonPrefs.getInstance().getInt("start", 0));
    }
}
