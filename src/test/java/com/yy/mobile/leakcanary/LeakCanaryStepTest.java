package com.yy.mobile.leakcanary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.ixnofen.host.AppRunner;
import com.squareup.leakcanary.internal.DisplayLeakActivity;
import com.yy.mobile.StartupManager;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.pref.CommonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Constructor;

/** A debuggable build with the LeakCanary preference on sets LeakCanary up at the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeakCanaryStepTest {

    private static int state(Application app, Class<?> component) {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, component));
    }

    @Test
    public void theStartupStepSetsUpLeakCanaryWithTheUploadService() throws Exception {
        AppRunner.startApp();
        Application app = RuntimeEnvironment.getApplication();
        boolean debuggable = AppConfig.getInstance().isDebuggable();
        AppConfig.getInstance().setDebuggable(true);
        CommonPrefs.getInstance().putBoolean("leakcanaryCheck", true);
        try {
            // The startup's LeakCanary step, as its second phase runs it (the startup itself has
            // already run in this process, and a step runs once).
            Constructor<?> step = Class.forName(StartupManager.class.getName() + "$LeakCanaryStep")
                    .getDeclaredConstructor(StartupManager.class);
            step.setAccessible(true);
            ((Runnable) step.newInstance(StartupManager.getInstance())).run();
        } finally {
            AppConfig.getInstance().setDebuggable(debuggable);
        }
        // LeakCanary turns its parts on from its file thread.
        for (int i = 0; i < 100 && state(app, DisplayLeakActivity.class) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED; i++) {
            Thread.sleep(50);
        }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(app, DisplayLeakActivity.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state(app, LeakcanaryUploadService.class));
    }
}
