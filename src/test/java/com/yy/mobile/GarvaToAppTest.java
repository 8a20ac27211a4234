package com.yy.mobile;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yy.mobile.config.AppConfig;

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
    public void theStartSetsUpTheStorageTheStartupStepsRead() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, AppConfig.getInstance().getAppContext());
        assertTrue(AppConfig.getInstance().getDataDir().isDirectory());
        assertTrue(AppConfig.getInstance().getConfigDir().isDirectory());
        assertTrue(AppConfig.getInstance().getLogDir().isDirectory());
    }
}
