package com.yy.mobile.backgroundprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.garvato.core.CoreManager;
import com.ixnofen.host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.concurrent.TimeUnit;

import downloader.DownloadTask;

/**
 * The background process service is registered in its own process; after the app's start, the
 * downloader that the start set up binds it on its first task and hands it the start's config.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteBackgroundProcessTest {

    @Test
    public void theStartedAppsDownloaderBindsTheProcessAndHandsItItsConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, RemoteBackgroundProcess.class);
        assertEquals(":bgprocess", app.getPackageManager().getServiceInfo(name, 0).processName.replace(app.getPackageName(), ""));

        AppRunner.startApp();
        // The system's side of a bind: the registered service, created, hands out its binder.
        ServiceController<RemoteBackgroundProcess> process = Robolectric.buildService(RemoteBackgroundProcess.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(name, process.get().onBind(new Intent(app, RemoteBackgroundProcess.class)));
        assertFalse(process.get().isRunning());

        File target = new File(app.getFilesDir(), "bgprocess-test/none.bin");
        new DownloadTask.Builder("http://127.0.0.1:9/none.bin", target.getPath()).build().start();
        for (int i = 0; i < 250 && !process.get().isRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(process.get().isRunning());
        assertEquals(CoreManager.getAuthCore().getUserId(), process.get().getUid());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void theProcessLivesOnWhenItsServiceIsCreatedAgainSoonAfterItWasDestroyed() throws Exception {
        AppRunner.startApp();
        Robolectric.buildService(RemoteBackgroundProcess.class).create().destroy();
        Robolectric.buildService(RemoteBackgroundProcess.class).create();
        // the kill that the destroy put off for 3 s is called off by the new service
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
