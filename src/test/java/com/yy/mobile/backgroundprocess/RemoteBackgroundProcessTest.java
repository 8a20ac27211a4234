package com.yy.mobile.backgroundprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper.DownloadCenterManager;
import com.yy.mobile.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The background process service is registered, bound by the app's download center, and takes
 * the settings the app sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteBackgroundProcessTest {

    @Test
    public void appBindsTheProcessAndItsSettingsReachIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setAppContext(app);
        ComponentName name = new ComponentName(app, RemoteBackgroundProcess.class);
        assertEquals(":bgprocess", app.getPackageManager().getServiceInfo(name, 0).processName.replace(app.getPackageName(), ""));

        ServiceController<RemoteBackgroundProcess> controller = Robolectric.buildService(RemoteBackgroundProcess.class).create();
        IBinder binder = controller.get().onBind(new Intent(app, RemoteBackgroundProcess.class));
        shadowOf(app).setComponentNameAndServiceForBindService(name, binder);

        Bundle settings = new Bundle();
        settings.putLong("uid", 42L);
        settings.putBoolean("cdswitch", true);
        DownloadCenterManager.getInstance().sendMessage(0, DownloadCodes.StatusCode.STATE_DONE, settings);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(42L, controller.get().getUid());
        assertTrue(controller.get().isRunning());
    }
}
