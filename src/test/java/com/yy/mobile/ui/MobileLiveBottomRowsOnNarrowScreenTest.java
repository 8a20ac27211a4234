/*
 * Builds three mobile live screens under Robolectric (the multi-mic template page, a viewer's
 * channel room with goods on sale, and a camera live room with its music controller) and checks
 * their bottom rows by on-screen rectangles and by real touches dispatched through the window.
 * Each screen gets its signed-in user and channel state from PlayedCores or a served join answer.
 * The before and after methods reload the business types and clear the shop flag, the joined
 * channel, the SDK and every played core, so no test sees another's state. The static multiMicPage
 * and tap helpers are reused by other test classes.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.garvato.core.business.BusinessProtocols;
import com.garvato.core.business.BusinessService;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.lyric.LyricManager;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.onlinebusiness.ShopsComponent;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/**
 * The mobile live rooms' bottom rows on a 320x470 dp phone (Robolectric's default screen): the multi-mic page's
 * buttons, the viewer's shop entry and the music controller stand clear and take their taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileLiveBottomRowsOnNarrowScreenTest {

    @Before
    public void startApp() {
        AppRunner.startApp();
        // Reloaded at the start as well as at the end, so each test begins from the same business
        // state whatever ran before it.
        CoreManager.getCore(BusinessService.class).loadBusinessTypes();
    }

    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        // The flag is static, so it outlives the shop fragment that set it; left set, the next
        // test would start with the shop already marked open.
        ShopsComponent.isShopsShowing = false;
        CoreManager.getCore(BusinessService.class).loadBusinessTypes();
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        // Undoes every PlayedCores.play made by multiMicPage or viewersRoomWithGoods; it runs
        // last, after the channel is left and the SDK is shut down.
        PlayedCores.restore();
    }

    /**
     * The multi-mic page (template 6) of a signed-in viewer (42) in channel 1000/1001, joined by the server's answer;
     * with guidesPutAway, its first visit's guides are put away, each by its button, as a user does.
     */
    static LiveTemplateActivity multiMicPage(boolean guidesPutAway) throws Exception {
        // Played before the join, so the join and the page both see user 42 signed in.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        CoreManager.getChannelController().joinChannel(1000L, 1001L, "", "test", null);
        Session session = (Session) SdkFacade.getInstance().getCallback();
        // The join completes only when the session's listeners get the server's join answer; the
        // idle afterwards runs whatever that answer posted to the main thread.
        session.notifyListeners(ChannelJoinTest.joinAnswer(1000L, 1001L));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A plain activity gives DensityUtils a context and serves as the source of the intent
        // that opens the page.
        Activity host = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        DensityUtils.getInstance().init(host);
        LiveTemplateActivity page = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(host, LiveTemplateActivity.class).putExtra("template_type", 6))).setup().get();
        // Five seconds lets the page's delayed work run, such as guides that show after it opens.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        if (!guidesPutAway) {
            return page;
        }
        // a first visit's guides over the page (the page's mics, then the room's share), each put away by its button
        ProfileAndGalleryControlsShowTheirContentTest.png(page.getWindow().getDecorView(), "MultiMicGuides");
        // Three rounds, because putting one guide away can show the next; guides that are not
        // shown are skipped, so spare rounds change nothing. A tap through the window, rather than
        // performClick, reaches whatever view lies on top.
        for (int round = 0; round < 3; round++) {
            for (int button : new int[] {R.id.multi_mic_center_tips, R.id.btn_channel_room_share}) {
                View guide = page.findViewById(button);
                if (guide != null && guide.isShown()) {
                    tap(page, guide);
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return page;
    }

    @Test
    public void theMultiMicPagesBottomRowStandsAtTheBottomUnderAServedChatLine() throws Exception {
        LiveTemplateActivity page = multiMicPage(true);
        ((Session) SdkFacade.getInstance().getCallback()).notifyListeners(ChannelJoinTest.chatLine(1000L, 1001L, 78L, "Amy", "hello mics"));
        View chat = page.findViewById(R.id.live_chat_messages);
        TextView[] line = new TextView[1];
        LoadedIconsAndLinkMicApplyListTest.waitFor(() -> (line[0] = LoadedIconsAndLinkMicApplyListTest.find(chat, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().contains("hello mics"))) != null);
        ProfileAndGalleryControlsShowTheirContentTest.png(page.getWindow().getDecorView(), "MultiMicBottomRow");
        assertTrue("the served line does not show", AppRunner.onScreen(line[0]));
        Rect lineAt = new Rect();
        line[0].getGlobalVisibleRect(lineAt);
        int bottom = page.getWindow().getDecorView().getHeight();
        for (int id : new int[] {R.id.tv_private_chat, R.id.iv_switch_beauty, R.id.iv_switch_camera, R.id.iv_share, R.id.iv_setting}) {
            View button = page.findViewById(id);
            Rect at = new Rect();
            assertTrue(button + " is not on screen", button.getGlobalVisibleRect(at));
            // in the page's bottom row (the bar's 8dp under it), under the chat
            assertTrue(button + " at " + at + " stands above the bottom row", at.bottom >= bottom - 12 && at.top >= lineAt.bottom);
            assertTakesItsTap(button);
        }
    }

    @Test
    public void theViewersShopCoversNoButtonOfTheBar() throws Exception {
        FragmentActivity room = viewersRoomWithGoods();
        ProfileAndGalleryControlsShowTheirContentTest.png(room.getWindow().getDecorView(), "ShopPortrait");
        assertTheShopStandsApart(room);
    }

    @Test
    @Config(qualifiers = "w470dp-h320dp-land")
    public void heldSidewaysTheViewersShopCoversNoButtonOfTheBar() throws Exception {
        FragmentActivity room = viewersRoomWithGoods();
        ProfileAndGalleryControlsShowTheirContentTest.png(room.getWindow().getDecorView(), "ShopLandscape");
        assertTheShopStandsApart(room);
        // it stands in the bar's room kept for it (iv_business_btn, opened by the shelves' answer)
        Rect shopAt = new Rect(), roomAt = new Rect();
        shop(room).getGlobalVisibleRect(shopAt);
        // getGlobalVisibleRect returns false when no part of the bar's slot is visible, so the
        // assertion also fails when the slot is hidden.
        assertTrue(room.findViewById(R.id.iv_business_btn).getGlobalVisibleRect(roomAt) && roomAt.contains(shopAt));
    }

    @Test
    public void theMusicControllersButtonsShowAndTakeTheirTapsAndItsTipCoversNothing() throws Exception {
        MobileLiveMShowActivity live = LiveRoomTipsAndButtonsTest.openCameraLive(EmptyActivity.class, 1L, 2L, true,
                c -> AppRunner.screen(c).setup().get(), 300, R.id.iv_sound_effect);
        // Only the file's path is needed; the shadow player never reads the empty file.
        java.io.File song = java.io.File.createTempFile("song", ".mp3");
        song.deleteOnExit();
        // Every source reports a 60000 ms duration with no preparation delay, so the player can
        // prepare and play the empty file at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        try {
            // the anchor's music core plays a saved song, as a song row's play button has it: the controller opens with its tip
            CoreManager.getCore(MobileLiveMusicManager.class).updateMusic("local_1", song.getPath(), "");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ProfileAndGalleryControlsShowTheirContentTest.png(live.getWindow().getDecorView(), "CameraLiveMusic");
            View panel = live.findViewById(R.id.drag_layout);
            TextView tip = live.findViewById(R.id.mobile_live_music_tips);
            assertTrue("the tip does not show", AppRunner.onScreen(tip) && AppRunner.shows(tip, "插入耳机效果更好"));
            // the tip stands in the panel's head, over none of the room's other texts and images
            Rect tipAt = new Rect();
            tip.getGlobalVisibleRect(tipAt);
            Rect panelAt = new Rect();
            panel.getGlobalVisibleRect(panelAt);
            assertTrue(panelAt.contains(tipAt));
            // Any other shown view with content (non-empty text or a drawable) whose visible area
            // crosses the tip's; null when the tip covers nothing.
            View covered = LoadedIconsAndLinkMicApplyListTest.find(live.getWindow().getDecorView(), v -> v != tip && v.isShown()
                    && (v instanceof TextView && ((TextView) v).length() > 0 || v instanceof ImageView && ((ImageView) v).getDrawable() != null)
                    && v.getGlobalVisibleRect(new Rect()) && overlaps(v, tipAt));
            assertTrue("the tip covers " + covered, covered == null);
            View minimize = live.findViewById(R.id.music_minimize);
            View close = live.findViewById(R.id.music_close);
            for (View button : new View[] {minimize, close}) {
                assertTrue(button + " shows nothing", AppRunner.onScreen(button) && ((ImageView) button).getDrawable() != null);
                assertFalse(overlaps(button, tipAt));
                assertTakesItsTap(button);
            }
            // The close button is tapped through the window, as a finger would, before checking
            // that the song stopped and the panel hid.
            tap(live, close);
            assertFalse("close left the music playing", LyricManager.getInstance().isPlaying());
            assertFalse("close left the controller open", panel.isShown());
        } finally {
            // Stops the song and resets the tip's shown flag even when an assertion failed, so the
            // tip can show again in later tests.
            LyricManager.getInstance().stopDefault();
            CommonPrefs.getInstance().putBoolean("tips_shown_key", false);
        }
    }

    /**
     * False when the view has no visible part, so a hidden view never counts as overlapping.
     */
    private static boolean overlaps(View view, Rect area) {
        Rect at = new Rect();
        return view.getGlobalVisibleRect(at) && Rect.intersects(at, area);
    }

    /** The shop shows, covers none of the bar's shown buttons, and every one of them and the shop takes its own tap. */
    private static void assertTheShopStandsApart(FragmentActivity room) throws Exception {
        View shop = shop(room);
        assertTrue("the shop entry is not on screen", AppRunner.onScreen(shop) && shop.getWidth() > 0);
        Rect shopAt = new Rect();
        shop.getGlobalVisibleRect(shopAt);
        ViewGroup bar = room.findViewById(R.id.rl_basic_founction);
        // Only the bar's direct children that are clickable and shown are checked; nested views
        // are not walked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            View button = bar.getChildAt(i);
            if (button.isClickable() && button.isShown()) {
                assertFalse(button + " under the shop", overlaps(button, shopAt));
                assertTakesItsTap(button);
            }
        }
        assertTakesItsTap(shop);
    }

    /** The shop button (the tapped row around its word). */
    private static View shop(Activity room) {
        // The shop is found by its visible word; its parent row is the view that holds the click.
        return (View) TextColourContrastTest.shownText(room.getWindow().getDecorView(), "商城").getParent();
    }

    /** A finger put down on the view's middle presses the view itself (no other view takes the touch). */
    private static void assertTakesItsTap(View view) {
        assertTrue(view + " does not take the tap on its middle", EntertainmentRoomOnNarrowScreenTest.takesItsTap(view));
    }

    /**
     * Coordinates come from getLocationInWindow because the events go to the decor view. A view at
     * (100, 700) that is 80x40 is pressed at (140, 720), down at 0 ms and up at 10 ms, and the
     * idle then runs the posted click.
     */
    static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A viewer's mobile live room entered by its channel id, where the anchor sells two goods. */
    private static FragmentActivity viewersRoomWithGoods() throws Exception {
        // The channel's top and sub ids are both 1000 in mic queue mode; played onto
        // ChannelController together with the in-channel state and top mic 77, so the room needs
        // no server.
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1000;
        channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel, "getAdminListInfo", new ChannelAdminListInfo());
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        Activity lobby = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        // The navigator only starts an intent on the lobby; Robolectric records it, and the room
        // is built from that recorded intent.
        LiveActivityNavigator.toMobileLiveChannelById(lobby, 1000L);
        FragmentActivity room = (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(MobileLiveChannelActivity.class,
                Shadows.shadowOf(lobby).getNextStartedActivity())).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The permission answer (code 1) comes before the shelves' answer, which serves two goods,
        // so the room has the permission when the goods arrive.
        BusinessProtocols.RecvPacket1001 permission = new BusinessProtocols.RecvPacket1001();
        permission.result = "{\"code\":1}";
        receive(permission);
        BusinessProtocols.RecvPacket1011 goods = new BusinessProtocols.RecvPacket1011();
        goods.result = "{\"code\":1,\"total\":2,\"data\":[{\"itemId\":\"1\",\"title\":\"Green tea\",\"price\":\"12.5\"},"
                + "{\"itemId\":\"2\",\"title\":\"Teapot\",\"price\":\"88\"}]}";
        receive(goods);
        return room;
    }

    private static void receive(com.garvato.core.ent.protos.ProtoHeaderBase answer) {
        // Every registered IEntClient gets the packet through onReceive, and the one-second idle
        // runs the UI updates they post.
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
