package com.yy.mobile.ui.werewolf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.garvato.core.CoreManager3;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.LiveChatFiltrationConfig;
import com.garvato.core.config.protocol.ConfigProtocol;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.werewolf.WereWolfProtocols;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Issue 34: entering a channel where the werewolf game runs asks the game's status, and its entry shows in the room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WereWolfEntryInRoomTest {

    /** The game server: answers a status request, a moment later, that the game runs. */
    public static class GameServer implements EntService {
        int asked;

        @Override
        public String send(ProtoHeaderBase request, RetryPolicy retryPolicy) {
            if (request instanceof WereWolfProtocols.LRSStatusReq) {
                asked++;
                WereWolfProtocols.LRSStatusRsp running = new WereWolfProtocols.LRSStatusRsp();
                running.lrsStatus = new Uint32(1);
                new Handler(Looper.getMainLooper()).post(() -> CoreManager3.notifyClients(IEntClient.class, "onReceive", running));
            }
            return "sent";
        }

        @Override
        public String sendRequest(ProtoHeaderBase request) {
            return send(request, null);
        }

        @Override
        public String sendWithOptions(ProtoHeaderBase request, RetryPolicy retryPolicy, Map<Uint16, String> map) {
            return send(request, retryPolicy);
        }

        @Override
        public IEntClient.SvcConnectState getConnectState() {
            return IEntClient.SvcConnectState.STATE_READY;
        }

        @Override
        public void setSessionId(String sessionId) {
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void enteringAChannelWhereTheGameRunsShowsItsEntry() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        Field field = CoreManager3.class.getDeclaredField("cores");
        field.setAccessible(true);
        Map<Class<?>, Object> cores = (Map<Class<?>, Object>) field.get(null);
        EntService appService = CoreManager3.getEntCore();
        GameServer server = new GameServer();
        CoreManager3.registerCore(EntService.class, GameServer.class);
        cores.put(GameServer.class, server);
        ChannelInfo channel = CoreManager3.getChannelController().getCurrentChannelInfo();
        long appTop = channel.topSid;
        long appSub = channel.subSid;
        // a device with a front camera and software encoding, as the live preview opens it
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        CoreManager3.getMediaCore().setHardwareEncoderLiveEnabled(false);
        LastChosenGame.setFirstFlag(false);
        try {
            LiveActivityNavigator.toMobileLiveMShowActivity(main, 1L, 2L);
            Intent intent = shadowOf(main).getNextStartedActivity();
            FragmentActivity room = (FragmentActivity) Robolectric.buildActivity(MobileLiveMShowActivity.class, intent).setup().get();
            ShadowLooper.idleMainLooper();
            TextureView preview = find(room.getWindow().getDecorView(), TextureView.class);
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 720, 1280);
            room.findViewById(R.id.start_live).performClick();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

            // the room configuration lists the channel where the game runs
            ConfigProtocol.ConfigResponse config = new ConfigProtocol.ConfigResponse();
            config.bssCode = CoreManager3.getCore(ConfigService.class).obtainConfig(LiveChatFiltrationConfig.class).getConfigKey();
            config.configs.put("lrsChannelList", "[{\"sid\":100,\"ssid\":200}]");
            CoreManager3.notifyClients(IEntClient.class, "onReceive", config);
            // the live's channel is joined
            channel.topSid = 100;
            channel.subSid = 200;
            CoreManager3.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", channel);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            assertTrue(server.asked > 0);
            ViewGroup plugins = room.findViewById(R.id.fl_plugin_small_view);
            View entry = find(plugins, android.widget.ImageView.class);
            // the room's plugin area holds the game's entry (its area's own height is the room layout's)
            assertTrue("the werewolf entry is not shown", entry != null && entry.isShown());
        } finally {
            CoreManager3.registerCore(EntService.class, appService.getClass());
            channel.topSid = appTop;
            channel.subSid = appSub;
            CoreManager3.getMediaCore().setHardwareEncoderLiveEnabled(true);
        }
    }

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
