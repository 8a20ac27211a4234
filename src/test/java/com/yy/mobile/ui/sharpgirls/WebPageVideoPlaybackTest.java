/*
 * Opens a web screen from the main screen and calls the Java object its page exposes to JavaScript
 * to start a video display. It then builds the display screen from the intent that call left
 * behind. With no real window present, surfaceCreated plays the window system's part. Playback is
 * then checked through the player core's log, its isPlaying state and the play/pause button's
 * drawable name. The back button only marks the screen finishing, so the test then drives pause,
 * stop and destroy itself to see playback end. opened and find locate the started screens and the
 * views inside them.
 */
package com.yy.mobile.ui.sharpgirls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.javascript.JavaScriptInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.media.playercore.LibVLC;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

/** A 1931 web page's video plays through the player core, pauses and resumes at its button, and stops when left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageVideoPlaybackTest {
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /** The window system's part: the SurfaceView's surface comes to be, and the view's holder callbacks hear of it. */
    public static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            // A Surface over a fresh SurfaceTexture, returned on every getSurface call, so code
            // asking this holder for its surface gets a real object.
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        // Each callback registered on the view's holder hears created and then changed, in the
        // platform's order, with the view's current size; idling afterwards runs any work they
        // post.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
        ShadowLooper.idleMainLooper();
    }

    /** The media the player core was last asked to open, as its log names it. */
    public static String playedMedia() {
        String media = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LibVLC")) {
            if (item.msg.startsWith("playMRL ")) {
                media = item.msg.substring("playMRL ".length());
            }
        }
        return media;
    }

    /** The drawable resource an image view shows. */
    public static String icon(ImageView view) {
        // Maps the resource id the drawable was created from to its entry name, such as
        // "video_btn_pause".
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private static ActivityController<? extends Activity> opened(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Each getNextStartedActivity call consumes one intent, so intents for other screens are
        // discarded on the way.
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " was not started", intent);
        // Returned as a controller so the caller can drive later lifecycle steps, as the test does
        // when leaving.
        ActivityController<? extends Activity> screen = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Checks the view before its children, depth-first, and returns the first match or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPagesVideoPlaysPausesAtItsButtonAndStopsWhenLeft() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        NavigationUtils.toJSSupportedWebView(main, "https://example.com/1931", "1931", false, false);
        Activity web = opened(main, JsSupportWebAcitivity.class).get();
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidJSInterfaceV2");
        bridge.invoke("ui", "startDisplay", "http://localhost/media/dance.mp4", "answer");
        ActivityController<? extends Activity> display = opened(web, SharpGirlDisplayActivity.class);
        Activity screen = display.get();
        View controls = screen.findViewById(R.id.video_ctrl);
        // Before any surface exists, the control bar is not shown.
        assertFalse(controls.isShown());

        surfaceCreated(find(screen.getWindow().getDecorView(), SurfaceView.class));
        // startsWith rather than equals leaves room for text after the address in the logged
        // media.
        assertTrue(playedMedia(), playedMedia().startsWith("http://localhost/media/dance.mp4"));
        LibVLC core = LibVLC.getInstance();
        ImageView button = screen.findViewById(R.id.btn_play_pause);
        // playing: the control bar shows, its button offers to pause
        assertTrue(core.isPlaying() && AppRunner.onScreen(controls) && AppRunner.onScreen(button));
        assertEquals("video_btn_pause", icon(button));

        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!core.isPlaying() && "video_btn_play".equals(icon(button)));
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(core.isPlaying() && "video_btn_pause".equals(icon(button)));

        screen.findViewById(R.id.btn_back_channel).performClick();
        assertTrue(screen.isFinishing());
        // Under Robolectric, finishing alone runs no lifecycle callbacks, so the controller moves
        // the screen through pause, stop and destroy before playback is checked.
        display.pause().stop().destroy();
        assertFalse(core.isPlaying());
    }
}
