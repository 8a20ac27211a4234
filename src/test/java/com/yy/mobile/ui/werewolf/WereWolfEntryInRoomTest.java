/*
 * Checks that joining a channel listed as a werewolf channel makes the room query the game's
 * status and show its entry. The test swaps the registered EntService for
 * WereWolfAccessTest.GameServer, which answers status 1 and counts requests. It then fakes a front
 * camera with software encoding, opens the live room from the navigator's intent and starts the
 * live. Next it feeds a config naming channel 100/200 and a join of that channel, and asserts the
 * server was asked and an ImageView in the plugin area is on screen. The finally block puts back
 * the original service, channel ids and encoder flag, since all three are shared app state.
 */
package com.yy.mobile.ui.werewolf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.LiveChatFiltrationConfig;
import com.garvato.core.config.protocol.ConfigProtocol;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Entering a channel where the werewolf game runs asks the game's status, and its entry shows in the room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WereWolfEntryInRoomTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void enteringAChannelWhereTheGameRunsShowsItsEntry() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        // The core registry is a private static map, read by reflection with get(null); its
        // EntService entry is saved here so the finally block can undo registerCore, which would
        // otherwise leave the fake server for later tests.
        Field registry = CoreManager.class.getDeclaredField("coreClasses");
        registry.setAccessible(true);
        Object appService = ((Map<Class<?>, Object>) registry.get(null)).get(EntService.class);
        // the game server answers that the game runs
        WereWolfAccessTest.GameServer.status = 1;
        // GameServer's fields are static and shared with other tests, so the count is reset so
        // that the assertion below counts only this test's queries.
        WereWolfAccessTest.GameServer.requests = 0;
        CoreManager.registerCore(EntService.class, WereWolfAccessTest.GameServer.class);
        // This is the controller's live ChannelInfo object, which is later changed in place, so
        // its ids are saved first to be restored.
        ChannelInfo channel = CoreManager.getChannelController().getCurrentChannelInfo();
        long appTop = channel.topSid;
        long appSub = channel.subSid;
        // a device with a front camera and software encoding, as the live preview opens it
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as a front camera so the live preview has a camera to open.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(false);
        LastChosenGame.setFirstFlag(false);
        try {
            LiveActivityNavigator.toMobileLiveMShowActivity(main, 1L, 2L);
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The room is built from the exact intent the navigator started, so the extras the
            // navigator put in it reach the room.
            FragmentActivity room = (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(MobileLiveMShowActivity.class, intent)).setup().get();
            ShadowLooper.idleMainLooper();
            TextureView preview = find(room.getWindow().getDecorView(), TextureView.class);
            // The preview's surface listener is called by hand with a 720 by 1280 texture, so the
            // preview acts as if its surface were ready before the start button is pressed.
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 720, 1280);
            room.findViewById(R.id.start_live).performClick();
            // Idling five seconds of main-looper time runs the delayed tasks that pressing start
            // posts.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

            // the room configuration lists the channel where the game runs
            ConfigProtocol.ConfigResponse config = new ConfigProtocol.ConfigResponse();
            // The response is tagged with the config key that ConfigService gives for
            // LiveChatFiltrationConfig.
            config.bssCode = CoreManager.getCore(ConfigService.class).obtainConfig(LiveChatFiltrationConfig.class).getConfigKey();
            // A JSON array with one channel, sid 100 and ssid 200, the same ids the joined channel
            // is given below.
            config.configs.put("lrsChannelList", "[{\"sid\":100,\"ssid\":200}]");
            CoreManager.notifyClients(IEntClient.class, "onReceive", config);
            // the live's channel is joined
            channel.topSid = 100;
            channel.subSid = 200;
            // The join event carries ids 100/200, which match the listed channel, so the room
            // treats it as a game channel and queries the status.
            CoreManager.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", channel);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            assertTrue(WereWolfAccessTest.GameServer.requests > 0);
            ViewGroup plugins = room.findViewById(R.id.fl_plugin_small_view);
            // The first ImageView found depth-first under the plugin area is taken as the game's
            // entry.
            View entry = find(plugins, android.widget.ImageView.class);
            // the room's plugin area holds the game's entry, on the screen
            assertTrue("the werewolf entry is not on the screen", AppRunner.onScreen(entry));
        } finally {
            ((Map<Class<?>, Object>) registry.get(null)).put(EntService.class, appService);
            channel.topSid = appTop;
            channel.subSid = appSub;
            CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(true);
        }
    }

    /**
     * Depth-first, pre-order search: the view itself is returned if it is of the type, else its
     * children are searched in index order and the first match wins; null comes back when no view
     * matches, so callers get a NullPointerException on use.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
