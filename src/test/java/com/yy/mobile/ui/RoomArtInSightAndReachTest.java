/*
 * Checks that the room's gift button, loading video and red packet draw and leave the controls
 * around them visible and tappable. micQueueRoom plays the mic core so anchor 77 is the first and
 * only mic, opens the entertainment room, feeds a marshalled slot-list answer to the session's
 * listeners, then idles until the channel reads as entertainment type. Each test compares screen
 * captures with a view shown, hidden or pressed, compares on-screen rectangles, and ends by
 * tapping. Teardown closes the screens, leaves the channel, deinitialises the SDK and restores the
 * played cores, in that order.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.EntertainmentRoomOnNarrowScreenTest.at;
import static com.yy.mobile.ui.EntertainmentRoomOnNarrowScreenTest.takesItsTap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratevik.base.Marshallable;
import com.bratevik.outlet.OutletSessionMessages;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.channel.micinfo.MicInfoCore;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.redpacket.RedPacketProtocols;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.meidabasicvideoview.MediaVideoViewSite;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The room's art (the gift button, the loading video under the public chat background, the red packet) shows and
 * leaves the room under it in sight and reach.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomArtInSightAndReachTest {
    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void leave() throws Exception {
        // Screens close first, and PlayedCores.restore comes last so the mic answers played by
        // micQueueRoom do not reach later tests.
        AppRunner.closeScreens();
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        PlayedCores.restore();
    }

    /** The entertainment room with the anchor 77 on the mic, in mic-queue mode as the server's channel info answer says. */
    private static LiveTemplateActivity micQueueRoom() throws Exception {
        // The same MicInfo is both the first mic and the only list entry; the list is an ArrayList
        // copy because List.of alone is immutable.
        MicInfo anchor = new MicInfo();
        anchor.uid = 77;
        PlayedCores.play(MicInfoCore.class, "getFirstMicInfo", anchor, "getMicInfoList", new ArrayList<>(List.of(anchor)));
        // The room opens with the played mic answers already in place, before the channel info
        // answer below reaches it.
        LiveTemplateActivity room = EntertainmentRoomOnNarrowScreenTest.room().get();
        // the sub channel's info: channel 1001 on the entertainment template (16777217), style 2 (mic queue)
        Marshallable wire = new Marshallable();
        // The answer is written as raw bytes and read back through SlotListRes.unmarshall, so the
        // session hears a parsed message rather than hand-filled fields.
        wire.pushString16("");
        wire.pushInt(1000);
        wire.pushInt(1001);
        wire.pushInt(1);
        wire.pushInt(3);
        // Each slot is an int key followed by its value's string bytes; for example {275, "2"}
        // pushes 275 and then the bytes of "2".
        for (Object[] slot : new Object[][] {{257, "1001"}, {8196, "16777217"}, {275, "2"}}) {
            wire.pushInt((Integer) slot[0]);
            wire.pushBytes(((String) slot[1]).getBytes());
        }
        OutletSessionMessages.SlotListRes info = new OutletSessionMessages.SlotListRes();
        info.unmarshall(wire.marshall());
        ((Session) SdkFacade.getInstance().getCallback()).notifyListeners(info);
        // Polls at most 100 rounds of 20 ms looper idling plus 20 ms real sleep, about 2 s of real
        // time in all, until the channel type becomes Ent_Type; the loop ends either way without
        // asserting.
        for (int i = 0; i < 100 && CoreManager.getChannelController().getCurrentChannelInfo().channelType != ChannelInfo.ChannelType.Ent_Type; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A further second of idling runs the work posted after the channel type changed before
        // the room is handed back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return room;
    }

    @Test
    public void theGiftButtonShowsItsImageStandsClearOfTheRowAndTakesItsTap() throws Exception {
        LiveTemplateActivity room = micQueueRoom();
        View gift = room.findViewById(R.id.icon_gift);
        Rect shown = at(gift);
        Bitmap screen = ProfileAndGalleryControlsShowTheirContentTest.png(gift, "GiftButton");
        // The visible rectangle must match the view's full size, so a button clipped by its parent
        // or the screen edge fails here.
        assertTrue("the gift button is cut to " + shown, shown.width() == gift.getWidth() && shown.height() == gift.getHeight());
        // The centre pixel with the button drawn is compared with the same pixel captured while
        // the button is invisible; equal pixels mean the button adds nothing there.
        int normal = screen.getPixel(shown.centerX(), shown.centerY());
        gift.setVisibility(View.INVISIBLE);
        int under = ProfileAndGalleryControlsShowTheirContentTest.png(gift, "GiftButtonHidden").getPixel(shown.centerX(), shown.centerY());
        // Visibility is restored before asserting so the pressed capture, the row check and the
        // tap all see the button.
        gift.setVisibility(View.VISIBLE);
        assertNotEquals("the gift button draws nothing", under, normal);
        gift.setPressed(true);
        Bitmap pressed = ProfileAndGalleryControlsShowTheirContentTest.png(gift, "GiftButtonPressed");
        // The pressed state is cleared again before the row check and the tap, which would
        // otherwise start from a pressed button.
        gift.setPressed(false);
        assertNotEquals("the pressed button looks as the normal one", normal, pressed.getPixel(shown.centerX(), shown.centerY()));
        ViewGroup row = room.findViewById(R.id.button_row);
        // Hidden children are skipped through isShown, so only a shown button that overlaps the
        // gift button's rectangle fails.
        for (int i = 0; i < row.getChildCount(); i++) {
            View button = row.getChildAt(i);
            assertFalse(button + " stands under the gift button", button.isShown() && Rect.intersects(at(button), shown));
        }
        assertTrue(takesItsTap(gift));
    }

    @Test
    public void theLoadingVideoShowsThroughThePublicChatBackground() throws Exception {
        LiveTemplateActivity room = micQueueRoom();
        // the video fills the room (style 0), and while it loads its text and spinner stand in the room's middle
        MediaVideoViewSite site = new MediaVideoViewSite();
        site.setStyle(MediaVideoViewSite.STYLE_DEFAULT);
        CoreManager.getCore(MediaVideoBasicCore.class).setMediaVideoViewSite(site);
        CoreManager.notifyClients(IMediaClient.class, "onVideoChanged");
        CoreManager.notifyClients(IMediaVideoBasicClient.class, "onShowMediaVideoLoading");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View background = room.findViewById(R.id.public_chat_bg_view);
        TextView loading = room.findViewById(R.id.tv_video_code_rate_changing);
        assertTrue(AppRunner.shows(loading, "视频加载中"));
        // Both the loading text and the spinner must overlap the chat background and must change
        // the capture when hidden, since sameAs compares every pixel.
        for (View shown : new View[] {loading, room.findViewById(R.id.yylogo_loading)}) {
            assertTrue(shown + " is not under the chat background", Rect.intersects(at(background), at(shown)));
            // the screen shows it: drawn without it, the room looks otherwise
            Bitmap with = ProfileAndGalleryControlsShowTheirContentTest.png(shown, "LoadingUnderTheChat");
            shown.setVisibility(View.INVISIBLE);
            Bitmap without = ProfileAndGalleryControlsShowTheirContentTest.png(shown, "LoadingHidden");
            shown.setVisibility(View.VISIBLE);
            assertFalse(shown + " does not show through the chat background", with.sameAs(without));
        }
    }

    @Test
    public void theRedPacketStandsInTheRoomWithItsSenderReadableAndLeavesTheRoomsButtonsTheirTaps() throws Exception {
        Activity live = LiveRoomTipsAndButtonsTest.openCameraLive(EmptyActivity.class, 1L, 2L, true,
                c -> AppRunner.screen(c).setup().get(), 300, R.id.iv_sound_effect);
        // A grab-user answer for packet rp-1 from user 78 in anchor 77's room, delivered as the
        // server's answer through the IEntClient listeners.
        RedPacketProtocols.RedPacketGrabUserRsp packet = new RedPacketProtocols.RedPacketGrabUserRsp();
        packet.redPacketId = "rp-1";
        packet.uid = new Uint32(78);
        packet.anchorId = new Uint32(77);
        packet.nick = "AmyA";
        CoreManager.notifyClients(IEntClient.class, "onReceive", packet);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView sender = live.findViewById(R.id.tv_user_name);
        assertTrue(AppRunner.shows(sender, "AmyA"));
        Rect cardAt = at(packetOf(live));
        Rect screen = at(live.findViewById(android.R.id.content));
        // The packet must sit inside the content area and be strictly narrower and shorter, so a
        // packet covering the whole screen fails.
        assertTrue("the packet " + cardAt + " is not within the screen " + screen + " and smaller",
                screen.contains(cardAt) && cardAt.width() < screen.width() && cardAt.height() < screen.height());
        assertTrue("the sender does not read on the packet", TextColourContrastTest.readable(sender, "RedPacket"));
        assertTrue(takesItsTap(live.findViewById(R.id.btn_rob)));
        assertTrue("关闭 does not take its tap", takesItsTap(live.findViewById(R.id.iv_close)));
        ViewGroup bar = live.findViewById(R.id.rl_basic_founction);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            // Only shown, clickable children of the bottom bar must take their taps; the rest are
            // skipped.
            if (button.isShown() && button.isClickable()) {
                assertTrue(button + " does not take its tap", takesItsTap(button));
            }
        }
        // the server's answer to the grab: the packet opens on its result art, and the sender still reads
        RedPacketProtocols.RedPacketDetailRsp result = new RedPacketProtocols.RedPacketDetailRsp();
        // The result carries 110 for the signed-in user and the id rp-1 of the packet shown, so
        // the room can match it to that packet.
        result.money = new Uint32(110);
        result.toUid = new Uint32(CoreManager.getAuthCore().getUserId());
        result.redPacketInfo.put("id", "rp-1");
        CoreManager.notifyClients(IEntClient.class, "onReceive", result);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(AppRunner.shows(live.findViewById(R.id.tv_rob_money), "110"));
        assertTrue("the sender does not read on the opened packet", TextColourContrastTest.readable(sender, "RedPacketOpened"));
    }

    /** The red packet's root, as its component puts it in the room's packet container. */
    private static View packetOf(Activity live) {
        // getChildAt(0) returns null if the container holds no child, and the caller's rectangle
        // lookup then gets null.
        return ((ViewGroup) live.findViewById(R.id.ent_live_red_packet_container)).getChildAt(0);
    }
}
