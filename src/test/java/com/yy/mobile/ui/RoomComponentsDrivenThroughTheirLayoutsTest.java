/*
 * Drives the entertainment room's components through their own layouts, much as a user would, with
 * the server side played. Setup plays a channel controller in mic-queue entertainment mode and a
 * signed-in user 42, and records every outgoing EntSends packet in sent. Server answers enter
 * through receive as IEntClient onReceive calls, and taps go through tap, which first requires the
 * view to be on screen. Tests that need the real channel core call PlayedCores.restore, join
 * channel 1001/2002 and feed the session's answers directly, then leave the channel and
 * deinitialise the SDK in finally. The tests check the screen text or look for the expected
 * request type in sent.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.business.BusinessProtocols;
import com.yy.mobile.ui.business.ShelvesActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.module.vote.core.VoteProtocol;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.bratevik.outlet.OutletPackets;
import com.yy.mobile.ui.mic.AbstractMicOrderComponent;
import com.yy.mobile.ui.mic.AbstractOnLineComponent;
import com.yy.mobile.ui.mic.MicOnlineViewPagerComponent;
import com.garvato.core.redpacket.RedPacketProtocols;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.utils.DensityUtils;
import org.robolectric.android.controller.ActivityController;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.yy.mobile.ui.chatemotion.ChatEmotionComponent;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.pay.PayProtocols;
import com.ixnofen.host.AppRunner;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.ylink.TemplateConfigs;
import com.yy.mobile.yyprotocol.core.Uint32;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The room's gift bag and amount list, chat list, red packets, mic list, votes and shelves, each driven through
 * the room's own layouts as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomComponentsDrivenThroughTheirLayoutsTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Filled by EntSends.recordInto in setup; tests search it for the request type they expect a
     * tap to send.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        EntSends.recordInto(sent);
        // The played channel is top 1000, sub 1001, entertainment type in mic-queue mode, with top
        // mic 77 and state In_Channel; tests that join a real channel drop this with
        // PlayedCores.restore.
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel);
        // The played auth core reports a signed-in user 42 named tester; tests that restore the
        // cores play it again where they need it.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
    }

    private static FragmentActivity hosting(Fragment component) {
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        // commitNow attaches the component at once, and the 3 s idle then runs the work it posts
        // on attach before callers look at its views.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return room;
    }

    /** The entertainment room's component of this id, attached as the room's template attaches it. */
    private static FragmentActivity room(String componentId) {
        // Looks up the entertainment template's config for the given id and hosts its component as
        // a Fragment; an unknown id fails with an AssertionError naming it.
        for (ComponetConfig config : TemplateConfigs.getTemplateConfig("entertainment").componetConfigs) {
            if (componentId.equals(config.componentId)) {
                return hosting((Fragment) config.component);
            }
        }
        throw new AssertionError("no " + componentId);
    }

    private static void receive(ProtoHeaderBase answer) {
        // Every server answer reaches the components through the IEntClient listeners, then one
        // second of idling lets them redraw.
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void tap(View view) {
        // Asserting onScreen first makes a hidden or off-screen control fail the test instead of
        // being clicked through performClick.
        assertTrue(AppRunner.onScreen(view));
        view.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theGiftPanelsBagTabShowsTheBagAndBalanceAndTheAmountListChecksATypedAmount() throws Exception {
        // A free gift of type 520 named Clover is added and the bag holds 3 of it, keyed by the
        // string "520"; the finally removes type 520 from the parser's free gifts so later tests
        // do not see it.
        GiftConfigParser.FreeGiftConfigItem free = new GiftConfigParser.FreeGiftConfigItem();
        free.type = 520;
        free.name = "Clover";
        free.isAvaliable = true;
        GiftConfigParser.getInstance().addItems(List.of(free));
        Map<String, String> bag = new HashMap<>();
        bag.put("520", "3");
        CoreManager.getCore(IGiftCore.class).getGiftContainer().setFreeGiftProps(bag);
        try {
            FragmentActivity activity = room("basic_live_money_component");
            tap(activity.findViewById(R.id.icon_gift));
            View root = activity.getWindow().getDecorView();
            tap(activity.findViewById(R.id.tab_bag));
            PayProtocols.PayQueryRequest query = null;
            // The loop keeps overwriting, so the last PayQueryRequest sent wins; none at all fails
            // the assertNotNull.
            for (ProtoHeaderBase p : sent) {
                if (p instanceof PayProtocols.PayQueryRequest) {
                    query = (PayProtocols.PayQueryRequest) p;
                }
            }
            assertNotNull(query);
            // A balance answer with result 0 whose entry under key 2 is "25500"; the bag tab is
            // expected to show that balance as 25.5.
            PayProtocols.PayQueryResponse balance = new PayProtocols.PayQueryResponse();
            balance.resultCode = new Uint32(0);
            Map<Uint32, String> money = new HashMap<>();
            money.put(new Uint32(1), "9");
            money.put(new Uint32(2), "25500");
            balance.infoList.add(money);
            receive(balance);
            assertTrue(AppRunner.shows(root, "余额 25.5"));
            assertTrue(AppRunner.shows(root, "Clover"));
            AppRunner.show(activity);

            tap(activity.findViewById(R.id.fl_amount));
            // The amount list opens as a PopupWindow, fetched as the application's latest, whose
            // content view is the ListView of amounts.
            android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ListView amounts = (ListView) popup.getContentView();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(amounts.getAdapter().getCount() > 1);
            // The first entry is expected to open the typed-amount dialog, taken as the latest
            // dialog shown.
            amounts.performItemClick(amounts.getAdapter().getView(0, null, amounts), 0, 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            EditText input = dialog.findViewById(R.id.et_input_text);
            // An empty amount must give the empty-amount toast, and 9999 a toast starting with the
            // at-most-per-send message.
            input.setText("");
            tap(dialog.findViewById(R.id.btn_ok));
            assertEquals(activity.getString(R.string.empty_gift_amount_text), ShadowToast.getTextOfLatestToast());
            input.setText("9999");
            tap(dialog.findViewById(R.id.btn_ok));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("一次至多送"));
        } finally {
            GiftConfigParser.getInstance().getItemsByType(GiftConfigType.FreeGift).keySet().remove(520);
        }
    }

    @Test
    public void anotherUsersChatLineFromTheSignalServerShowsInTheRoomsChatList() throws Exception {
        // Restoring the played cores lets the real ChannelController join 1001/2002 and hear the
        // session's answers.
        PlayedCores.restore();
        ChannelController core = CoreManager.getChannelController();
        core.joinChannel(1001L, 2002L, "", "test", null);
        Session session = (Session) SdkFacade.getInstance().getCallback();
        // The chat component is hosted before the join answer arrives, so it is already listening
        // when the chat line comes in.
        FragmentActivity activity = hosting(ChatEmotionComponent.newInstance());
        try {
            session.notifyListeners(ChannelJoinTest.joinAnswer(1001L, 2002L));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            session.notifyListeners(ChannelJoinTest.chatLine(1001L, 2002L, 78L, "visitor", "good evening room"));
            View list = activity.findViewById(R.id.basic_live_plugin_chat_screen);
            // The chat model batches lines on its own worker thread before the list gets them.
            for (int i = 0; i < 50 && !AppRunner.shows(list, "visitor good evening room"); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            assertTrue(AppRunner.shows(list, "visitor good evening room"));
            assertTrue(AppRunner.onScreen(list));
        } finally {
            // The finally leaves the channel and deinitialises the SDK even when an assertion
            // fails, so the next test starts unjoined.
            core.leaveChannel();
            SdkFacade.getInstance().deInit();
        }
    }

    @Test
    public void aRedPacketInTheMobileLiveRoomShowsItsRobButtonAndAGrabGoesOut() throws Exception {
        // After restoring, the recorder and the signed-in user are set again, since restore drops
        // what setup had played.
        PlayedCores.restore();
        EntSends.recordInto(sent);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        // Facing 0 and 1 are the back and front cameras in Android's CameraInfo; both are
        // registered so the live room finds a camera of each facing.
        for (int facing = 0; facing < 2; facing++) {
            android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
            camera.facing = facing;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, camera);
        }
        CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(false);
        FragmentActivity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        DensityUtils.getInstance().init(host);
        LiveActivityNavigator.toMobileLiveMShowActivity(host, 1L, 2L);
        ActivityController<MobileLiveMShowActivity> screen = AppRunner.screen(Robolectric.buildActivity(MobileLiveMShowActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity())).setup();
        try {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            MobileLiveMShowActivity room = screen.get();
            android.view.TextureView preview = textureView(room.getWindow().getDecorView());
            // The preview's listener is told directly that a 720x1280 surface is available; a view
            // tree without a TextureView makes textureView return null and this line throw.
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 720, 1280);
            // Starting the live counts down, then the host adds the anchor's components, the gift stream among them.
            room.findViewById(R.id.start_live).performClick();
            // Polls at most 20 times, idling 500 ms each round, until iv_setting exists, taken as
            // the sign that the anchor's components were added.
            for (int i = 0; i < 20 && room.findViewById(R.id.iv_setting) == null; i++) {
                ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            }
            // Two packets, rp-230 and rp-470, both from the nick sender; the rob button of the one
            // shown is tapped below.
            for (String id : new String[]{"rp-230", "rp-470"}) {
                RedPacketProtocols.RedPacketGrabUserRsp packet = new RedPacketProtocols.RedPacketGrabUserRsp();
                packet.redPacketId = id;
                packet.nick = "sender";
                receive(packet);
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppRunner.show(room);
            View root = room.getWindow().getDecorView();
            assertTrue(AppRunner.shows(root, "sender"));
            tap(room.findViewById(R.id.btn_rob));
            assertTrue(sent.stream().anyMatch(p -> p instanceof RedPacketProtocols.GrabRedPacketReq));
        } finally {
            // The finally pauses, stops and destroys the room even when an assertion fails.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theMicListOpensItsOnlinePageAndTheMicOrderPageListsTheQueueAndSendsAJoin() throws Exception {
        PlayedCores.restore();
        ChannelController core = CoreManager.getChannelController();
        core.joinChannel(1001L, 2002L, "", "test", null);
        Session session = (Session) SdkFacade.getInstance().getCallback();
        session.notifyListeners(ChannelJoinTest.joinAnswer(1001L, 2002L));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the channel's info answer: a room in mic-queue mode
        core.getCurrentChannelInfo().channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        core.getCurrentChannelInfo().channelType = ChannelInfo.ChannelType.Ent_Type;
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        List<MicInfo> queue = new ArrayList<>();
        for (String name : new String[]{"alice", "bob"}) {
            MicInfo user = new MicInfo();
            // Uids follow the list size, so alice is 100 and bob 101, the ids named in the queue
            // update below.
            user.uid = queue.size() + 100;
            user.name = name;
            queue.add(user);
        }
        PlayedCores.play(MicInfoCore.class, "getMicInfoList", queue, "getFirstMicInfo", queue.get(0));
        ChannelJoinTest.SignalServer server = new ChannelJoinTest.SignalServer();
        // The session's private protoMgr is swapped for the test's SignalServer by reflection, so
        // packets sent on joining the queue land in server.sent.
        Field sdk = Session.class.getDeclaredField("protoMgr");
        sdk.setAccessible(true);
        sdk.set(session, server);
        try {
            FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
            MicOnlineViewPagerComponent micList = MicOnlineViewPagerComponent.newInstance();
            micList.show(room.getSupportFragmentManager(), "AbstractMicOrderComponent");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View panel = micList.getView();
            // llt_right must bring up the online page and llt_left the mic order page, each found
            // among micList's child fragments.
            tap(panel.findViewById(R.id.llt_right));
            assertNotNull(AppRunner.shownFragment(micList.getChildFragmentManager(), AbstractOnLineComponent.class));
            tap(panel.findViewById(R.id.llt_left));
            AbstractMicOrderComponent order = AppRunner.shownFragment(micList.getChildFragmentManager(), AbstractMicOrderComponent.class);
            // The queue update names uids 100 and 101 in channel 1001/2002, which the order page
            // shows by looking up the played mic list.
            CoreManager.notifyClients(IChannelLinkClient.class, "updateCurrentChannelMicQueue", List.of(100L, 101L), 1001L, 2002L, false);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(AppRunner.shows(order.getView(), "alice"));
            assertTrue(AppRunner.shows(order.getView(), "bob"));
            assertTrue(AppRunner.shows(order.getView(), "抢麦"));
            tap(order.getView().findViewById(R.id.layout_center));
            assertTrue(server.sent.stream().anyMatch(p -> p instanceof OutletPackets.Info0Packet));
        } finally {
            core.leaveChannel();
            SdkFacade.getInstance().deInit();
        }
    }

    @Test
    public void anOpenedVoteShowsItsTitleOptionsAndTicketsAndATicketGivenGoesOut() throws Exception {
        ELModudleConfig.ModuleConfig modules = new ELModudleConfig.ModuleConfig();
        // Only the vote module is loaded, so the hosted LiveComponent runs that module alone.
        modules.modules = new String[]{"vote.VoteModule"};
        FragmentActivity room = hosting(LiveComponent.newInstance(modules));
        VoteProtocol.BroadcastVote vote = new VoteProtocol.BroadcastVote();
        vote.firstBroadcast = new Uint32(1);
        vote.timeLeft = new Uint32(60);
        vote.detail.voteId = new Uint32(7);
        vote.detail.title = "best song";
        // The vote has options A and B with 10 and 4 votes and ticket counts 3 and 2; the screen
        // is expected to show the 3.
        vote.detail.ticketInfo.put(new Uint32(0), new Uint32(3));
        vote.detail.ticketInfo.put(new Uint32(1), new Uint32(2));
        vote.detail.options.put(new Uint32(1), "A");
        vote.detail.options.put(new Uint32(2), "B");
        vote.detail.optionVotes.put(new Uint32(1), new Uint32(10));
        vote.detail.optionVotes.put(new Uint32(2), new Uint32(4));
        receive(vote);
        View root = room.getWindow().getDecorView();
        assertTrue(AppRunner.shows(root, "best song"));
        assertTrue(AppRunner.shows(root, "A"));
        assertTrue(AppRunner.shows(root, "B"));
        assertTrue(AppRunner.shows(root, "3"));
        tap(room.findViewById(R.id.vote_btn));
        // Tapping vote_btn must send a SendVoteReq through EntSends.
        assertTrue(sent.stream().anyMatch(p -> p instanceof VoteProtocol.SendVoteReq));
    }

    @Test
    public void theShelvesListShowsTheServedGoods() throws Exception {
        FragmentActivity caller = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        LiveActivityNavigator.toShelves(caller);
        ShelvesActivity shelves = AppRunner.screen(Robolectric.buildActivity(ShelvesActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity())).setup().get();
        assertTrue(sent.stream().anyMatch(p -> p instanceof BusinessProtocols.SendPacket1010));
        BusinessProtocols.RecvPacket1011 goods = new BusinessProtocols.RecvPacket1011();
        // The served JSON lists two goods, each with a title and price; both titles must then
        // show.
        goods.result = "{\"code\":1,\"total\":2,\"data\":[{\"title\":\"Green tea\",\"price\":\"12.5\"},"
                + "{\"title\":\"Teapot\",\"price\":\"88\"}]}";
        receive(goods);
        View root = shelves.getWindow().getDecorView();
        assertTrue(AppRunner.shows(root, "Green tea"));
        assertTrue(AppRunner.shows(root, "Teapot"));
    }

    @Test
    public void deletingShelfGoodsTakesOffOnlyTheGoodsTheServerDeleted() throws Exception {
        FragmentActivity caller = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        LiveActivityNavigator.toShelves(caller);
        ShelvesActivity shelves = AppRunner.screen(Robolectric.buildActivity(ShelvesActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity())).setup().get();
        BusinessProtocols.RecvPacket1011 goods = new BusinessProtocols.RecvPacket1011();
        // Both goods carry itemId and mallType, the pair the delete answer below names the deleted
        // goods by.
        goods.result = "{\"code\":1,\"total\":2,\"data\":[{\"itemId\":\"11\",\"mallType\":1,\"title\":\"Green tea\"},"
                + "{\"itemId\":\"12\",\"mallType\":1,\"title\":\"Teapot\"}]}";
        receive(goods);
        // The title bar's right view is tapped, then select-all, then delete-selected, in that
        // order, before SendPacket1020 is looked for.
        tap(((SimpleTitleBar) shelves.findViewById(R.id.title_bar_shelves)).getRightView());
        tap(shelves.findViewById(R.id.btn_all_selected));
        tap(shelves.findViewById(R.id.btn_del_selected));
        assertTrue(sent.stream().anyMatch(p -> p instanceof BusinessProtocols.SendPacket1020));
        // The server deleted the tea only; the teapot stays on the shelf.
        BusinessProtocols.RecvPacket1021 deleted = new BusinessProtocols.RecvPacket1021();
        // The answer names only item 11, so only that item's row must leave the list.
        deleted.result = "{\"code\":1,\"count\":1,\"operate\":0,\"itemIds\":[{\"itemId\":\"11\",\"mallType\":1}]}";
        receive(deleted);
        View root = shelves.getWindow().getDecorView();
        assertFalse(AppRunner.shows(root, "Green tea"));
        assertTrue(AppRunner.shows(root, "Teapot"));
    }

    /**
     * Searches depth first, children in index order, and returns the first TextureView met, or
     * null when the tree holds none.
     */
    private static android.view.TextureView textureView(View view) {
        if (view instanceof android.view.TextureView) {
            return (android.view.TextureView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.TextureView found = textureView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
