/*
 * Checks that screens which turn themselves, a game live, a replay and a camera live preview, stay
 * up after a turn to landscape, lay out wider than tall and keep their controls shown. All tests
 * start at 320x470dp. turnedSideways adds the landscape qualifier, applies it as a configuration
 * change and returns the window of the screen then in place. Game serving comes from a
 * GoingLiveFromCameraPreviewTest, started before each test and stopped after. An
 * ImageButtonsShowAndWorkTest is started only by the replay tests and closed after every test.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.mobilelive.GoingLiveFromCameraPreviewTest;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Screens whose code turns them (game live, replay, camera live) stay up when turned sideways and lay out sideways. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class LiveAndReplayTurnedSidewaysTest {
    /**
     * Serves games and runs the preview and go-live steps for the game live tests.
     */
    private final GoingLiveFromCameraPreviewTest games = new GoingLiveFromCameraPreviewTest();
    /**
     * Gives the replay tests a playing replay; its close runs after every test, including those
     * that never started it.
     */
    private final ImageButtonsShowAndWorkTest replays = new ImageButtonsShowAndWorkTest();

    @Before
    public void serve() throws Exception {
        games.serveGames();
    }

    @After
    public void stop() throws Exception {
        // turnedSideways adds "+land" to the shared qualifiers, so they are put back to portrait
        // before the helpers close and the next test begins.
        RuntimeEnvironment.setQualifiers("w320dp-h470dp-port");
        games.stopServing();
        replays.close();
    }

    /** The device turns the screen sideways; returns the window of the screen then showing. */
    private static View turnedSideways(Activity shown) {
        ActivityController<?> screen = AppRunner.controllerOf(shown);
        // "+land" adds landscape to the current qualifiers, keeping the 320x470dp size.
        RuntimeEnvironment.setQualifiers("+land");
        // The configuration change may replace the activity, so the window below is read from the
        // controller's current activity and not from the one passed in.
        screen.configurationChange();
        // Gives the rebuilt screen 300 ms of main-looper work to lay out before it is measured.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return screen.get().getWindow().getDecorView();
    }

    @Test
    public void aGameLiveTurnedSidewaysStaysLiveAndShowsItsControls() throws Exception {
        Activity live = games.preview(false);
        games.goLive(live, "dawn walk", 0, "");
        // the anchor turns the phone sideways mid-stream
        View screen = turnedSideways(live);
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "RotatedGameLive");
        // If the preview's own start label is showing, the live fell back to the preview when
        // turned.
        assertFalse("the preview came back", AppRunner.shows(screen, "开始录屏直播"));
        // At 320x470dp turned to landscape, the window should measure about 470 by 320, so its
        // width must exceed its height.
        assertTrue("the page is not laid out sideways", screen.getWidth() > screen.getHeight());
        for (int control : new int[] {R.id.iv_setting, R.id.iv_close}) {
            assertTrue(live.getResources().getResourceEntryName(control) + " does not show",
                    AppRunner.onScreen(screen.findViewById(control)));
        }
    }

    @Test
    public void theGameLivesMicOrderButtonShowsItsWordReadableSidewaysAndOpensTheMicList() throws Exception {
        Activity live = games.preview(false);
        games.goLive(live, "dawn walk", 0, "");
        View screen = turnedSideways(live);
        // the pink square under 关闭 is MobileLiveBasicInfoComponent's iv_lunmai, the entrance to the mic list
        View button = screen.findViewById(R.id.iv_lunmai);
        RoomButtonWordsTest.showsItsWord(button, "麦序", "RotatedGameLiveMicOrder");
        // The click's dialog opens through the main looper, so the looper runs before the latest
        // dialog is read. That dialog must be showing its mic-list title.
        button.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue("the mic list did not open", list != null && list.isShowing()
                && AppRunner.onScreen(list.getWindow().getDecorView().findViewById(R.id.title_maixu)));
    }

    @Test
    public void aReplayTurnedSidewaysByItsRotateButtonKeepsPlaying() throws Exception {
        replays.startApp();
        FragmentActivity replay = ImageButtonsShowAndWorkTest.playingReplay();
        // The rotate button is pressed first, then the device's turn is applied, as a device
        // answers the screen's request.
        replay.findViewById(R.id.btn_change).performClick();
        View screen = turnedSideways(replay);
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "RotatedReplay");
        assertTrue("the page is not laid out sideways", screen.getWidth() > screen.getHeight());
        // A reload started by the turn would show the loading layout.
        assertFalse("the replay is loading again", screen.findViewById(R.id.rl_load_live_stream).isShown());
        for (int control : new int[] {R.id.iv_play, R.id.btn_change, R.id.btn_leave}) {
            assertTrue(replay.getResources().getResourceEntryName(control) + " does not show",
                    AppRunner.onScreen(screen.findViewById(control)));
        }
    }

    @Test
    public void aReplayTurnedSidewaysShowsTheWordsOfItsShareReportAndRotateButtonsReadable() throws Exception {
        replays.startApp();
        FragmentActivity replay = ImageButtonsShowAndWorkTest.playingReplay();
        replay.findViewById(R.id.btn_change).performClick();
        View screen = turnedSideways(replay);
        // Each word is paired with the button at the same index in ids.
        String[] words = {"分享", "举报", "横竖屏"};
        int[] ids = {R.id.iv_share, R.id.iv_report, R.id.btn_change};
        for (int i = 0; i < ids.length; i++) {
            RoomButtonWordsTest.showsItsWord(screen.findViewById(ids[i]), words[i], "RotatedReplayWords");
        }
    }

    @Test
    public void theCameraLivePreviewTurnsSidewaysAsItAsksAndKeepsItsStartAndRules() throws Exception {
        TextColourContrastTest colours = new TextColourContrastTest();
        colours.startApp();
        try {
            // the camera live asks for landscape as it opens, and the device turns before its start runs (after 500 ms)
            Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
            DensityUtils.getInstance().init(host);
            // The camera live's intent is taken from the host's shadow and built directly rather
            // than through opened().
            LiveActivityNavigator.toMobileLiveMShowActivity(host, 1L, 2L);
            Activity live = AppRunner.screen(Robolectric.buildActivity(MobileLiveMShowActivity.class,
                    Shadows.shadowOf(host).getNextStartedActivity())).setup().get();
            View screen = turnedSideways(live);
            ProfileAndGalleryControlsShowTheirContentTest.png(screen, "RotatedCameraPreview");
            assertTrue("the page is not laid out sideways", screen.getWidth() > screen.getHeight());
            for (int shown : new int[] {R.id.quit_btn, R.id.start_live, R.id.tv_mobile_live_agree_observe_rules}) {
                assertTrue(live.getResources().getResourceEntryName(shown) + " does not show",
                        AppRunner.onScreen(screen.findViewById(shown)));
            }
        } finally {
            // Runs even when an assertion fails, so the colours helper closes and the core's live
            // info is reset for later tests.
            colours.close();
            CoreManager.getCore(MobileLiveCore.class).getLiveInfo().reset();
        }
    }
}
