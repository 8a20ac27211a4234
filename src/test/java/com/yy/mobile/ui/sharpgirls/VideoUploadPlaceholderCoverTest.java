/*
 * Builds the video upload screen for a clip that yields no frame and checks that the cover image
 * still holds a bitmap. It then fills the title, presses publish and waits for the screen to
 * finish. A local HTTP server records every path asked and answers only the upload endpoint, with
 * a result of 1. The app's http client reaches that server through a proxy setting, which the
 * @After method takes off again.
 */
package com.yy.mobile.ui.sharpgirls;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.http.HttpClientFactory;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** A 1931 video whose clip gives no frame shows and uploads with the placeholder cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoUploadPlaceholderCoverTest {
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
        // Drops the proxy this test put on the client's params, so later requests do not go to the
        // server the test stopped.
        HttpClientFactory.getHttpClient().getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }

    @Test
    public void aClipWithNoFrameUploadsWithThePlaceholderCover() throws Exception {
        AppRunner.startApp();
        List<String> asked = new ArrayList<>();
        HttpServer server = AnswerServer.start(address -> {
            asked.add(address.getPath());
            return address.getPath().endsWith("videoSingleUpload.action") ? "{\"result\":1}" : "";
        });
        try {
            // the upload address names its own host: the app's http client reaches it through this machine's server
            HttpClientFactory.getHttpClient().getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(InetAddress.getLoopbackAddress().getHostAddress(), server.getAddress().getPort()));
            File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
            try (FileOutputStream out = new FileOutputStream(clip)) {
                // The 8 bytes are one empty MP4 box: a big-endian size of 8 and the type "free",
                // with no media after it.
                out.write(new byte[]{0, 0, 0, 8, 'f', 'r', 'e', 'e'});
            }
            Intent video = new Intent(RuntimeEnvironment.getApplication(), SharpGirlUploadVideoActivity.class)
                    .putExtra("fileurl", clip.getPath()).putExtra("duration", 3000);
            Activity screen = AppRunner.screen(Robolectric.buildActivity(SharpGirlUploadVideoActivity.class, video)).setup().get();
            ImageView cover = screen.findViewById(R.id.upload_video_image);
            assertTrue("no placeholder cover", AppRunner.onScreen(cover) && cover.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cover.getDrawable()).getBitmap() != null);

            ((EditText) screen.findViewById(R.id.upload_video_title)).setText("my clip");
            View publish = screen.findViewById(R.id.tv_right_button);
            // Climbs from the button's text to the nearest ancestor with a click listener, since
            // clicking a view without one does nothing; if no ancestor has one, the walk ends in
            // an exception rather than a click.
            while (!publish.hasOnClickListeners()) {
                publish = (View) publish.getParent();
            }
            publish.performClick();
            // Up to 100 rounds of a 50 ms sleep for the server thread and 100 ms of looper time,
            // about 5 s real and 10 s looper time, ending once the screen finishes.
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            assertTrue(asked.toString(), asked.contains("/dream/mobile/videoSingleUpload.action"));
            assertTrue(ShadowToast.getTextOfLatestToast(), screen.isFinishing() && "发布动态成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.stop(0);
        }
    }
}
