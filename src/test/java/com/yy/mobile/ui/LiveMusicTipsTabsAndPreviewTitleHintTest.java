package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveMusicCore;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.mobilelive.GoingLiveFromCameraPreviewTest;
import com.yy.mobile.ui.profile.PersonalTabsSettingRowsAndHotMusicHeadTest;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a 320x470 dp phone: the anchor's live page's headset tip and no-lyric hint, the music pop-up's tabs and the live preview's
 * title hint read on their grounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class LiveMusicTipsTabsAndPreviewTitleHintTest {
    private final LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();

    @Before
    public void startApp() throws Exception {
        cores.startApp();
    }

    @After
    public void leave() throws Exception {
        AppRunner.closeScreens();
        PlayedCores.restore();
        cores.putBackTheAppsCores();
        // the camera preview turns the app-wide screen-recording mode and "recording enabled" flags on; later rooms start without them
        com.garvato.core.channel.LastChosenGame.setFirstFlag(false);
        com.garvato.core.channel.LastChosenGame.setRecordEnabled(false);
    }

    /** The anchor plays a saved song on a first live: the headset tip and the lyric's 暂不支持歌词 read on the controller. */
    @Test
    public void theMusicControllersHeadsetTipAndNoLyricHintRead() throws Exception {
        GoingLiveFromCameraPreviewTest games = new GoingLiveFromCameraPreviewTest();
        games.serveGames();
        CommonPrefs.getInstance().putBoolean("tips_shown_key", false);
        try {
            Activity live = LiveMusicSwivelRecordAndAnchorCardTest.anchorPlaysASong(games);
            TextView tip = live.findViewById(R.id.mobile_live_music_tips);
            assertTrue("the headset tip does not show", tip != null && AppRunner.onScreen(tip) && AppRunner.shows(tip, "插入耳机效果更好"));
            assertTrue("the headset tip does not read", TextColourContrastTest.reads(tip.getCurrentTextColor(), tip, "MusicSeen"));
            // the song has no lyric: the lyric view draws 暂不支持歌词; its most standing-out pixel against the ground under it
            View lyric = live.findViewById(R.id.lyricView);
            Bitmap screen = ProfileAndGalleryControlsShowTheirContentTest.png(lyric, "MusicSeen");
            int ground = TextColourContrastTest.backgroundOf(lyric, "MusicSeen");
            Rect at = EntertainmentRoomOnNarrowScreenTest.at(lyric);
            double best = 1;
            for (int x = at.left; x < at.right; x++) {
                for (int y = at.top; y < at.bottom; y++) {
                    best = Math.max(best, TextColourContrastTest.contrast(screen.getPixel(x, y), ground));
                }
            }
            assertTrue("暂不支持歌词 reads " + best + ":1", best >= 4.5);
            assertTrue("the headset tip does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(tip));
        } finally {
            LiveMusicSwivelRecordAndAnchorCardTest.songStops(games);
        }
    }

    /** On the live preview a tap on the empty title field turns its hint the code's colour, which reads on the preview's dark ground. */
    @Test
    public void thePreviewsTitleHintReadsAfterTheTitleIsTapped() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        Activity main = AppRunner.start(MainActivity.class.getName());
        DensityUtils.getInstance().init(main);
        LiveActivityNavigator.toCameraPerviewActivity(main);
        Activity preview = SafeCenterAndPhotoScreensTest.follow(main);
        TextView title = preview.findViewById(R.id.title_input);
        int before = title.getCurrentHintTextColor();
        // the first tap gives the field the focus, the next one is its click
        WordsAndIconButtonsOnNarrowScreenTest.tap(title);
        WordsAndIconButtonsOnNarrowScreenTest.tap(title);
        assertTrue("the tap did not set the hint's colour", title.getCurrentHintTextColor() != before
                && title.getCurrentHintTextColor() == preview.getResources().getColor(R.color.common_color_11_transparent_40));
        assertTrue("the title hint does not read", title.length() == 0 && WordsAndIconButtonsOnNarrowScreenTest.reads(title, title.getCurrentHintTextColor(), "PreviewTitleTapped"));
    }

    /** With the server's recommended-music switch open, the music pop-up's 本地音乐/热门推荐 row shows; each tab's word reads, chosen or not, and each takes its tap. */
    @Test
    public void theMusicPopupsTabsReadAndTakeTheirTaps() throws Exception {
        HttpServer server = AnswerServer.start(address -> "{\"code\":0,\"data\":[{\"itemKey\":\"bgMusicRecommandList\",\"switchs\":"
                + (address.getPath().endsWith("open") ? 1 : 0) + "}]}");
        MobileLiveMusicCore music = (MobileLiveMusicCore) CoreManager.getCore(MobileLiveMusicManager.class);
        try {
            PersonalTabsSettingRowsAndHotMusicHeadTest.switchMusicList(music, server, "open", true);
            View popup = LiveMusicSwivelRecordAndAnchorCardTest.musicPopup();
            for (int tab : new int[] {R.id.llt_right, R.id.llt_left}) {
                View button = popup.findViewById(tab);
                assertTrue(button + " does not take its tap", EntertainmentRoomOnNarrowScreenTest.takesItsTap(button));
                WordsAndIconButtonsOnNarrowScreenTest.tap(button);
                for (int word : new int[] {R.id.native_music, R.id.hot_recommend}) {
                    LiveMusicSwivelRecordAndAnchorCardTest.assertReads(popup.findViewById(word), "MusicTabs");
                }
            }
        } finally {
            PersonalTabsSettingRowsAndHotMusicHeadTest.switchMusicList(music, server, "closed", false);
            server.stop(0);
        }
    }
}
