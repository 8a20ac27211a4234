/*
 * Serves a danmu config with the canvas flag set from a local HTTP server and waits until the
 * config service reports the canvas kind. It then opens a live room from the main screen and turns
 * the room to landscape. A viewer's chat line is posted and one of the user's own is sent, and the
 * window is drawn again and again until the danmu component's canvas view holds both. Teardown
 * closes the room, restores portrait, the config URL and the service's loaded flag, and starts the
 * app again for later tests.
 */
package com.yy.mobile.ui.basicgunview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.UriConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basicgunview.DanmuConfigService;
import com.garvato.core.basicgunview.DanmuConfigValue;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.basicgunview.danmucanvas.model.DanmakuCollection;
import com.yy.mobile.ui.basicgunview.danmucanvas.view.DanmuViewCanvas;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** With the served danmu config choosing the canvas view, a room turned to landscape flies the queued chat lines on that view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasDanmuInLandscapeRoomTest {
    /**
     * Set only once the test has started it, and teardown restores the config only when it is
     * non-null.
     */
    private HttpServer server;
    /**
     * The config URL as it was before the test pointed it at the local server.
     */
    private String configUrl;
    /**
     * Stays null if the test fails before the room is built, and teardown then skips closing it.
     */
    private ActivityController<LiveTemplateActivity> room;

    @After
    public void closeRoomAndPutConfigBack() throws Exception {
        if (room != null) {
            room.pause().stop().destroy();
        }
        // Portrait is restored whether or not the test reached the rotation.
        RuntimeEnvironment.setQualifiers("port");
        if (server != null) {
            server.stop(0);
            UriConfig.DANMU_CONFIG_URL = configUrl;
            // later tests get the app's start without a served config
            Field loaded = CoreManager.getCore(DanmuConfigService.class).getClass().getDeclaredField("configLoaded");
            loaded.setAccessible(true);
            // Sets the private configLoaded field to false on the same service instance the test
            // loaded.
            loaded.set(CoreManager.getCore(DanmuConfigService.class), false);
        }
        // Runs after the URL and the flag are put back, so the fresh start uses the app's own
        // config.
        AppRunner.startApp();
    }

    /**
     * Searches depth-first, checking each fragment before its child fragments, and returns the
     * first instance of the type found at any depth, or null if there is none.
     */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void theUsersAndAViewersLinesFlyOnTheCanvasView() throws Exception {
        AppRunner.startApp();
        // The lambda ignores the address, so every request gets the same JSON: canvasflag 1,
        // replayflag 0, and no channels.
        server = AnswerServer.start(address -> "{\"canvasflag\":1,\"replayflag\":0,\"channels\":[]}");
        configUrl = UriConfig.DANMU_CONFIG_URL;
        UriConfig.DANMU_CONFIG_URL = AnswerServer.base(server) + "/config/m/android/danmu.json";
        DanmuConfigService config = CoreManager.getCore(DanmuConfigService.class);
        config.requestDanmuConfig();
        // Polls at most 250 times, each round idling the main looper 20 ms and sleeping 20 ms so
        // the server's reply on its own thread can land, which gives about 10 s at most. The id
        // 100 is the same one the room opens with.
        for (int i = 0; i < 250 && config.getDanmuConfigValue(100, false) != DanmuConfigValue.Canvas; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(DanmuConfigValue.Canvas, config.getDanmuConfigValue(100, false));

        Activity main = AppRunner.start(MainActivity.class.getName());
        // Navigation starts the room through an intent. The test takes that next-started intent
        // and builds the room from a copy aimed at LiveTemplateActivity.
        NavigationUtils.toChannelWithTemplate(main, 100, 200, "test", "16777217");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent waiting = shadowOf(main).getNextStartedActivity();
        room = Robolectric.buildActivity(LiveTemplateActivity.class, new Intent(waiting).setClass(main, LiveTemplateActivity.class)).setup();
        // The user is signed in as uid 5001 after setup, before the 5 s idle in which the room
        // settles.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 5001L, "getAccountName", "小明");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // the room's rotate button asks for landscape, and the device turns
        room.get().findViewById(R.id.btn_rotate_portrait).performClick();
        // The click does not turn the device in Robolectric, so the qualifiers are changed and
        // configurationChange hands the new configuration to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        room.configurationChange();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BaseDanMuComponent danmu = (BaseDanMuComponent) find(room.get().getSupportFragmentManager(), BaseDanMuComponent.class);
        // The view sits in a private field. The cast throws if the room built anything other than
        // the canvas view.
        Field view = BaseDanMuComponent.class.getDeclaredField("danmuView");
        view.setAccessible(true);
        DanmuViewCanvas canvas = (DanmuViewCanvas) view.get(danmu);

        // a viewer's line as the server hands it in, and the user's own as the chat input sends it
        ChannelChatMessageInfo line = new ChannelChatMessageInfo();
        line.uid = 777;
        // Sub channel 200 matches the one passed when navigating to the room.
        line.subSid = 200;
        line.nickname = "听众";
        line.text = "光束飞起来";
        CoreManager.notifyClients(IChannelLinkClient.class, "updateCurrentChannelMessage", line);
        CoreManager.getCore(FairChatContract.class).sendOwnMessage("我来捧场");
        View screen = room.get().getWindow().getDecorView();
        // Math.max(1, ...) keeps the bitmap at least 1 by 1, since createBitmap rejects a zero
        // width or height.
        Bitmap shot = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        DanmakuCollection shown = canvas.getCurrentVisibleDanmakus();
        // Runs up to 300 rounds of 50 ms looper time plus a 20 ms sleep, and draws the whole
        // window each round before reading the visible danmakus again.
        for (int i = 0; i < 300 && shown.size() < 2; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            screen.draw(new Canvas(shot));
            shown = canvas.getCurrentVisibleDanmakus();
        }
        assertTrue("the canvas view is not on the screen", AppRunner.onScreen(canvas));
        // Exactly two danmakus are expected: the viewer's line and the user's own.
        assertEquals(2, shown.size());
    }
}
