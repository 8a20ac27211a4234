package com.yy.mobile.ui.mobilelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveConfig;
import com.garvato.core.config.protocol.ConfigProtocol;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.media.MediaCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.mobilelive.MobileLiveUriConfig;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Going live from the camera preview the launcher opens: the game selector lists the served games,
 * an accepted start goes live, a refused one shows its message, a bind answer opens the bind page,
 * closing the live asks first, and the anchor's setting panel shows the served quality levels.
 * Signed in as user 42, with two games served at the game list address and the signal server's
 * answers played.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoingLiveFromCameraPreviewTest {
    private static final String GAMES = "{\"code\":0,\"data\":[{\"id\":1,\"name\":\"星海争霸\",\"icon\":\"\",\"packages\":[{\"app\":\"com.star\"}]},"
            + "{\"id\":2,\"name\":\"王城守卫\",\"icon\":\"\",\"packages\":[{\"app\":\"com.guard\"}]}]}";
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    private HttpServer server;
    private ActivityController<MobileLiveChannelActivity> room;
    private IAuthCore appAuth;
    private EntService appEnt;
    private String gameListUri = MobileLiveUriConfig.GAME_LIST_URI;

    @Before
    public void serveGames() throws Exception {
        byte[] body = GAMES.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The live ends and the app's sign-in and signal cores come back, so later tests start fresh. */
    @After
    @SuppressWarnings("unchecked")
    public void stopServing() throws Exception {
        MobileLiveUriConfig.GAME_LIST_URI = gameListUri;
        server.stop(0);
        if (room != null) {
            room.pause().stop().destroy();
            CoreManager.getCore(MobileLiveCore.class).stopLiveHeartbeat();
            Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
            CoreManager.registerCore(EntService.class, appEnt.getClass());
        }
        // the launcher's first start turned on the main screen's start-live tip, which covers that screen until tapped
        CommonPrefs.getInstance().putBoolean(com.yy.mobile.ui.home.MainActivity.START_LIVE_TIP_KEY, false);
        AppRunner.closeScreens();
        // the camera preview turns the app-wide screen-recording mode and "recording enabled" flags on; later rooms start without them
        com.garvato.core.channel.LastChosenGame.setFirstFlag(false);
        com.garvato.core.channel.LastChosenGame.setRecordEnabled(false);
        // a picked game stays the connector's current one (id 2 shows the team-up button in later rooms) and is saved for the next preview
        CoreManager.getCore(com.yy.mobile.liveapi.yyconnector.YyConnectorApi.class).reset();
        for (String key : new String[] {"NAME", "ICON", "ID", "PKGS"}) {
            CommonPrefs.getInstance().remove("LAST_CHOSEN_GAME_" + key);
        }
    }

    private static void settle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * The launcher's splash, then the camera preview it opens, with hard encoding on or off: the
     * media core's device check (about 3 s after its start) turns it off on a device without a
     * hardware H.264 encoder, and the setting stays.
     */
    public Activity preview(boolean hardEncoding) throws Exception {
        AppRunner.startApp();
        MediaCore media = CoreManager.getMediaCore();
        for (int i = 0; i < 50 && !CommonPrefs.getInstance().contains("pref_is_hardware_encoder_available"); i++) {
            Thread.sleep(100);
        }
        media.setHardwareEncoderLiveEnabled(hardEncoding);
        MobileLiveUriConfig.GAME_LIST_URI = "http://127.0.0.1:" + server.getAddress().getPort() + "/mob/game/list";
        appAuth = CoreManager.getAuthCore();
        appEnt = CoreManager.getEntCore();
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        EntSends.recordInto(sent);
        Activity splash = AppRunner.start(SplashActivity.class.getName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent intent;
        do {
            intent = shadowOf(splash).getNextStartedActivity();
            assertNotNull("the camera preview was not opened", intent);
        } while (!MobileLiveChannelActivity.class.getName().equals(intent.getComponent().getClassName()));
        room = AppRunner.screen(Robolectric.buildActivity(MobileLiveChannelActivity.class, intent)).setup();
        Activity screen = room.get();
        assertEquals(hardEncoding, CoreManager.getMediaCore().isHardwareEncoderEnabled());
        settle(30);
        return screen;
    }

    private static View shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows", dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Taps the preview's game selector and the named game in the list it shows. */
    private static void pickGame(Activity screen, String name) throws Exception {
        screen.findViewById(R.id.layout_game_select).performClick();
        settle(5);
        tapGame(shownDialog(), name);
    }

    private static void tapGame(View games, String name) throws Exception {
        GridView grid = games.findViewById(R.id.screen_cap_game_list);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppRunner.shows(grid.getChildAt(i), name)) {
                grid.getChildAt(i).performClick();
            }
        }
        settle(5);
    }

    /** Picks a game, types the title, taps start, grants the screen capture and answers the start with the result. */
    public MobileLiveProtocol.AnchorAuthReq goLive(Activity screen, String title, int result, String msg) throws Exception {
        pickGame(screen, "王城守卫");
        ((TextView) screen.findViewById(R.id.title_input)).setText(title);
        screen.findViewById(R.id.start_live).performClick();
        settle(5);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        settle(20);
        MobileLiveProtocol.AnchorAuthReq req = null;
        for (ProtoHeaderBase out : sent) {
            if (out instanceof MobileLiveProtocol.AnchorAuthReq) {
                req = (MobileLiveProtocol.AnchorAuthReq) out;
            }
        }
        assertNotNull("no start went out", req);
        Packer p = new Packer();
        p.pushUint32(new Uint32(result));
        p.pushUint32(new Uint32(result == 0 ? 5005 : 0));
        Map<String, String> extend = new HashMap<>();
        extend.put("msg", msg);
        extend.put("timestamp", req.extendInfo.get("timestamp"));
        CollectionPacker.writeStringStringMap(p, extend);
        MobileLiveProtocol.AnchorAuthRsp rsp = new MobileLiveProtocol.AnchorAuthRsp();
        rsp.unmarshall(new Bytes(p.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        settle(50);
        return req;
    }

    @Test
    public void thePreviewsGameSelectorListsTheServedGamesAndTheChosenOneShows() throws Exception {
        Activity screen = preview(false);
        screen.findViewById(R.id.layout_game_select).performClick();
        settle(5);
        View games = shownDialog();
        assertTrue(AppRunner.shows(games, "星海争霸"));
        assertTrue(AppRunner.shows(games, "王城守卫"));
        tapGame(games, "星海争霸");
        assertFalse(games.isShown());
        assertTrue(AppRunner.shows(screen.getWindow().getDecorView(), "星海争霸"));
    }

    @Test
    public void anAcceptedStartFromTheLaunchersPreviewGoesLiveWithHardEncodingOff() throws Exception {
        Activity screen = preview(false);
        assertEquals("dawn walk", goLive(screen, "dawn walk", 0, "").title);
        View start = screen.findViewById(R.id.start_live);
        assertTrue("the preview stays", start == null || !start.isShown());
        assertTrue(AppRunner.onScreen(screen.findViewById(R.id.iv_setting)));
        // 王城守卫 is game 2, for which the anchor's row shows its team-up button (checkPlayKOL)
        View teamUp = screen.findViewById(R.id.play_king_of_glory);
        assertTrue("the team-up button does not show", AppRunner.onScreen(teamUp) && teamUp.getWidth() > 0 && teamUp.hasOnClickListeners());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRefusedStartShowsItsMessageAndGivesTheButtonBack() throws Exception {
        Activity screen = preview(false);
        goLive(screen, "dawn walk", 3, "你还不是签约主播");
        assertTrue(AppRunner.shows(shownDialog(), "你还不是签约主播"));
        TextView start = screen.findViewById(R.id.start_live);
        assertEquals("开始直播", start.getText().toString());
        assertTrue(start.isShown() && start.isClickable());
    }

    @Test
    public void aBindAnswerSendsTheUserToTheBindPhonePage() throws Exception {
        Activity screen = preview(false);
        goLive(screen, "dawn walk", 2, "");
        View bind = shownDialog();
        assertTrue(AppRunner.shows(bind, "开播前请先绑定手机"));
        bind.findViewById(R.id.btn_ok).performClick();
        // The first commit's navigation opens the bind page in the app's web screen.
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(JsSupportWebAcitivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.toUri(0).contains("indexv2.do"));
    }

    @Test
    public void closingTheLiveWithHardEncodingIsConfirmedAndLeaves() throws Exception {
        Activity screen = preview(true);
        goLive(screen, "dawn walk", 0, "");
        screen.findViewById(R.id.iv_close).performClick();
        settle(5);
        View confirm = shownDialog();
        assertTrue(AppRunner.shows(confirm, "继续直播"));
        assertTrue(AppRunner.shows(confirm, "关闭直播"));
        confirm.findViewById(R.id.btn_ok).performClick();
        settle(5);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theAnchorsSettingPanelShowsTheServedQualityLevels() throws Exception {
        Activity screen = preview(false);
        goLive(screen, "dawn walk", 0, "");
        // The config server's live config answer, with the medium and high levels.
        MobileLiveConfig config = CoreManager.getCore(ConfigService.class).findConfig(MobileLiveConfig.class);
        ConfigProtocol.ConfigResponse served = new ConfigProtocol.ConfigResponse();
        served.bssCode = config.getConfigKey();
        served.configs.put("resolution", "{\"resolutionModifyInterval\":10,\"resolution2\":["
                + "{\"key\":2,\"width\":480,\"height\":864,\"codeRate\":1200,\"frameRate\":24,\"isDefault\":1},"
                + "{\"key\":3,\"width\":720,\"height\":1280,\"codeRate\":1800,\"frameRate\":24}]}");
        CoreManager.notifyClients(IEntClient.class, "onReceive", served);
        settle(10);
        screen.findViewById(R.id.iv_setting).performClick();
        settle(10);
        // The quality page's switch opens the quality choice.
        List<View> switches = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rl_switch_hd, switches);
        for (View hd : switches) {
            hd.performClick();
        }
        settle(10);
        View quality = shownDialog();
        // the levels as the component's own switch toasts name them: 2 is 高清, 3 is 超清
        assertTrue(AppRunner.shows(quality, "高清"));
        assertTrue(AppRunner.shows(quality, "超清"));
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
