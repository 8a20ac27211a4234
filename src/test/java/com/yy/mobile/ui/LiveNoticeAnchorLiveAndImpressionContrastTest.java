/*
 * Opens screens in a Robolectric phone with native drawing and checks that their words stand out
 * from what is drawn under them: a live notice's banner over an entertainment room, the chat
 * notice on the anchor's own game live held upright and sideways, the camera live's preview, and
 * the anchor card's impression panel. Each contrast check is handed a screenshot name under which
 * the pixels are measured. One shared helper starts the app's cores before each test. After each
 * test, teardown closes every screen, restores portrait qualifiers, leaves the channel,
 * deinitialises the SDK, clears the app-wide notice flag and puts the cores back, so no test
 * inherits another's room, orientation or banner.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.anchortag.AnchorTagProtocol;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.livepush.LivePushCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.mobilelive.GoingLiveFromCameraPreviewTest;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.notify.INotifyClient;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** On a 320x470 dp phone: the live notice banner, the anchor's own live page and the impression panel have grounds their words read on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class LiveNoticeAnchorLiveAndImpressionContrastTest {
    /**
     * The same helper instance starts the cores in startApp and puts them back in leave, so both
     * steps act on one set of saved cores.
     */
    private final LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();

    @Before
    public void startApp() throws Exception {
        cores.startApp();
    }

    @After
    public void leave() throws Exception {
        AppRunner.closeScreens();
        // The sideways pass adds "+land", so the qualifiers are set back to an explicit portrait
        // value rather than only dropping the added part.
        RuntimeEnvironment.setQualifiers("w320dp-h470dp-port");
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        // the room's notice banner marks a notice as shown app-wide (the slide panel's red dot reads it)
        CoreManager.getCore(LivePushCore.class).setNoticeShowing(false);
        cores.putBackTheAppsCores();
        PlayedCores.restore();
    }

    /**
     * Runs main-looper tasks that fall due within one second of Robolectric's paused clock, which
     * lets posted UI work such as the notice banner take place.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aLiveNoticesNickReadsOnItsBannerInTheRoom() throws Exception {
        ActivityController<?> room = EntertainmentRoomOnNarrowScreenTest.room();
        // a followed anchor goes live: the push service hands the app its notice
        NotifyInfo notice = new NotifyInfo();
        notice.type = NotifyInfo.MSG_LIVE;
        notice.skiptype = 0;
        notice.anchorid = 88;
        notice.anchornick = "Lily";
        notice.topchid = 2000;
        notice.subchid = 2001;
        notice.pushId = 5;
        // Delivers the notice through the client bus by method name, so every registered
        // INotifyClient gets onNotify just as it would from a real push.
        CoreManager.notifyClients(INotifyClient.class, "onNotify", notice);
        settle();
        // Matches the nick set above; null means no shown TextView carries it, which the next line
        // reports before the contrast check would dereference it.
        TextView nick = TextColourContrastTest.shownText(room.get().getWindow().getDecorView(), "Lily");
        assertTrue("the notice's banner does not show", nick != null);
        // "LiveNoticeBanner" names the screenshot on which the nick's colour is compared with the
        // ground under it.
        RoomTextContrastAndChatLinesTest.assertReads(nick, "LiveNoticeBanner");
    }

    /** The chat's first notice (the room's YY notices, in #BAE05D) shown on the screen, once it comes. */
    private static TextView chatNotice(View screen) throws Exception {
        // A one-slot array lets the lambda store the found view, since a lambda cannot assign a
        // local variable.
        TextView[] notice = new TextView[1];
        // waitFor retries until some shown TextView's text starts with "YY", so a notice posted
        // after the join is still caught.
        LoadedIconsAndLinkMicApplyListTest.waitFor(() -> (notice[0] = LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().startsWith("YY"))) != null);
        // waitFor can return without a match, so a missing notice fails here with a message.
        assertTrue("the chat shows no notice", notice[0] != null);
        return notice[0];
    }

    @Test
    public void theAnchorsOwnLivePageIsDarkUnderTheChatNoticesUprightAndSidewaysAndBehindTheCamera() throws Exception {
        // the anchor goes live with a game (screen capture), holding the phone upright, then sideways; the live's room is
        // joined and the chat opens with the room's notices
        for (String held : new String[] {"GameLive", "GameLiveSideways"}) {
            // A fresh helper on each pass, so every orientation serves and stops its own games.
            GoingLiveFromCameraPreviewTest games = new GoingLiveFromCameraPreviewTest();
            games.serveGames();
            try {
                if (held.endsWith("Sideways")) {
                    // A qualifier string beginning with "+" is merged into the current ones, so
                    // only the orientation changes and the 320x470 dp size stays.
                    RuntimeEnvironment.setQualifiers("+land");
                }
                Activity live = games.preview(false);
                games.goLive(live, "dawn walk", 0, "");
                // Reporting a successful join of room 1000 is what brings the chat and its room
                // notices onto the live page.
                ChannelInfo joined = new ChannelInfo();
                joined.topSid = 1000;
                CoreManager.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", joined);
                // held doubles as the screenshot name, "GameLive" or "GameLiveSideways".
                RoomTextContrastAndChatLinesTest.assertReads(chatNotice(live.getWindow().getDecorView()), held);
            } finally {
                games.stopServing();
                // Reset inside finally, so a failing sideways pass cannot leave the camera part
                // below in landscape.
                RuntimeEnvironment.setQualifiers("w320dp-h470dp-port");
            }
        }
        try {
            // the camera live: its preview is shown, and no view that draws the page's ground stands over it
            MobileLiveMShowActivity camera = LiveRoomTipsAndButtonsTest.openCameraLive(EmptyActivity.class, 1L, 2L, true,
                    c -> AppRunner.screen(c).setup().get(), 300, R.id.iv_sound_effect);
            View screen = camera.getWindow().getDecorView();
            // The first TextureView in the tree is taken as the camera preview.
            TextureView preview = LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof TextureView);
            ProfileAndGalleryControlsShowTheirContentTest.png(screen, "CameraLive");
            assertTrue("the camera preview does not show", AppRunner.onScreen(preview));
            int ground = camera.getResources().getColor(R.color.live_ground);
            // A view counts as covering only if it is shown, is painted with exactly the
            // live_ground colour, overlaps the preview, and is neither the preview nor one of its
            // ancestors; ancestors are excluded because they draw behind it.
            View over = LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v.isShown() && v.getBackground() instanceof ColorDrawable
                    && ((ColorDrawable) v.getBackground()).getColor() == ground && !contains(v, preview)
                    && Rect.intersects(EntertainmentRoomOnNarrowScreenTest.at(v), EntertainmentRoomOnNarrowScreenTest.at(preview)));
            assertTrue(over + " covers the camera preview", over == null);
        } finally {
            // The camera live grants a session and may turn on the first and record flags, so all
            // three are cleared for later tests.
            CoreManager.getCore(MobileLiveCore.class).getLiveInfo().reset();
            com.garvato.core.channel.LastChosenGame.setFirstFlag(false);
            com.garvato.core.channel.LastChosenGame.setRecordEnabled(false);
        }
    }

    /**
     * Walks up from view through its parents and returns true when group is view itself or one of
     * its ancestors; the walk ends at the first parent that is not a View, such as the window
     * root.
     */
    private static boolean contains(View group, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theImpressionPanelsWordsReadOnItsGround() throws Exception {
        FragmentActivity room = ChatInputControlsTest.roomWithTheAnchorsCard();
        View card = AppRunner.shownFragment(room.getSupportFragmentManager(), AnchorInfoCardPopupComponent.class).getView();
        // Tapping the card's add-label button opens the impression panel as a dialog, which the
        // served tags below then fill.
        card.findViewById(R.id.addlabel_btn).performClick();
        settle();
        AnchorTagProtocol.AnchorTagMinRsp tags = new AnchorTagProtocol.AnchorTagMinRsp();
        // Four offered tags and one of the user's own, delivered as the server's reply.
        tags.tags.addAll(Arrays.asList("唱歌", "跳舞", "搞笑", "声音好听"));
        tags.userTags.add("可爱");
        LoadedIconsAndLinkMicApplyListTest.receive(tags);
        // the panel with the served tags, its editor open and a tag picked
        View page = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Opens the panel's editor for a new impression before a tile is picked.
        page.findViewById(R.id.anchor_impression_new).performClick();
        GridView grid = page.findViewById(R.id.anchor_impression_fans_gridview);
        // Clicks the grid child at position 1 with id 1, which picks that tile.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        for (String word : new String[] {"取消", "确定", "可爱", "新建印象", "添加", "换一批", "唱歌", "声音好听"}) {
            assertTrue(word + " does not show", AppRunner.shows(page, word));
        }
        // each of its words (the picked 跳舞 among them, on its tile and in the picked row) reads on what is under it
        List<TextView> words = new ArrayList<>();
        // ArrayList.add returns true, so the predicate never matches: find gets no result, and
        // each shown, non-empty TextView it tests is added to words on the way.
        LoadedIconsAndLinkMicApplyListTest.find(page, v -> v instanceof TextView && v.isShown() && ((TextView) v).length() > 0 && !words.add((TextView) v));
        for (TextView word : words) {
            RoomTextContrastAndChatLinesTest.assertReads(word, "Impression");
        }
    }
}
