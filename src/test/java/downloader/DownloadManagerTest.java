/*
 * Runs one download end to end. A local HttpServer serves 64 KiB, and the background process
 * service is created in the test's process and registered as the bound service. A DownloadTask
 * built for that URL is then started. The test drives the main looper and sleeps in turn until the
 * listener reports completion or an error, then checks the file size and the progress totals.
 */
package downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;

import com.privonix.smartdns.SmartDns;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.backgroundprocess.RemoteBackgroundProcess;
import com.yy.mobile.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;

/**
 * A download through DownloadManager, carried out by the background process's download center,
 * from a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private HttpServer server;
    private ServiceController<RemoteBackgroundProcess> process;

    /**
     * Records the callbacks. The fields are volatile because the polling loop reads them while the
     * download may set them from other threads.
     */
    static class Listener implements DownloadListener {
        volatile DownloadTask completed;
        volatile String error;
        volatile long current;
        volatile long total;

        @Override
        public void onError(DownloadTask task, int errorCode, String desc) {
            error = errorCode + " " + desc;
        }

        @Override
        public void onProgress(DownloadTask task, long current, long total) {
            this.current = current;
            this.total = total;
        }

        @Override
        public void onComplete(DownloadTask task) {
            completed = task;
        }

        @Override
        public void onPaused(DownloadTask task) {
        }
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pkg.bin", ex -> {
            byte[] b = new byte[64 * 1024];
            Arrays.fill(b, (byte) 7);
            // The length is sent as Content-Length, so the download can know its 65536-byte total
            // before the body arrives.
            ex.sendResponseHeaders(200, b.length);
            OutputStream out = ex.getResponseBody();
            out.write(b);
            out.close();
        });
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setAppContext(app);
        // tasks marked "tgabove" (the builder's default) wait for Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // as on a device, a connectivity receiver gets the sticky state when it registers
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Creates the background process service inside the test's process and takes its binder,
        // so no separate process is needed.
        process = Robolectric.buildService(RemoteBackgroundProcess.class).create();
        IBinder binder = process.get().onBind(new Intent(app, RemoteBackgroundProcess.class));
        // Any bindService call for this component now receives that binder, so app code binding to
        // the service reaches the instance just created.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RemoteBackgroundProcess.class), binder);
    }

    @After
    public void stop() {
        // SmartDns is released after each test, and the server stops without waiting for open
        // exchanges.
        SmartDns.release();
        server.stop(0);
    }

    @Test
    public void downloadReportsProgressAndCompletion() throws Exception {
        // A directory named by the current nanosecond keeps runs apart. It is not created here.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl" + System.nanoTime());
        File target = new File(dir, "pkg.bin");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pkg.bin";
        Listener listener = new Listener();
        DownloadTask.Builder builder = new DownloadTask.Builder(url, target.getPath());
        builder.setListener(listener);
        DownloadTask task = builder.build();
        assertEquals(target.getAbsolutePath(), task.getFilePath());

        task.start();
        // Each pass advances the paused main looper by 50 ms, running what was posted to it, then
        // sleeps 20 ms of real time. The 750 passes bound the wait at about 15 seconds of sleep.
        for (int i = 0; i < 750 && listener.completed == null && listener.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNull(listener.error);
        assertNotNull(listener.completed);
        // All 65536 bytes reached the target, the reported total matches, and at least one
        // progress report carried bytes done.
        assertEquals(64 * 1024, target.length());
        assertEquals(64 * 1024, listener.total);
        assertTrue(listener.current > 0);
    }
}
