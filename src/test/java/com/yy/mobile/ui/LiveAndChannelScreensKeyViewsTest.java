/*
 * Checks that several live-room and channel screens show their key views when they are opened the
 * way the app opens them. Each test runs one of the app's navigation methods on a FragmentActivity
 * caller, then opened() builds the Activity from the intent that call started and shows it, and
 * assertOnScreen checks named views with AppRunner.onScreen. Controllers built this way are kept
 * in screens, so close can pause, stop and destroy them before AppRunner.closeScreens. close also
 * clears two LastChosenGame flags that the camera preview and the waiting screen set.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.duowan.mobile.entlive.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.mobilelive.WaitingLiveActivity;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.utils.DensityUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The live room, channel, mobile live, gift and revenue screens, opened as the app opens them: their key views are on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveAndChannelScreensKeyViewsTest {
    /**
     * Every controller opened() or a test sets up is added here, and close takes each one down.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Every navigation starts from this activity, and its shadow records the intents that opened()
     * reads.
     */
    private Activity caller;

    @Before
    public void startApp() {
        AppRunner.startApp();
        caller = AppRunner.screen(Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class)).setup().get();
        // Density is initialised with the caller before any screen opens.
        DensityUtils.getInstance().init(caller);
    }

    @After
    public void close() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Takes each screen through pause, stop and destroy in the lifecycle's order.
            screen.pause().stop().destroy();
        }
        AppRunner.closeScreens();
        // the camera preview turns the app-wide screen-recording mode and "recording enabled" flags on; later rooms start without them
        com.garvato.core.channel.LastChosenGame.setFirstFlag(false);
        com.garvato.core.channel.LastChosenGame.setRecordEnabled(false);
    }

    /** The screen the caller's last navigation started, created as the system creates it. */
    private Activity opened() throws Exception {
        // getNextStartedActivity returns the oldest intent not yet read and consumes it, so each
        // opened() call matches one navigation in turn. If nothing was started it returns null,
        // and getComponent then throws.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // The target class is loaded by its name from the intent. asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = AppRunner.screen(Robolectric.buildActivity(type, intent));
        // The controller is added only after setup returns, so a screen whose setup throws is not
        // torn down in close.
        screens.add(screen.setup());
        // Runs the main looper's work posted during creation, up to one second of it, before the
        // screen is shown.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRunner.show(screen.get());
        return screen.get();
    }

    private static void assertOnScreen(Activity screen, int... ids) {
        for (int id : ids) {
            View view = screen.findViewById(id);
            // The failure message is the view's resource entry name, so it names the view that is
            // missing.
            assertTrue(screen.getResources().getResourceEntryName(id), AppRunner.onScreen(view));
        }
    }

    @Test
    public void theLaunchersCameraPreview() throws Exception {
        // A device with a hardware H.264 encoder: the preview shows the camera through it.
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("c2.device.avc.encoder").setIsEncoder(true)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(android.media.MediaFormat.createVideoFormat("video/avc", 1280, 720)).setIsEncoder(true)
                        .setColorFormats(new int[] {android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        com.garvato.core.CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(true);
        LiveActivityNavigator.toCameraPerviewActivity(caller);
        Activity preview = opened();
        assertOnScreen(preview, R.id.start_live);
    }

    @Test
    public void enteringAChannelShowsTheWaitingScreensCountdown() throws Exception {
        TemplateSelector.getInstance().universalToChannel(caller, 123L, 456L, "share", "0", null);
        WaitingLiveActivity waiting = (WaitingLiveActivity) opened();
        try {
            // 125 seconds is shown as 2 minutes 5 seconds, so the countdown must read "02 : 05".
            waiting.channelMicStateFirstMicUpdateClock(null, 125);
            assertTrue(AppRunner.shows(waiting.getWindow().getDecorView(), "02 : 05"));
            assertOnScreen(waiting, R.id.iv_time_left, R.id.iv_quit);
        } finally {
            // the waiting screen picks the screen-record mode for the next camera preview; later rooms start without it
            com.garvato.core.channel.LastChosenGame.setFirstFlag(false);
        }
    }

    @Test
    public void theSubChannelListAndTheLiveLeaveScreenShowTheirControls() throws Exception {
        LiveActivityNavigator.toChannelLinkSubList(caller, 1);
        assertOnScreen(opened(), R.id.iv_back, R.id.list_sub_channel);
        // opened() runs once after each navigation, so each call reads the intent that navigation
        // started.
        LiveActivityNavigator.toMobileLiveLeaveWithDetails(caller, false, 10, 3, 5, 3725, 42, "r1", "http://replay.example/r1",
                null, "live", "replay", null, false, 0, 1, 2, 0, false);
        assertOnScreen(opened(), R.id.tv_mobilelive_playtime, R.id.mobile_live_leave_watch_num, R.id.btn_mobile_live_return_page);
    }

    @Test
    public void theEntertainmentRoomShowsItsControls() throws Exception {
        // The intent started from MainActivity is copied with its class changed to
        // LiveTemplateActivity, so the room is built from that navigation's extras.
        Activity main = AppRunner.start(com.yy.mobile.ui.home.MainActivity.class.getName());
        com.yy.mobile.ui.utils.NavigationUtils.toChannelWithTemplate(main, 100, 200, "test", "16777217");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent waiting = Shadows.shadowOf(main).getNextStartedActivity();
        ActivityController<com.yy.mobile.ui.ylink.LiveTemplateActivity> room = AppRunner.screen(Robolectric.buildActivity(
                com.yy.mobile.ui.ylink.LiveTemplateActivity.class, new Intent(waiting).setClass(main, com.yy.mobile.ui.ylink.LiveTemplateActivity.class)));
        screens.add(room.setup());
        // The room gets five seconds of main-looper work before it is shown, longer than opened()
        // allows.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AppRunner.show(room.get());
        assertOnScreen(room.get(), R.id.tv_nick_name, R.id.audience_icon_more, R.id.btn_exit_portrait,
                R.id.btn_share_portrait, R.id.btn_rotate_portrait, R.id.btn_slide_menu_portrait);
    }
}
