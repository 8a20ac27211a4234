/*
 * Robolectric tests that host the live component with the app's mobile live module list, or open
 * the goods and turntable screens through their navigators. They then push core callbacks and
 * protocol answers and check the views and the recorded requests. startApp copies CoreManager's
 * two static registries by field name and plays user 42 as signed in. Closing gives back the noble
 * state, takes the room through its lifecycle end, restores the registries and then closes
 * screens. The turntable tests serve a generated config zip from a loopback HTTP server and wait
 * on the download and unzip threads while draining the main looper.
 */
package com.yy.mobile.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.business.BusinessProtocols;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.NobleCoreHelper;
import com.garvato.core.noble.OwnNoble;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.image.RecycleImageView;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeProtocol;
import com.yy.mobile.ui.lianmai.mobilelive.MobileLiveComponentConstants;
import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.EmptyActivity;
import com.yy.mobile.ui.turntable.TurnTableAttachedActivity;
import com.yy.mobile.ui.turntable.core.TurnTableProtocol;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The gift and revenue panels, tips and pages that the live room's modules, the goods screen and the turntable show. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftAndRevenueTipsPanelsAndPagesTest {

    /**
     * Requests recorded through EntSends during a test; sentOf picks the first one of a class.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    /**
     * Held so closing can take the live room through pause, stop and destroy; stays null for tests
     * that never open it.
     */
    private ActivityController<FragmentActivity> room;

    /**
     * Copies keyed by the registry's field name, so lookups do not depend on the registry maps'
     * changing contents.
     */
    private final Map<String, Map<Object, Object>> startCores = new HashMap<>();
    /**
     * Created with the test instance, before any noble card is received, and given back before
     * anything else in closing.
     */
    private final OwnNoble startNoble = new OwnNoble();

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        for (String registry : new String[]{"coreClasses", "cores"}) {
            // Copied after the app starts and before user 42 is played, so the restored registries
            // hold no play from this class.
            startCores.put(registry, new HashMap<>(coreRegistry(registry)));
        }
        // User 42 matches the uid in the lamp state callback and in the noble card the tests send.
        PlayedCores.play(IAuthCore.class, "getUserId", 42L, "isLogined", true);
        EntSends.recordInto(sent);
    }

    /** The room closes, the app's own cores come back and the own user is no noble again (a served noble card makes it one) for the tests that follow. */
    @After
    public void closeRoomAndGiveBackTheCores() throws Exception {
        startNoble.giveBack();
        if (room != null) {
            // The room goes down before the registries are refilled, so the cores the test played
            // are still registered during its teardown.
            room.pause().stop().destroy();
        }
        for (String registry : startCores.keySet()) {
            // Clearing before putAll also drops cores a test added under keys the start did not
            // have.
            coreRegistry(registry).clear();
            coreRegistry(registry).putAll(startCores.get(registry));
        }
        AppRunner.closeScreens();
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> coreRegistry(String name) throws Exception {
        // Reads a private static field of CoreManager by reflection; the names used are
        // coreClasses and cores.
        Field field = CoreManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Object, Object>) field.get(null);
    }

    /** The mobile live room's module host with the app's module list, in an entertainment channel's mic queue. */
    private View openLiveRoom() throws Exception {
        // Channel 100/200 is an entertainment channel in mic-queue mode, played as the current
        // channel together with the in-channel state.
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 100;
        channel.subSid = 200;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getChannelState", ChannelState.In_Channel);
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        // The live component gets the app's full mobile live module list, so every listed room
        // module is attached.
        config.modules = MobileLiveComponentConstants.LIVE_MODULES;
        room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup();
        room.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, LiveComponent.newInstance(config)).commitNow();
        // commitNow attaches the component synchronously; five idle seconds then run the requests
        // and delayed work the modules start on entering.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return room.get().getWindow().getDecorView();
    }

    private static void receive(ProtoHeaderBase response) {
        CoreManager.notifyClients(IEntClient.class, "onReceive", response);
        // Unlike a timed idle, this runs only the main looper tasks already due, so a delayed task
        // stays pending.
        ShadowLooper.idleMainLooper();
    }

    private static <T extends ProtoHeaderBase> T sentOf(List<ProtoHeaderBase> sent, Class<T> type) {
        // Returns the first recorded request of the type, or null when none was sent.
        for (ProtoHeaderBase request : sent) {
            if (type.isInstance(request)) {
                return type.cast(request);
            }
        }
        return null;
    }

    @Test
    public void theAtmosphereModuleShowsTheLampExpiryTipAndTheLampUpdateTip() throws Exception {
        View screen = openLiveRoom();
        // The lamp state callback is sent for user 42; the expiry tip and the renewal line must
        // then appear.
        CoreManager.notifyClients(ILikeLampClient.class, "onUserLampState", "42", "1", "2", "1");
        assertTrue(AppRunner.shows(screen, "您的个性氛围灯2天后到期，"));
        assertTrue(AppRunner.shows(screen, "请及时续费"));

        // Close buttons already shown are counted first, so the update tip is proven by exactly
        // one more shown tv_close.
        int shownCloses = shownWithId(screen, R.id.tv_close);
        CoreManager.notifyClients(ILikeLampClient.class, "onLikeLampNewUpdate", "7");
        assertEquals(shownCloses + 1, shownWithId(screen, R.id.tv_close));
    }

    @Test
    public void theGiftModuleShowsTheFirstRechargeDotWhenTheAnswerIsAFirstRecharge() throws Exception {
        View screen = openLiveRoom();
        // in the channel, the gift module asks whether this is a first recharge; the answer brings the dot
        ViewGroup top = (ViewGroup) screen.findViewById(R.id.layout_live_top);
        // The child count before the answer marks where the module appends the dot, so the dot is
        // read at that index afterwards.
        int before = top.getChildCount();
        FirstRechargeProtocol.FirstRechargeInfoRsp info = new FirstRechargeProtocol.FirstRechargeInfoRsp();
        info.info.isFirstPay = true;
        receive(info);
        View dot = top.getChildAt(before);
        assertTrue(dot.isShown());
        // The dot's width must be 7 dp converted to pixels for the room's display.
        assertEquals(DensityUtils.dip2px(room.get(), 7), dot.getLayoutParams().width);
    }

    @Test
    public void afterTheFirstRechargeEffectArrivesTheGiftModuleFliesItsTwoFirstRechargeIcons() throws Exception {
        View screen = openLiveRoom();
        ViewGroup top = (ViewGroup) screen.findViewById(R.id.layout_live_top);
        List<View> hiddenIcons = new ArrayList<>();
        // Only RecycleImageView children of the top bar that are not yet shown are kept; these are
        // the icons the effect must reveal.
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof RecycleImageView && !top.getChildAt(i).isShown()) {
                hiddenIcons.add(top.getChildAt(i));
            }
        }
        receive(new FirstRechargeProtocol.FirstRechargeEffectRsp());
        // back in the room, the pending effect starts both icons' animations a second later
        room.pause().resume();
        // Runs one main looper task at a time, at most 40, and stops as soon as two of the kept
        // icons show.
        for (int task = 0; task < 40 && shownCount(hiddenIcons) < 2; task++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertEquals(2, shownCount(hiddenIcons));
    }

    private static int shownWithId(View view, int id) {
        // Counts this view when its id matches and it is shown, then adds the counts of all
        // descendants.
        int shown = view.getId() == id && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown += shownWithId(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return shown;
    }

    private static int shownCount(List<View> views) {
        int shown = 0;
        for (View view : views) {
            shown += view.isShown() ? 1 : 0;
        }
        return shown;
    }

    @Test
    public void theGoodsScreenListsTheStorageAndTheSellHistory() throws Exception {
        FragmentActivity caller = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        // The goods screen's class is read from the started intent rather than named, and that
        // activity is built with the same intent.
        LiveActivityNavigator.toAnchorOprGoods(caller);
        android.content.Intent intent = shadowOf(caller).getNextStartedActivity();
        Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        android.app.Activity screen = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
        View window = screen.getWindow().getDecorView();
        // the storage page asks for its first page and offers its sort orders
        assertNotNull(sentOf(sent, BusinessProtocols.SendPacket1004.class));
        assertTrue(AppRunner.shows(window, "销量"));

        ((ViewPager) screen.findViewById(R.id.pager_goods)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // Paging to the second tab must send SendPacket1006; the 1007 answer then carries one sold
        // item as JSON, and its title must show.
        assertNotNull(sentOf(sent, BusinessProtocols.SendPacket1006.class));
        BusinessProtocols.RecvPacket1007 history = new BusinessProtocols.RecvPacket1007();
        // Code 1, total 1 and a single data entry; the title Sold mug is the text checked.
        history.result = "{\"code\":1,\"total\":1,\"data\":[{\"itemId\":\"9\",\"title\":\"Sold mug\",\"price\":\"9.9\"}]}";
        receive(history);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppRunner.shows(window, "Sold mug"));
    }

    @Test
    public void theGiftModuleAttachesTheLevelUpTipAndANobleCardBringsTheLevelUpPanelWithTheLevelsText() throws Exception {
        View screen = openLiveRoom();
        // the tip sits hidden by the gift button: nothing in the app turns its noble tips on
        View tip = screen.findViewById(R.id.gift_level_up_root);
        // The tip's view exists with its gift icon even though it is gone.
        assertNotNull(tip.findViewById(R.id.iv_icon_gift));
        assertEquals(View.GONE, tip.getVisibility());

        // the own noble card of a noble level replaces it with the level-up panel and the level's text
        NobleCoreHelper.NobleGrowupCardRsp card = new NobleCoreHelper.NobleGrowupCardRsp();
        // The card is for uid 42, the own user played in startApp, at noble level 3.
        card.uid = new Uint32(42);
        card.nobleLevel = new Uint32(3);
        CoreManager.notifyClients(IEntClient.class, "onReceive", card);
        // the panel's level-up animation loops until the gift button is pressed: run its start alone
        for (int task = 0; task < 20 && !AppRunner.shows(screen, EntIdentity.getNobleLevelText()); task++) {
            ShadowLooper.runMainLooperOneTask();
        }
        assertTrue(AppRunner.shows(screen, EntIdentity.getNobleLevelText()));
    }

    /** Waits for the download and unzip threads while the main looper runs what they post. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of an idle followed by a 20 ms sleep, about ten seconds, give the
        // background threads time to post; on timeout it simply returns and the caller's next
        // check reports it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static <T extends View> T firstOf(View view, Class<T> type) {
        // Depth-first, parent before children; returns the first view of the type, or null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean clickFirstItem(View view) {
        // Clicks the first view in depth-first order that has a click listener and reports whether
        // a click happened; false means nothing in the tree is clickable.
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirstItem(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the turntable screen as the app does and gives the entry answer (open, one gift, one one-draw page),
     * whose config zip is served here; returns the turntable once the download and unzip show it.
     */
    private static View turntableFromItsDownloadedConfig() throws Exception {
        // A zip with one entry, gift.png, holding 2048 zero bytes; the entry name matches pos1 in
        // page_cfg_1.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
            out.putNextEntry(new java.util.zip.ZipEntry("gift.png"));
            out.write(new byte[2048]);
        }
        // Port 0 lets the system pick a free loopback port; every request path gets the same zip
        // with status 200.
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            android.app.Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
            NavigationUtils.toTurnTableAttached(host);
            android.content.Intent next = shadowOf(host).getNextStartedActivity();
            FragmentActivity screen = AppRunner.screen(Robolectric.buildActivity(TurnTableAttachedActivity.class, next)).setup().get();
            TurnTableProtocol.TurnTableResponse entry = new TurnTableProtocol.TurnTableResponse();
            entry.secondaryId = new Uint32(42);
            entry.result = new Uint32(0);
            // System.nanoTime gives each call a fresh config version and zip file name.
            entry.extendInfo.put("cfg_version", String.valueOf(System.nanoTime()));
            entry.extendInfo.put("status", "1");
            entry.extendInfo.put("zip_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/tt_" + System.nanoTime() + ".zip");
            // One gift with its name and tips, and one page costing 20 for a single draw whose
            // first slot shows gift.png from the zip.
            entry.extendInfo.put("giftlist1", "id=7,type=1,name=Lucky star,num=2,tips=Spin to win");
            entry.extendInfo.put("page_cfg_1", "cost=20,times=1,cost_type=20,pos1=gift.png");
            entry.extendInfo.put("fast_times", "1");
            entry.extendInfo.put("money_num", "20");
            receive(entry);
            // Waits until the turntable fragment is attached; only after that does finally stop
            // the server.
            await(() -> screen.getSupportFragmentManager().findFragmentByTag("turntablecomponent") != null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return screen.getSupportFragmentManager().findFragmentByTag("turntablecomponent").getView();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theTurntableOpensOnceItsConfigZipIsDownloadedAndAGiftItemShowsItsNotice() throws Exception {
        View table = turntableFromItsDownloadedConfig();
        // The first clickable view inside the gift list is the gift item, and its click must open
        // the notice.
        assertTrue(clickFirstItem(firstOf(table, HListView.class)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the notice box opens over the turntable's window with the gift's name and tips
        assertTrue(AppRunner.shows(table.getRootView(), "Lucky star"));
        assertTrue(AppRunner.shows(table.getRootView(), "Spin to win"));
    }

    @Test
    public void aWinningDrawTurnsTheWheelAndShowsThePrizeWhenItStops() throws Exception {
        View table = turntableFromItsDownloadedConfig();
        ViewGroup wheel = firstOf(table, com.yy.mobile.ui.turntable.TurntableView.class);
        // Every clickable ImageView child of the wheel is clicked to start a draw before the draw
        // answer arrives.
        for (int i = 0; i < wheel.getChildCount(); i++) {
            if (wheel.getChildAt(i) instanceof android.widget.ImageView && wheel.getChildAt(i).hasOnClickListeners()) {
                wheel.getChildAt(i).performClick();
            }
        }
        // A draw answer with result 0 and the banner text; while the wheel turns, the in-progress
        // text shows and the banner does not.
        TurnTableProtocol.TurnTableResponse draw = new TurnTableProtocol.TurnTableResponse();
        draw.secondaryId = new Uint32(15);
        draw.result = new Uint32(0);
        draw.extendInfo.put("cost_type", "20");
        draw.extendInfo.put("showId", "3");
        draw.extendInfo.put("banner", "You won a Lucky star");
        receive(draw);
        assertTrue(AppRunner.shows(table.getRootView(), "抽奖中"));
        assertTrue(!AppRunner.shows(table.getRootView(), "You won a Lucky star"));
        // the wheel's render thread turns it to the won slot; its stop brings the prize's banner
        await(() -> AppRunner.shows(table.getRootView(), "You won a Lucky star"));
        assertTrue(AppRunner.shows(table.getRootView(), "You won a Lucky star"));
    }
}
