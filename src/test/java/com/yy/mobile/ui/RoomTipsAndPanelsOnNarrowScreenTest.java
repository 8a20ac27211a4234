/*
 * Runs on a 320 by 470 dp phone and checks the room's tips, its recommendation panel, the private
 * chat, the gift bag and the red packet: where each stands, what it reads and what a tap on it
 * does. Server traffic is faked in three ways: through the SDK session callback, through
 * CoreManager.notifyClients, and through a local HTTP server whose URL is swapped into UriConfig.
 * The bag and red packet tests run inside the core setup of LoadedIconsAndLinkMicApplyListTest and
 * hand its cores back in finally. Every test starts the app, and the teardown closes the screens,
 * leaves the channel and resets the private chat's static visibility flag.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.base.Marshallable;
import com.bratevik.outlet.OutletSessionMessages;
import com.bratevik.sess.Session;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.yy.mobile.ui.privatechat.AbstractPrivateChatComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;

import com.bratevik.outlet.SdkFacade;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.UriConfig;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.redpacket.RedPacketProtocols;
import com.yy.mobile.ui.gift.GiftComponent;
import com.garvato.core.channel.ChannelInfo;
import com.sun.net.httpserver.HttpServer;
import com.ixnofen.host.AnswerServer;
import com.yy.mobile.util.pref.CommonPrefs;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * On a 320 dp phone: the multi-mic tip's 知道了 and the served recommendation stand clear of the room's other tip and buttons, the
 * private chat's rows show their own words, and the bag's count, the audience strip's 更多 and the red packet's 关闭 read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class RoomTipsAndPanelsOnNarrowScreenTest {
    /**
     * Each test needs a freshly started app before it can open a room.
     */
    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        // isPrivateChatVisible is static and outlives the closed activity, so it goes back to
        // false before the next test.
        AbstractPrivateChatComponent.isPrivateChatVisible = false;
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        PlayedCores.restore();
    }

    /** A first visit to the multi-mic page: its mic tip's 知道了 stands clear of the room's slide tip and takes its tap. */
    @Test
    public void theMultiMicTipsButtonTakesItsTapOnAFirstVisit() throws Exception {
        // a first visit: none of the room's tips was seen yet
        for (String seen : new String[] {LiveTemplateActivity.PREF_SLIDE_TIP, LiveTemplateActivity.PREF_SHARE_TIP, "FIRST_ENTER_MULTI_MIC_TIP"}) {
            // All three tip flags are cleared, including the multi-mic tip's key written as a
            // literal, so the page offers every tip.
            CommonPrefs.getInstance().putBoolean(seen, false);
        }
        LiveTemplateActivity page = MobileLiveBottomRowsOnNarrowScreenTest.multiMicPage(false);
        View screen = page.getWindow().getDecorView();
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "MultiMicTips");
        View ok = page.findViewById(R.id.multi_mic_center_tips);
        View slide = page.findViewById(R.id.sliding_img_query_tip);
        // The slide tip must show, or the overlap check below would pass without testing anything.
        assertTrue("the slide tip does not show", AppRunner.onScreen(slide));
        assertFalse("the slide tip covers 知道了", Rect.intersects(EntertainmentRoomOnNarrowScreenTest.at(ok), EntertainmentRoomOnNarrowScreenTest.at(slide)));
        assertTrue("知道了 does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(ok));
        assertTrue("the slide tip does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(slide));
    }

    /** An idle mic-queue room offers the served recommendation over its video, clear of the room's buttons. */
    @Test
    public void theServedRecommendationStandsOverTheVideoClearOfTheButtons() throws Exception {
        // The server gives every request the same body, whatever its address: code 0 and two
        // type-2 entries with empty thumbs.
        HttpServer server = AnswerServer.start(address -> "{\"code\":0,\"message\":\"success\",\"data\":{\"owneruid\":77,\"content\":["
                + "{\"type\":2,\"name\":\"Amy\",\"title\":\"evening show\",\"users\":\"12\",\"thumb\":\"\"},"
                + "{\"type\":2,\"name\":\"Ben\",\"title\":\"morning show\",\"users\":\"8\",\"thumb\":\"\"}]}}");
        // The static URL is saved and pointed at the local server; the finally block puts it back
        // even if an assertion fails.
        String given = UriConfig.OFFLINE_RECOMMEND_URL;
        try {
            UriConfig.OFFLINE_RECOMMEND_URL = AnswerServer.base(server) + "/live/offlinerecommend/";
            LiveTemplateActivity room = EntertainmentRoomOnNarrowScreenTest.room().get();
            // the server's channel info: the room runs its mic queue, with nobody on the mic
            ChannelInfo channel = CoreManager.getChannelController().getCurrentChannelInfo();
            // The current ChannelInfo is changed in place to mic-queue mode, and the clients are
            // told, as if the server had updated it.
            channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
            CoreManager.notifyClients(IChannelLinkClient.class, "updateCurrentChannelInfo", channel);
            View panel = room.findViewById(R.id.basic_live_content_recommend_componet);
            // Each poll idles the main looper for a second so the fetch's posted work runs, until
            // the panel shows the first served name.
            LoadedIconsAndLinkMicApplyListTest.waitFor(() -> {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return panel.isShown() && AppRunner.shows(panel, "Amy");
            });
            View screen = room.getWindow().getDecorView();
            ProfileAndGalleryControlsShowTheirContentTest.png(screen, "Recommendation");
            // the code's placement: the video's size at the video's top margin, whole on the screen
            View cards = ((ViewGroup) panel).getChildAt(0);
            Rect shown = EntertainmentRoomOnNarrowScreenTest.at(cards);
            // The cards must be unclipped, and their top margin must equal their on-screen top. A
            // top margin of 120 must show at y 120.
            assertTrue("the panel is cut to " + shown, shown.width() == cards.getWidth() && shown.height() == cards.getHeight()
                    && ((ViewGroup.MarginLayoutParams) cards.getLayoutParams()).topMargin == shown.top);
            // The panel may not overlap the button row, the exit button or the channel id.
            for (int button : new int[] {R.id.button_row, R.id.btn_exit_portrait, R.id.channel_id}) {
                View covered = room.findViewById(button);
                assertFalse("the panel " + shown + " covers " + covered, Rect.intersects(shown, EntertainmentRoomOnNarrowScreenTest.at(covered)));
            }
            EntertainmentRoomOnNarrowScreenTest.eachButtonTakesItsTap(room);
        } finally {
            // Stopping the server with no delay frees its port for later tests.
            server.stop(0);
            UriConfig.OFFLINE_RECOMMEND_URL = given;
        }
    }

    /** The server's private line from guestB (78) to the viewer in 1000/1001, or its answer to the viewer's own line to 78 (reason 0). */
    private static void served(OutletSessionMessages.BaseRes answer, String text, boolean own) throws Exception {
        // The answer is filled only by unmarshalling these bytes, so the order and width of each
        // push decide which field each value lands in.
        Marshallable wire = new Marshallable();
        // A sent line carries its JSON (text, recipient guestB, sid 1001) in this string; a
        // received line leaves it empty.
        wire.pushString16(own ? "{\"text\":\"" + text + "\",\"toNickname\":\"guestB\",\"sid\":1001}" : "");
        wire.pushInt(1000L);
        wire.pushInt(1001L);
        wire.pushInt(78L);
        if (own) {
            // The two zero ints fill the reply slots, which are the reason 0 that the doc comment
            // mentions.
            wire.pushInt(0);
            wire.pushInt(0);
        } else {
            // A received line carries its words as UTF-16LE bytes and the sender's nickname as
            // UTF-8 bytes.
            wire.pushBytes(text.getBytes("utf-16LE"));
            wire.pushBytes("guestB".getBytes("utf-8"));
        }
        answer.unmarshall(wire.marshall());
        ((Session) SdkFacade.getInstance().getCallback()).notifyListeners(answer);
        // The one-second idle lets the chat show the delivered line before the caller goes on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The room menu's private chat: guestB's line, then two of one's own; each row shows its own sender and words, and 发送 reads. */
    @Test
    public void eachPrivateChatRowShowsItsOwnWordsAndTheReceivedOneTakesItsTap() throws Exception {
        LiveTemplateActivity room = EntertainmentRoomOnNarrowScreenTest.room().get();
        // The received line comes before the chat opens, so it has to appear as row 0 once the
        // chat opens.
        served(new OutletSessionMessages.NickTextNotify(), "hi from guestB", false);
        ChatInputControlsTest.tap(room.getWindow().getDecorView(), R.id.btn_slide_menu_portrait);
        GridView menu = room.findViewById(R.id.grid_function_option);
        // The menu entry is found by its adapter item's action tag, and the child view at the same
        // position is tapped.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("PRIVATECHAT".equals(((FunctionAction) menu.getAdapter().getItem(i)).actionTag)) {
                MobileLiveBottomRowsOnNarrowScreenTest.tap(room, menu.getChildAt(i));
            }
        }
        View chat = AppRunner.shownFragment(room.getSupportFragmentManager(), PrivateChatComponent.class).getDialog().getWindow().getDecorView();
        TextView send = chat.findViewById(R.id.btn_send);
        // Each typed line is sent with 发送, then the server's reply for it is served, adding two
        // rows for one's own lines.
        for (String line : new String[] {"hello B", "see you"}) {
            ((TextView) chat.findViewById(R.id.et_input)).setText(line);
            // with words typed, 发送 takes its enabled colours: it reads on them too
            assertTrue("the enabled 发送 does not read", TextColourContrastTest.reads(send.getCurrentTextColor(), send, "PrivateChatTyped"));
            ChatInputControlsTest.tap(chat, R.id.btn_send);
            served(new OutletSessionMessages.ReasonRes(), line, true);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ProfileAndGalleryControlsShowTheirContentTest.png(chat, "PrivateChat");
        ListView rows = chat.findViewById(R.id.lv_chat);
        // Three rows: the one received line and the two sent ones.
        assertEquals(3, rows.getChildCount());
        String[] shown = {"guestB", "hi from guestB", "我对guestB说", "hello B", "我对guestB说", "see you"};
        // Row i must show exactly shown[2i] and shown[2i+1]; row 1, for example, shows 我对guestB说
        // and then hello B.
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            assertEquals("row " + i, Arrays.asList(shown[2 * i], shown[2 * i + 1]), shownTexts(row, new ArrayList<>()));
        }
        assertTrue("the received row does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(rows.getChildAt(0).findViewById(R.id.left_container)));
        TextView close = TextColourContrastTest.shownText(chat, "关闭");
        assertTrue("关闭 does not read", close != null && TextColourContrastTest.reads(close.getCurrentTextColor(), close, "PrivateChat"));
        assertTrue("发送 does not read", TextColourContrastTest.reads(send.getCurrentTextColor(), send, "PrivateChat"));
    }

    /** The bag's served count of a free gift reads on its badge (4.5:1). */
    @Test
    public void theBagsServedCountReadsOnItsBadge() throws Exception {
        // This instance's startApp installs the core setup that inARoom, hosting and receive work
        // with; putBackTheAppsCores undoes it.
        LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();
        cores.startApp();
        try {
            LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
            // the gift config names the free gift; the gift server tells the bag holds three
            GiftConfigParser.FreeGiftConfigItem clover = new GiftConfigParser.FreeGiftConfigItem();
            // Type 540 ties this config item to the bag's key "540" below.
            clover.type = 540;
            clover.name = "Clover";
            clover.isAvaliable = true;
            GiftConfigParser.getInstance().addItems(List.of(clover));
            FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(new GiftComponent());
            ChatInputControlsTest.tap(room.getWindow().getDecorView(), R.id.tab_bag);
            GiftProtocol.MobFreePropsRsp bag = new GiftProtocol.MobFreePropsRsp();
            // The bag reports three of gift 540, so the badge must show "3" in tv_free_gift_count.
            bag.propsInfoArray.put("540", "3");
            LoadedIconsAndLinkMicApplyListTest.receive(bag);
            TextView count = TextColourContrastTest.shownText(room.getWindow().getDecorView(), "3");
            assertTrue("the count does not show", count != null && count.getId() == R.id.tv_free_gift_count);
            assertTrue("the count does not read", TextColourContrastTest.reads(count.getCurrentTextColor(), count, "BagCount"));
        } finally {
            cores.putBackTheAppsCores();
            // the app's bag and gift config forget the clover
            CoreManager.getCore(IGiftCore.class).getGiftContainer().setFreeGiftProps(new HashMap<>());
            GiftConfigParser.getInstance().getItemsByType(GiftConfigType.FreeGift).remove(540);
        }
    }

    /** The audience strip's more and a served red packet's close show a worded button that reads, takes its tap and does its job. */
    @Test
    public void theAudienceMoreAndTheRedPacketCloseShowTheirWords() throws Exception {
        LiveTemplateActivity room = EntertainmentRoomOnNarrowScreenTest.room().get();
        ImageView more = room.findViewById(R.id.audience_icon_more);
        // The 更多 word is looked up among the icon's parent's views, not inside the icon.
        TextView word = TextColourContrastTest.shownText((View) more.getParent(), "更多");
        assertTrue("more shows nothing", more.getDrawable() != null && AppRunner.onScreen(more) && AppRunner.onScreen(word));
        // The word's colour is checked against the ground measured at the icon.
        assertTrue("更多 does not read", TextColourContrastTest.reads(word.getCurrentTextColor(), more, "RoomMore"));
        assertTrue("more does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(more));

        // a room holding the red packet module, where the server hands out a packet
        LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();
        cores.startApp();
        try {
            LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
            // This room is built with only the red packet module, inside the cores that startApp
            // set up.
            FragmentActivity packetRoom = LoadedIconsAndLinkMicApplyListTest.roomWith("redpacket.RedPacketModule");
            RedPacketProtocols.RedPacketGrabUserRsp packet = new RedPacketProtocols.RedPacketGrabUserRsp();
            packet.redPacketId = "rp-54";
            packet.nick = "sender";
            // Receiving the grab reply opens the packet with its close button and its rob button.
            LoadedIconsAndLinkMicApplyListTest.receive(packet);
            TextView close = packetRoom.findViewById(R.id.icon_close);
            ProfileAndGalleryControlsShowTheirContentTest.png(packetRoom.getWindow().getDecorView(), "RedPacketRoom");
            assertTrue("close shows no word", AppRunner.onScreen(close) && AppRunner.shows(close, "关闭"));
            assertTrue("关闭 does not read", TextColourContrastTest.reads(close.getCurrentTextColor(), close, "RedPacketRoom"));
            assertTrue("close does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(close));
            MobileLiveBottomRowsOnNarrowScreenTest.tap(packetRoom, close);
            // Closing must take the rob button off the screen.
            assertFalse("close left the packet open", AppRunner.onScreen(packetRoom.findViewById(R.id.btn_rob)));
        } finally {
            // The app's own cores come back even if an assertion above fails.
            cores.putBackTheAppsCores();
        }
    }

    /** The words the view shows, in order. */
    private static List<String> shownTexts(View view, List<String> into) {
        // Walks depth first, collecting each shown, non-empty TextView's text in layout order.
        // Hidden or empty text views, and views that are neither TextViews nor groups, add
        // nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        // The same list that was passed in is returned, so the recursive calls all fill one list.
        return into;
    }
}
