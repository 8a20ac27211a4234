/*
 * Robolectric tests that start the app, play core answers through PlayedCores and attach a room
 * component to a bare FragmentActivity. They then feed protocol answers through IEntClient's
 * onReceive and check either the text the screen shows or the requests captured in sent. startApp
 * snapshots CoreManager's two static registries after AppRunner.startApp, and restoreTheAppsCores
 * puts those copies back, so core plays made by one test do not reach the next. Helpers build the
 * hosting screen, find views by their text and follow a started activity's intent. After each step
 * they idle the main looper, so posted work has run before an assertion.
 */
package com.yy.mobile.ui.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.broadcast.RedPacketProtocol;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.emotion.NobleProtocols;
import com.garvato.core.redpacket.RedPacketProtocols;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveProtocols;
import com.garvato.core.truelove.TrueLoveService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.ui.EmptyActivity;
import com.yy.mobile.ui.channelofficialInfo.ChannelInfoComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveNobleJoinAnimation;
import com.yy.mobile.ui.pay.RechareFragment;
import com.yy.mobile.ui.pay.RechargeActivity;
import com.yy.mobile.ui.redpacket.RedPacketManager;
import com.yy.mobile.ui.redpacket.ui.RedPacketAnchorSetPopupComponent;
import com.yy.mobile.ui.programinfo.OfficialProgramInfoComponent;
import com.yy.mobile.ui.turntable.TurnTableAttachedActivity;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.core.TurnTableProtocol;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.richtop.core.RichTopProtocol;
import com.yy.mobile.ui.richtop.ui.RichTopComponent;
import com.yy.mobile.ui.richtop.ui.RichTopFragment;
import com.yy.mobile.ui.richtop.ui.RichTopGiftRecordComponent;
import com.yy.mobile.ui.richtop.ui.RichTopLiveFragment;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.gift.GiftProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.ylink.TemplateConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The live room's gift and revenue features (true-love tips, the gift panel, rich top rankings, recharge, the
 * noble effect, red packets, the turntable), each driven through the room's own components.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftAndRevenueRoomComponentsTest {
    /**
     * Requests the app sends during a test; startApp points EntSends' recording at this list, and
     * tests search it by request class.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    /**
     * Each registry map is itself the key, so identity matters: a HashMap key hashes by contents,
     * and once a test plays cores into a registry its hash changes and get() in
     * restoreTheAppsCores would miss the saved copy.
     */
    private final Map<Map<Object, Object>, Map<Object, Object>> appCores = new IdentityHashMap<>();

    /** The app's cores as the start made them: the played and recorded ones are undone after each test. */
    @SuppressWarnings("unchecked")
    private static List<Map<Object, Object>> coreMaps() throws Exception {
        // Reads CoreManager's private static fields coreClasses and cores by reflection; startApp
        // and restoreTheAppsCores both call this, so they get the same map objects in the same
        // order.
        List<Map<Object, Object>> maps = new ArrayList<>();
        for (String name : new String[]{"coreClasses", "cores"}) {
            Field field = CoreManager.class.getDeclaredField(name);
            field.setAccessible(true);
            maps.add((Map<Object, Object>) field.get(null));
        }
        return maps;
    }

    @Before
    public void startApp() throws Exception {
        // The registries are copied only after the app has started, so the copies hold the cores
        // the start made and none that a test plays later.
        AppRunner.startApp();
        for (Map<Object, Object> map : coreMaps()) {
            appCores.put(map, new HashMap<>(map));
        }
        EntSends.recordInto(sent);
    }

    @After
    public void restoreTheAppsCores() throws Exception {
        for (Map<Object, Object> map : coreMaps()) {
            // Clearing before putAll also removes cores a test added under new keys, not just the
            // ones it replaced.
            map.clear();
            map.putAll(appCores.get(map));
        }
        AppRunner.closeScreens();
    }

    /** A screen holding the component as its content, as a room or template holds it. */
    private static FragmentActivity hosting(Fragment component) {
        // setup takes the built activity through create, start and resume before the fragment is
        // added to the window's content view.
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        // commitNow adds the fragment synchronously, so its view exists right away; the
        // three-second idle then runs the tasks the component posts or delays while it attaches.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return room;
    }

    /** The entertainment room's live component, attached as the room's template attaches it. */
    private static FragmentActivity room() {
        LiveComponent live = null;
        // Looks up the live component among the entertainment template's configs by component id;
        // the loop keeps going after a hit, so with several matches the last one is used.
        for (ComponetConfig config : TemplateConfigs.getTemplateConfig("entertainment").componetConfigs) {
            if ("basic_live_money_component".equals(config.componentId)) {
                live = (LiveComponent) config.component;
            }
        }
        return hosting(live);
    }

    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // The matched TextView is often a label inside a clickable row, so the walk climbs parents
        // to the nearest view with a click listener and clicks that.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View find(View view, String text) {
        // Depth-first search returning the first TextView whose whole text equals the string;
        // partial matches do not count, and null means nothing matched.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The signed-in user 42 in channel 1000/1001, an entertainment channel with anchor 77 on the top mic. */
    private static void inAnEntertainmentChannel() throws Exception {
        // Top channel 1000 and sub channel 1001 match the ids the rich top answer carries, and top
        // mic 77 is the receiver the gift test expects.
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel);
        // User id 42 is the one the true-love check below asks about.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
    }

    @Test
    public void theRoomsTreasureModuleShowsTheTrueLoveTipsTheTrueLoveServiceAnswers() throws Exception {
        inAnEntertainmentChannel();
        FragmentActivity activity = room();
        View root = activity.getWindow().getDecorView();

        // A value answer of 15 through the entertainment client should appear as the plain number
        // in the treasure module.
        TrueLoveProtocols.ValueRsp points = new TrueLoveProtocols.ValueRsp();
        points.value = new Uint32(15);
        receive(points);
        assertTrue(AppRunner.shows(root, "每周分享主播直播间"));
        assertTrue(AppRunner.shows(root, "15"));

        // the anchors the user is a true-love fan of, then the service's check of the one on the mic
        TrueLoveProtocols.UidInfoMapRsp fans = new TrueLoveProtocols.UidInfoMapRsp();
        TrueLoveData.AnchorInfo anchor = new TrueLoveData.AnchorInfo();
        // The fan map keys anchor 77, the top-mic anchor, with top channel 1000 and three days
        // left; those three days appear in the tip text asserted below.
        anchor.topSid = new Uint32(1000);
        anchor.leftDay = new Uint32(3);
        fans.infoMap.put(new Uint32(77), anchor);
        receive(fans);
        // The service is asked directly about user 42 and anchor 77; the five-minute idle runs any
        // delayed handling before the tip is looked for.
        CoreManager.getCore(TrueLoveService.class).hasLoveRelation(42L, 77L);
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertTrue(AppRunner.shows(root, "3天后"));
        // the treasure tip is attached with them; no file shows it (showTip has no caller)
        assertNotNull(activity.findViewById(R.id.treasure_new_tv1));
    }

    @Test
    public void theGiftPanelListsTheConfiguredGiftsAndSendsTheChosenOne() throws Exception {
        inAnEntertainmentChannel();
        // Two paid gifts, types 300 and 301, named Rose 0 and Rose 1 and each priced 10, go into
        // the shared parser before the room opens.
        List<GiftConfigParser.PaidGiftConfigItem> gifts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            GiftConfigParser.PaidGiftConfigItem gift = new GiftConfigParser.PaidGiftConfigItem();
            gift.type = 300 + i;
            gift.name = "Rose " + i;
            gift.price = 10;
            gifts.add(gift);
        }
        GiftConfigParser.getInstance().addItems(gifts);
        try {
            sendTheChosenGift();
        } finally {
            // The parser outlives the test, so its paid-gift entries 300 and 301 are dropped in
            // finally even when an assertion inside failed.
            GiftConfigParser.getInstance().getItemsByType(GiftConfigType.PaidGift).keySet().removeAll(List.of(300, 301));
        }
    }

    private void sendTheChosenGift() {
        FragmentActivity activity = room();
        // The gift icon opens the panel; clicking Rose 1 selects type 301, and the send button
        // should then record a PSendGiftReq.
        activity.findViewById(R.id.icon_gift).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        assertTrue(AppRunner.shows(root, "Rose 0"));
        click(root, "Rose 1");
        activity.findViewById(R.id.fl_send_gift).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        GiftProtocol.PSendGiftReq req = null;
        // If several send requests were recorded, the last one is checked; 301 is Rose 1's type
        // and 77 is the top-mic anchor from inAnEntertainmentChannel.
        for (ProtoHeaderBase p : sent) {
            if (p instanceof GiftProtocol.PSendGiftReq) {
                req = (GiftProtocol.PSendGiftReq) p;
            }
        }
        assertNotNull(req);
        assertEquals(301, req.type.intValue());
        assertEquals(77, req.toId.intValue());
    }

    private static <T extends Activity> T follow(Activity host, Class<T> type) {
        // The started intent is checked for the expected class name first, then that same intent
        // builds the activity so its extras reach it.
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = AppRunner.screen(Robolectric.buildActivity(type, next)).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    private static void receive(ProtoHeaderBase answer) {
        // Hands the answer to every registered IEntClient's onReceive, as an incoming packet would
        // arrive, then idles one second for what the handlers post.
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A room whose live component creates the named room module, as the room's live component does. */
    private static FragmentActivity roomWith(String module) {
        // The module config names just one module, so only that module is built into the live
        // component.
        ELModudleConfig.ModuleConfig modules = new ELModudleConfig.ModuleConfig();
        modules.modules = new String[]{module};
        return hosting(LiveComponent.newInstance(modules));
    }

    /** Taps the room's rich top and gives the ranking pages of the list it opens. */
    private static List<Fragment> rankingPages(FragmentActivity room) {
        // The rich top click adds a RichTopFragment; its child fragments are the ranking pages, in
        // the order the child fragment manager holds them.
        room.findViewById(R.id.new_richtop_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Fragment shown : room.getSupportFragmentManager().getFragments()) {
            if (shown instanceof RichTopFragment) {
                return shown.getChildFragmentManager().getFragments();
            }
        }
        throw new AssertionError("no ranking list opened");
    }

    private static void assertShownPages(List<Fragment> pages, Class<?>... types) {
        // Page count and order must both match the classes given, and each page must have created
        // its view.
        assertEquals(types.length, pages.size());
        for (int i = 0; i < types.length; i++) {
            assertTrue(types[i].isInstance(pages.get(i)));
            assertNotNull(pages.get(i).getView());
        }
    }

    @Test
    public void theRichTopOfALiveAnchorShowsTheLiveCountAndOpensTheLiveAndWeekRankings() throws Exception {
        inAnEntertainmentChannel();
        FragmentActivity room = roomWith("richtop.RichTopModule");
        RichTopProtocol.LiveCountResponse live = new RichTopProtocol.LiveCountResponse();
        // Channel ids 1000 and 1001 match the channel played in inAnEntertainmentChannel; the
        // count 12345 is expected back with a grouping separator, as 12,345.
        live.topCid = 1000;
        live.subCid = 1001;
        live.hasLiveRichTop = new Uint32(1);
        live.count = new Uint32(12345);
        receive(live);
        assertTrue(AppRunner.shows(room.getWindow().getDecorView(), "12,345"));
        // For a viewer of a live anchor the pages are the live ranking, then the ranking
        // component.
        assertShownPages(rankingPages(room), RichTopLiveFragment.class, RichTopComponent.class);
    }

    @Test
    public void theBroadcastingAnchorsRichTopOpensTheRankingAndTheGiftRecordAndHoldsTheNobleSaleNotice() throws Exception {
        inAnEntertainmentChannel();
        // The user id is played as 77, the top-mic anchor's own id, and the mobile live core
        // reports broadcasting, so the room sees its own anchor on air.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 77L);
        PlayedCores.play(MobileLiveCore.class, "isLiveBroadcasting", true);
        FragmentActivity room = roomWith("richtop.RichTopModule");
        // the noble-sale notice, attached hidden to the screen's content (no core raises its event)
        assertNotNull(room.findViewById(R.id.tv_tip));
        // For the broadcasting anchor the pages are the ranking component, then the gift record.
        assertShownPages(rankingPages(room), RichTopComponent.class, RichTopGiftRecordComponent.class);
    }

    @Test
    public void aRankingPulledToRefreshOutsideAChannelStopsRefreshing() throws Exception {
        // No channel is played here; after setRefreshing and one idle second the list must have
        // left its refreshing state.
        FragmentActivity room = hosting(RichTopComponent.newInstance());
        PullToRefreshListView list = (PullToRefreshListView) room.findViewById(R.id.list_contribution);
        list.setRefreshing();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(list.isRefreshing());
    }


    @Test
    public void theRechargeScreenHostsTheRechargeFragment() throws Exception {
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        // The navigator's started intent is followed into RechargeActivity.
        NavigationUtils.toRechargeActivity(host, false);
        FragmentActivity screen = follow(host, RechargeActivity.class);
        // The recharge fragment sits in the layout_recharge container, and its view must be on
        // screen.
        Fragment recharge = screen.getSupportFragmentManager().findFragmentById(R.id.layout_recharge);
        assertTrue(recharge instanceof RechareFragment);
        assertTrue(recharge.getView().isShown());
    }

    @Test
    public void theOfficialChannelsProgramInfoOpensTheChannelInfoWithItsRichTop() throws Exception {
        inAnEntertainmentChannel();
        FragmentActivity room = hosting(OfficialProgramInfoComponent.newInstance());
        // Clicking the program text opens the channel info as a child fragment of the program info
        // component, found by its tag.
        room.findViewById(R.id.program_info_txt).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Index 0 is the program info component, the only fragment hosting added.
        Fragment programInfo = room.getSupportFragmentManager().getFragments().get(0);
        Fragment channelInfo = programInfo.getChildFragmentManager().findFragmentByTag(ChannelInfoComponent.TAG);
        assertTrue(channelInfo.getView().findViewById(R.id.more_rich_top).isShown());
    }

    @Test
    public void aNobleBoughtInTheRoomPlaysTheNobleEffectWithTheBuyersName() throws Exception {
        FragmentActivity room = hosting(new MobileLiveNobleJoinAnimation());
        // A noble info answer for uid 5 at level 4; the nick is what the effect must show.
        NobleProtocols.NobleInfoProtocol noble = new NobleProtocols.NobleInfoProtocol();
        noble.nobleUid = new Uint32(5);
        noble.nobleLevel = new Uint32(4);
        noble.nobleNick = "Knight";
        receive(noble);
        assertTrue(AppRunner.shows(room.getWindow().getDecorView(), "Knight"));
    }

    @Test
    public void aDiamondRedPacketReminderShowsInTheRoomsBroadcastBanner() throws Exception {
        // The room holds only the broadcast module, and the remind text must appear verbatim in
        // its banner.
        FragmentActivity room = roomWith("DiamondBroadcastModule.ui.FullSeviceBoradCastModule");
        RedPacketProtocol.RedPacketDiamondRemindBroadcast remind = new RedPacketProtocol.RedPacketDiamondRemindBroadcast();
        remind.remindText = "A diamond red packet is waiting";
        receive(remind);
        assertTrue(AppRunner.shows(room.getWindow().getDecorView(), "A diamond red packet is waiting"));
    }

    @Test
    public void aTurntableDrawRefusedForWantOfTicketsIsShownOnTheTurntable() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        NavigationUtils.toTurnTableAttached(host);
        FragmentActivity screen = follow(host, TurnTableAttachedActivity.class);
        // the turntable's config is unpacked: the entry controller opens the turntable
        CoreManager.notifyClients(IChannelTurntableClient.class, "onShowTurnTable",
                RuntimeEnvironment.getApplication().getCacheDir().getPath());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Once the turntable is opened, its fragment is found by the tag turntablecomponent.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("turntablecomponent"));

        // A draw answer with secondary id 15 and result 12 is fed in; the refusal text is looked
        // for in the most recent dialog rather than on the screen.
        TurnTableProtocol.TurnTableResponse draw = new TurnTableProtocol.TurnTableResponse();
        draw.secondaryId = new Uint32(15);
        draw.result = new Uint32(12);
        receive(draw);
        assertTrue(AppRunner.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抽奖券不足"));
    }

    @Test
    public void aRedPacketSentInTheRoomIsGrabbedAndTheGrabbedMoneyShown() throws Exception {
        // User 11 is the one the detail answer below names as receiver and grabber.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 11L);
        FragmentActivity room = roomWith("redpacket.RedPacketModule");
        RedPacketProtocols.RedPacketGrabUserRsp packet = new RedPacketProtocols.RedPacketGrabUserRsp();
        // The grab user answer carries packet id rp-1 and the sender's nick, which the module must
        // show.
        packet.redPacketId = "rp-1";
        packet.nick = "sender";
        receive(packet);
        assertTrue(AppRunner.shows(room.getWindow().getDecorView(), "sender"));
        // Right after the rob click, with no idle, a GrabRedPacketReq must already be among the
        // recorded requests.
        room.findViewById(R.id.btn_rob).performClick();
        assertTrue(sent.stream().anyMatch(p -> p instanceof RedPacketProtocols.GrabRedPacketReq));

        // The detail names user 11 as receiver of 110 and lists the same user as a grabber of 110
        // for packet rp-1; after five idle seconds the amount must show.
        RedPacketProtocols.RedPacketDetailRsp detail = new RedPacketProtocols.RedPacketDetailRsp();
        detail.toUid = new Uint32(11);
        detail.money = new Uint32(110);
        detail.redPacketInfo.put("id", "rp-1");
        Map<String, String> grabber = new HashMap<>();
        grabber.put("uid", "11");
        grabber.put("money", "110");
        detail.grabUserList.add(grabber);
        receive(detail);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(AppRunner.shows(room.getWindow().getDecorView(), "110"));
    }

    @Test
    public void theAnchorsRedPacketAsksForTheAmountTyped() throws Exception {
        inAnEntertainmentChannel();
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        // The anchor's set panel is shown directly on a bare screen and fetched as the shown
        // RedPacketAnchorSetPopupComponent.
        RedPacketManager.getInstance().showSetComponent(room, 2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View panel = AppRunner.shownFragment(room.getSupportFragmentManager(), RedPacketAnchorSetPopupComponent.class).getView();
        ((TextView) panel.findViewById(R.id.redpacket_set_size_value)).setText("1");
        ((TextView) panel.findViewById(R.id.redpacket_set_money_value)).setText("16.3");
        ((TextView) panel.findViewById(R.id.redpacket_set_cmd_value)).setText("hello");
        // Size 1, money 16.3 and a command text are typed before the send button is pressed.
        panel.findViewById(R.id.redpacket_set_send_btn).performClick();
        // The first recorded RedPacketReq is taken; get() throws if none was sent.
        RedPacketProtocols.RedPacketReq asked = (RedPacketProtocols.RedPacketReq) sent.stream()
                .filter(p -> p instanceof RedPacketProtocols.RedPacketReq).findFirst().get();
        // The typed 16.3 is asked for as 16300, that is 16.3 times 1000.
        assertEquals(16300L, asked.totalAmount.longValue());
    }
}
