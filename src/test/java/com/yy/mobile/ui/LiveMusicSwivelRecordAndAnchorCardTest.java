package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.lyric.LyricManager;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveSoundEffectComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveMusicComponent;
import com.yy.mobile.ui.mobilelive.GoingLiveFromCameraPreviewTest;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.swivelChair.SwivelChairActivity;
import com.yy.mobile.ui.swivelChair.SwivelChairMyRecord;
import com.yy.mobile.util.pref.CommonPrefs;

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
 * On a 320x470 dp phone: the anchor's live page's music controller covers no button, the music pop-up's and the swivel chair
 * record's words read, and the anchor card's 添加 reads and takes its tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class LiveMusicSwivelRecordAndAnchorCardTest {
    private final LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();

    @Before
    public void startApp() throws Exception {
        cores.startApp();
    }

    @After
    public void leave() throws Exception {
        AppRunner.closeScreens();
        cores.putBackTheAppsCores();
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The text reads at 4.5:1 at least on the screen under it. */
    static void assertReads(TextView text, String png) throws Exception {
        assertTrue(text + " is not shown", text != null && AppRunner.onScreen(text) && text.length() > 0);
        double contrast = TextColourContrastTest.contrast(text.getCurrentTextColor(), TextColourContrastTest.backgroundOf(text, png));
        assertTrue(text.getText() + " reads " + contrast + ":1", contrast >= 4.5);
    }

    private static boolean inside(View view, View group) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == group) {
                return true;
            }
        }
        return false;
    }

    /** The anchor goes live from the launcher's preview, then plays a saved song: the music controller opens. */
    static Activity anchorPlaysASong(GoingLiveFromCameraPreviewTest games) throws Exception {
        java.io.File song = java.io.File.createTempFile("song", ".mp3");
        song.deleteOnExit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity live = games.preview(false);
        games.goLive(live, "dawn walk", 0, "");
        CoreManager.getCore(MobileLiveMusicManager.class).updateMusic("local_1", song.getPath(), "");
        settle();
        return live;
    }

    /** The song and the served games stop; the headset tip shows again on the next song, as on a first one. */
    static void songStops(GoingLiveFromCameraPreviewTest games) throws Exception {
        LyricManager.getInstance().stopDefault();
        CommonPrefs.getInstance().putBoolean("tips_shown_key", false);
        games.stopServing();
    }

    @Test
    public void theMusicControllerOfTheAnchorsLiveCoversNoButtonAndItsButtonsAnd轮麦TakeTheirTaps() throws Exception {
        GoingLiveFromCameraPreviewTest games = new GoingLiveFromCameraPreviewTest();
        games.serveGames();
        try {
            Activity live = anchorPlaysASong(games);
            ProfileAndGalleryControlsShowTheirContentTest.png(live.getWindow().getDecorView(), "GameLiveMusic");
            View controller = live.findViewById(R.id.drag_layout);
            View lunmai = live.findViewById(R.id.iv_lunmai);
            assertTrue("轮麦 does not show", AppRunner.onScreen(lunmai) && lunmai.getHeight() > 0);
            for (int id : new int[] {R.id.music_minimize, R.id.music_close}) {
                View button = live.findViewById(id);
                assertTrue(button + " does not show", AppRunner.onScreen(button) && button.getGlobalVisibleRect(new Rect()));
                assertTrue(button + " does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(button));
            }
            // none of the controller's controls (its reverb, tip, minimize and close) stands over a clickable view of the page
            Rect at = EntertainmentRoomOnNarrowScreenTest.at(controller);
            View covered = LoadedIconsAndLinkMicApplyListTest.find(live.getWindow().getDecorView(), v -> v.isClickable() && v.isShown() && !inside(v, controller) && !inside(controller, v)
                    && v.getGlobalVisibleRect(new Rect()) && Rect.intersects(EntertainmentRoomOnNarrowScreenTest.at(v), at));
            assertTrue("the music controller " + at + " covers " + covered, covered == null);
            assertTrue("轮麦 does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(lunmai));
        } finally {
            songStops(games);
        }
    }

    /** The anchor closes the music controller, its headset tip still untapped; the next song opens it again. */
    @Test
    public void theClosedMusicControllerOpensAgainOnTheNextSong() throws Exception {
        GoingLiveFromCameraPreviewTest games = new GoingLiveFromCameraPreviewTest();
        games.serveGames();
        CommonPrefs.getInstance().putBoolean("tips_shown_key", false);
        try {
            Activity live = anchorPlaysASong(games);
            live.findViewById(R.id.music_close).performClick();
            settle();
            assertTrue("the controller stays open", !AppRunner.onScreen(live.findViewById(R.id.drag_layout)));
            java.io.File next = java.io.File.createTempFile("song", ".mp3");
            next.deleteOnExit();
            CoreManager.getCore(MobileLiveMusicManager.class).updateMusic("local_2", next.getPath(), "");
            settle();
            assertTrue("the controller does not open again", AppRunner.onScreen(live.findViewById(R.id.drag_layout)));
        } finally {
            songStops(games);
        }
    }

    /** The anchor's live: 音效, then 音乐 opens the music pop-up, whose view this gives. */
    static View musicPopup() {
        FragmentActivity live = LiveRoomTipsAndButtonsTest.openCameraLive(EmptyActivity.class, 1L, 2L, false,
                c -> AppRunner.screen(c).setup().get(), 300, R.id.iv_sound_effect);
        live.findViewById(R.id.iv_sound_effect).performClick();
        settle();
        AppRunner.shownFragment(live.getSupportFragmentManager(), MobileLiveSoundEffectComponent.class)
                .getView().findViewById(R.id.img_music_play).performClick();
        settle();
        return AppRunner.shownFragment(live.getSupportFragmentManager(), MobileLiveMusicComponent.class).getView();
    }

    @Test
    public void theMusicPopupsScanAndTheSwivelChairRecordsHeadersReadOnTheirWhitePages() throws Exception {
        // the music pop-up with 扫描本地音乐 at its foot
        View music = musicPopup();
        assertReads(TextColourContrastTest.shownText(music, "扫描本地音乐"), "MusicPopup");

        // the swivel chair's 我的奖励 lists a served record under its column headers
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        FragmentActivity host = LoadedIconsAndLinkMicApplyListTest.hosting(new Fragment());
        LiveActivityNavigator.toSwivelChair(host);
        SwivelChairActivity chair = AppRunner.screen(Robolectric.buildActivity(SwivelChairActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity())).setup().get();
        settle();
        RoomPopupsBannersAndPanelsTest.servedRecord(chair);
        View list = AppRunner.shownFragment(chair.getSupportFragmentManager(), SwivelChairMyRecord.class).getView();
        for (String header : new String[] {"时间", "押注", "奖励", "倍数"}) {
            assertReads(TextColourContrastTest.shownText(list, header), "SwivelChairRecord");
        }
    }

    @Test
    public void theAnchorCards添加ReadsOnItsChipAndTakesItsTap() throws Exception {
        // the anchor's tags as the tag server serves them
        HttpServer server = AnswerServer.start(address -> "{\"code\":0,\"data\":[\"唱歌\",\"跳舞\"]}");
        String given = UriConfig.ANCHOR_TAGS_URL;
        UriConfig.ANCHOR_TAGS_URL = AnswerServer.base(server) + "/anchor/tags";
        try {
            // as the anchor's head or a nick in the chat opens the card; after the served tags comes its 添加 chip
            FragmentActivity room = ChatInputControlsTest.roomWithTheAnchorsCard();
            View card = AppRunner.shownFragment(room.getSupportFragmentManager(), AnchorInfoCardPopupComponent.class).getView();
            TextView[] add = new TextView[1];
            LoadedIconsAndLinkMicApplyListTest.waitFor(() -> (add[0] = TextColourContrastTest.shownText(card, "添加")) != null);
            assertReads(add[0], "AnchorCard");
            assertTrue("添加 does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(add[0]));
        } finally {
            UriConfig.ANCHOR_TAGS_URL = given;
            server.stop(0);
        }
    }
}
