/*
 * Opens plain or real screens under Robolectric, feeds them served answers through
 * CoreManager.notifyClients, and asserts that parts shown only on those conditions appear or stay
 * hidden. startApp also records every request sent through EntSends into sent, so a test can check
 * what the code asked the server. Each screen built through open is kept in opened and torn down
 * in closeScreens, which then restores the played cores. inChannel plays signed-in user 42 in an
 * entertainment channel, and roomHolding hosts a component in the slot id the room templates use,
 * so a component can be tested without a whole room. The descant tests undo their config change in
 * finally blocks.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveDescantConfig;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.turnchair.TurnChairProtocols;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.basicfunction.DescantEntranceComponent;
import com.yy.mobile.ui.content.ContentRecommendComponent;
import com.yy.mobile.ui.content.LiveContentRecommendInfo;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.plugincenter.PluginCenterComponent;
import com.yy.mobile.ui.swivelChair.SwivelChairActivity;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Room parts that the code shows only on a condition: the swivel chair marquee's served notices, the plug-in
 * center's authority button (not for a non-owner), the content recommendation cards, the descant entrance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConditionalRoomPartsTest {
    /**
     * Filled by EntSends.recordInto in startApp; JUnit makes a fresh instance for each test, so
     * the list only ever holds that test's requests.
     */
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    /**
     * Screens built through open, in opening order, so closeScreens can take each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        EntSends.recordInto(sent);
    }

    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> screen : opened) {
            // Runs the pause, stop and destroy callbacks on each screen, so components unregister
            // before the next test.
            screen.pause().stop().destroy();
        }
        // Runs work posted by the teardown callbacks while the played cores are still in place.
        ShadowLooper.idleMainLooper();
        PlayedCores.restore();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views are laid out
        // when it is returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Signed in as user 42 in channel top/sub. */
    private static void inChannel(long top, long sub) throws Exception {
        // Builds channel top/sub of the entertainment type; anchor 77 is on the top mic and the
        // state is in-channel.
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = top;
        channel.subSid = sub;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
    }

    /** A room screen holding the component in a RelativeLayout slot, as the room templates hold it. */
    private FragmentActivity roomHolding(Fragment component) {
        // A bare screen whose only content is the slot, so the assertions see nothing but the
        // component's views.
        FragmentActivity room = open(FragmentActivity.class, new Intent());
        RelativeLayout slot = new RelativeLayout(room);
        // The slot gets the basic_live_descant id that the fragment transaction adds to; the
        // content recommendation test reuses the same slot.
        slot.setId(R.id.basic_live_descant);
        room.setContentView(slot);
        // commitNow attaches the fragment at once, so its view exists on return; the idle after it
        // runs what the component posted while starting.
        room.getSupportFragmentManager().beginTransaction().add(R.id.basic_live_descant, component).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return room;
    }

    private static void receive(ProtoHeaderBase answer) {
        // Delivers the answer to the IEnt clients as a received message, then idles so the views
        // update before the caller asserts.
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theSwivelChairMarqueeRunsBothServedNotices() throws Exception {
        Activity host = open(Activity.class, new Intent());
        // The navigator starts an intent; the shadow records it and the chair screen is built from
        // it, extras included.
        LiveActivityNavigator.toSwivelChair(host);
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        SwivelChairActivity chair = open(SwivelChairActivity.class, next);
        ViewGroup marquee = chair.findViewById(R.id.turnchair_marque_layout);
        assertFalse("the marquee shows before any notice", marquee.isShown());

        // The JSON holding two notices is packed as a string and decoded back, giving a
        // NoticeListRsp like a served one.
        Packer packer = new Packer();
        packer.pushString("{\"result\":0,\"noticeInfo\":[{\"msg\":\"Ben won 300\"},{\"msg\":\"Cat won 80\"}]}");
        TurnChairProtocols.NoticeListRsp notices = new TurnChairProtocols.NoticeListRsp();
        notices.decode(new Bytes(packer.toBytes()));
        // Notified without idling, so the first notice must be in the marquee straight after
        // delivery.
        CoreManager.notifyClients(IEntClient.class, "onReceive", notices);

        assertTrue("the first notice does not run", AppRunner.shows(marquee, "Ben won 300"));
        // the marquee takes the next notice once the first has scrolled by (Robolectric runs a
        // started animation to its end, moving the clock, so the tasks are stepped one by one)
        for (int task = 0; task < 500 && !AppRunner.holdsText(marquee, "Cat won 80"); task++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        assertTrue("the second notice does not follow", AppRunner.shows(marquee, "Cat won 80"));
        // A height above zero rules out a marquee that is on screen but laid out empty.
        assertTrue("the marquee is not on the screen", AppRunner.onScreen(marquee) && marquee.getHeight() > 0);
    }

    @Test
    public void aNonOwnerSeesNoAuthorityButtonInThePluginCenter() throws Exception {
        inChannel(1000, 1001);
        FragmentActivity room = open(FragmentActivity.class, new Intent());
        // as the room's slide menu opens it: owner rights from the channel's manager flag
        PluginCenterComponent.popupCompnent(room, CoreManager.getChannelController().isSelfAdmin());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The center is found by its tag; a null lookup fails the test when its view is read.
        PluginCenterComponent center = (PluginCenterComponent) room.getSupportFragmentManager().findFragmentByTag("plugincentercomponent");
        View root = center.getView();
        assertTrue(AppRunner.shows(root, "返回"));
        assertFalse("a non-owner sees the authority button", root.findViewById(R.id.authority_management_btn).isShown());
        // Dismisses with state loss allowed, so the dialog does not outlive the test.
        center.dismissAllowingStateLoss();
    }

    @Test
    public void servedRecommendationsShowAsTwoCardsWithExchangeAndAll() throws Exception {
        inChannel(1000, 1001);
        FragmentActivity room = roomHolding(ContentRecommendComponent.newInstance());
        // The root view of the left card's window, so the 换一换 and 全部 labels are found even outside
        // the card layouts.
        View cards = room.findViewById(R.id.rl_cr_layout_left).getRootView();
        // The exchange label must stay hidden until recommendations are served.
        assertFalse(room.findViewById(R.id.tv_cr_exchange).isShown());

        // Serves three items for anchor 77.
        CoreManager.notifyClients(IMediaVideoBasicClient.class, "showContentRecommendComponent", 77L,
                new ArrayList<>(Arrays.asList(item("Amy", "evening show"), item("Ben", "morning show"), item("Cat", "late show"))));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View left = room.findViewById(R.id.rl_cr_layout_left);
        View right = room.findViewById(R.id.rl_cr_layout_right);
        assertTrue(AppRunner.onScreen(left) && AppRunner.onScreen(right));
        // The same top and a left card that ends at or before the right card begins put the two
        // cards side by side.
        assertTrue("the cards stack", left.getTop() == right.getTop() && left.getRight() <= right.getLeft());
        assertTrue(AppRunner.shows(left, "Amy") && AppRunner.shows(right, "Ben"));
        TextView exchange = room.findViewById(R.id.tv_cr_exchange);
        assertTrue(AppRunner.shows(cards, "换一换") && AppRunner.shows(cards, "全部") && AppRunner.onScreen(exchange));

        exchange.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The cards page in twos: three items give Amy and Ben first, then a second page holding
        // Cat alone, so the right card hides.
        assertTrue("换一换 does not page", AppRunner.shows(left, "Cat") && !right.isShown());
    }

    /**
     * Only the name and title vary between items; type, users and thumb are the same for all.
     */
    private static LiveContentRecommendInfo item(String name, String title) {
        LiveContentRecommendInfo info = new LiveContentRecommendInfo();
        info.type = 2;
        info.name = name;
        info.title = title;
        info.users = "12";
        info.thumb = "";
        return info;
    }

    @Test
    public void theDescantEntranceShowsOnARightAnswerAndItsTapAsksToStart() throws Exception {
        // The config is looked up from ConfigService, and the merge adds channel 6300 to its
        // channel list for the test.
        MobileLiveDescantConfig cba = CoreManager.getCore(ConfigService.class).findConfig(MobileLiveDescantConfig.class);
        cba.getData().merge(Collections.singletonMap("cbaChannelList", "[{\"sid\":6300}]"), Collections.emptyMap());
        try {
            inChannel(6300, 6300);
            FragmentActivity room = roomHolding(DescantEntranceComponent.newInstance());
            View entrance = room.findViewById(R.id.cba_entrance_layout);
            assertFalse("the entrance shows before any answer", entrance.isShown());
            // Keeps the last common-data query among the recorded requests, since more than one
            // may have been sent.
            MobileLiveProtocol.PCliQueryCommonDataReq asked = null;
            for (ProtoHeaderBase request : sent) {
                if (request instanceof MobileLiveProtocol.PCliQueryCommonDataReq) {
                    asked = (MobileLiveProtocol.PCliQueryCommonDataReq) request;
                }
            }
            assertNotNull("the room on the CBA list is not asked about", asked);
            // The query must be for channel 6300, the one put on the list.
            assertEquals(6300, asked.tid.intValue());

            // A successful answer for user 42 in channel 6300 with value "1", matching the room
            // and user the test plays.
            MobileLiveProtocol.PCliQueryCommonDataRes answer = new MobileLiveProtocol.PCliQueryCommonDataRes();
            answer.result = new Uint32(0);
            answer.key = new Uint32(0);
            answer.uid = new Uint32(42);
            answer.tid = new Uint32(6300);
            answer.sid = new Uint32(6300);
            answer.value = "1";
            receive(answer);

            assertTrue("a right answer does not show the entrance", AppRunner.onScreen(entrance)
                    && AppRunner.onScreen(room.findViewById(R.id.iv_entrance)) && AppRunner.shows(entrance, "解说"));
            // A full idle with no time limit lets the click's dialog show before the latest dialog
            // is read.
            entrance.performClick();
            ShadowLooper.idleMainLooper();
            Dialog asking = ShadowDialog.getLatestDialog();
            assertTrue(asking.isShowing() && AppRunner.shows(asking.getWindow().getDecorView(), "是否开启解说？"));
            // Dismisses the dialog, so it does not remain as the latest one for a later test.
            asking.dismiss();
        } finally {
            // Clears the list the merge filled, so channel 6300 is off the list for later tests
            // even after a failure.
            cba.getData().enabledChannelList.clear();
        }
    }

    @Test
    public void theDescantEntranceComesBackWhenTheGiftPanelCloses() throws Exception {
        MobileLiveDescantConfig cba = CoreManager.getCore(ConfigService.class).findConfig(MobileLiveDescantConfig.class);
        cba.getData().merge(Collections.singletonMap("cbaChannelList", "[{\"sid\":6300}]"), Collections.emptyMap());
        try {
            inChannel(6300, 6300);
            FragmentActivity room = roomHolding(DescantEntranceComponent.newInstance());
            MobileLiveProtocol.PCliQueryCommonDataRes answer = new MobileLiveProtocol.PCliQueryCommonDataRes();
            answer.result = new Uint32(0);
            answer.key = new Uint32(0);
            answer.uid = new Uint32(42);
            answer.tid = new Uint32(6300);
            answer.sid = new Uint32(6300);
            answer.value = "1";
            receive(answer);
            // Opening and then closing the gift panel must leave the entrance on screen, as the
            // answer above had shown it.
            CoreManager.notifyClients(IGiftUIListener.class, "onGiftUIShow");
            CoreManager.notifyClients(IGiftUIListener.class, "onGiftUIHide");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue("the entrance stays gone", AppRunner.onScreen(room.findViewById(R.id.cba_entrance_layout)));
        } finally {
            cba.getData().enabledChannelList.clear();
        }
    }
}
