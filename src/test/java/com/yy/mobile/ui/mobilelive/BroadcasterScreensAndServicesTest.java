/*
 * Starts the broadcaster's screens and the screen-capture services as the app does and checks what
 * each shows or does. Six tests follow, through the host's shadow, the intent that a
 * LiveActivityNavigator call started from an EmptyActivity host built before each test. The others
 * start a screen by class name with AppRunner.start or build a service with Robolectric. Several
 * feed a screen a protocol answer through CoreManager.notifyClients and run the main looper before
 * asserting. Screens are closed after every test, and each service test destroys its service in
 * finally.
 */
package com.yy.mobile.ui.mobilelive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.EmptyActivity;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.mobilelive.replay.ReplayLeaveInfo;
import com.yy.mobile.ui.screencapture.ScreenCaptureBridgeService;
import com.yy.mobile.ui.screencapture.ScreenCaptureService;
import com.yy.mobile.ui.sharpgirls.WebPageVideoPlaybackTest;
import com.yy.mobile.ui.swivelChair.SwivelChairActivity;
import com.yy.mobile.ui.ylink.LiveRoomScreensTest;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.media.playercore.LibVLC;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The broadcaster's screens (swivel chair, bind phone, waiting, leave and replay screens) and the
 * screen-capture services, each started the way the app starts it, show and do what they are for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BroadcasterScreensAndServicesTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * EmptyActivity that the navigator calls start from. It is rebuilt before every test, so its
     * started intents hold only that test's starts.
     */
    private Activity host;

    @Before
    public void startApp() {
        AppRunner.startApp();
        host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
    }

    /**
     * Takes the next intent the host started and asserts it names the expected class. The screen
     * is then built with that intent, so extras set by the navigator reach it. If the host started
     * nothing, next is null and reading its component throws.
     */
    private <T extends Activity> T follow(Class<T> type) {
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return AppRunner.screen(Robolectric.buildActivity(type, next)).setup().get();
    }

    @Test
    public void swivelChairShowsItsTitle() {
        LiveActivityNavigator.toSwivelChair(host);
        SwivelChairActivity screen = follow(SwivelChairActivity.class);
        assertTrue(AppRunner.shows(screen.getWindow().getDecorView(), "欢乐转椅"));
    }

    @Test
    public void bindPhoneLoadsTheBindPage() throws Exception {
        Activity screen = AppRunner.start(BindPhoneNumberActivity.class.getName());
        WebView page = (WebView) screen.findViewById(R.id.webview);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("https://aq.lumo.example/p/mb/mob/mnew/indexv2.do"));
    }

    /** On the bind flow's second page, Back steps the page back and keeps the screen open. */
    @Test
    public void bindPhoneBackStepsThePageBack() throws Exception {
        Activity screen = AppRunner.start(BindPhoneNumberActivity.class.getName());
        WebView page = (WebView) screen.findViewById(R.id.webview);
        ShadowWebView web = Shadows.shadowOf(page);
        // the bind page and the second page its link leads to, in the web view's history
        web.pushEntryToHistory(web.getLastLoadedUrl());
        String step2 = "https://aq.lumo.example/p/mb/mob/mnew/step2.do";
        web.getWebViewClient().shouldOverrideUrlLoading(page, step2);
        web.pushEntryToHistory(step2);
        // With two entries in the history, Back must go back one page and keep the screen open;
        // the second Back finishes the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());
        assertEquals(1, web.getGoBackInvocations());
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void waitingScreenCountsTheMicTimeDown() throws Exception {
        WaitingLiveActivity screen = (WaitingLiveActivity) AppRunner.start(WaitingLiveActivity.class.getName());
        // The clock takes seconds. 125 s shows as minutes and seconds, 02 : 05; 3725 s is over an
        // hour and adds the hours, 01 : 02 : 05.
        screen.channelMicStateFirstMicUpdateClock(null, 125);
        assertEquals("02 : 05", ((TextView) screen.findViewById(R.id.iv_time_left)).getText().toString());
        screen.channelMicStateFirstMicUpdateClock(null, 3725);
        assertEquals("01 : 02 : 05", ((TextView) screen.findViewById(R.id.iv_time_left)).getText().toString());
    }

    @Test
    public void leaveScreenShowsTheLiveTimeAndWatchers() {
        // Among the details passed, 3725 is the live time in seconds, shown as 01:02:05, and the
        // watcher field must read 3.
        LiveActivityNavigator.toMobileLiveLeaveWithDetails(host, false, 10, 3, 5, 3725, 42, "r1", "http://replay.example/r1",
                null, "live", "replay", null, false, 0, 1, 2, 0, false);
        MobileLiveLeaveActivity screen = follow(MobileLiveLeaveActivity.class);
        assertEquals("01:02:05", ((TextView) screen.findViewById(R.id.tv_mobilelive_playtime)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.mobile_live_leave_watch_num)).getText().toString());
    }

    @Test
    public void replayLeaveScreenShowsTheReplayPager() {
        LiveActivityNavigator.toMobileLiveReplayLeave(host, new ReplayLeaveInfo().setmAnchorUid(42L).setmProgamId("p1"));
        MobileLiveReplayLeaveActivity screen = follow(MobileLiveReplayLeaveActivity.class);
        // isShown needs the pager and each of its ancestors to be visible, so this checks the
        // screen really displays it.
        assertTrue(screen.findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void personalReplayScreenHostsTheReplayList() {
        LiveActivityNavigator.toMobileLivePersonalReplay(host, 42L);
        MobileLivePersonalReplayActivity screen = follow(MobileLivePersonalReplayActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.mobile_live_personal_replay_list) instanceof MobileLivePersonalReplayFragment);
    }

    @Test
    public void personalReplayScreenListsTheReplaysOfTheAnswer() {
        LiveActivityNavigator.toMobileLivePersonalReplay(host, 42L);
        MobileLivePersonalReplayActivity screen = follow(MobileLivePersonalReplayActivity.class);
        Map<String, String> record = new HashMap<>();
        // Fills each field of the single replay record, the numeric ones with 42, then adds a
        // title.
        for (String key : new String[] {"uid", "ballot", "viewer", "record_viewer", "t_begin", "t_end", "flag"}) {
            record.put(key, "42");
        }
        record.put("title", "evening show");
        // Packs the answer in the order unmarshall must read it: two uint32 values, the records as
        // a list of string maps, then a map saying there are no more pages. Unmarshalling the
        // bytes then gives a real response object.
        Packer answer = new Packer();
        answer.pushUint32(new Uint32(0));
        answer.pushUint32(new Uint32(42));
        CollectionPacker.writeStringMapList(answer, Collections.singletonList(record));
        CollectionPacker.writeStringStringMap(answer, Collections.singletonMap("has_more", "0"));
        MobileLiveProtocol.QueryRecordHistoryRes rsp = new MobileLiveProtocol.QueryRecordHistoryRes();
        rsp.unmarshall(new Bytes(answer.toBytes()));
        // Delivers the parsed answer to IEntClient listeners, then runs the main looper so the
        // list update is applied before the adapter is counted.
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        ShadowLooper.idleMainLooper();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.listview);
        assertEquals(1, ((PersonalReplayListAdapter) list.getRefreshableView().getAdapter()).getReplayCount());
    }

    @Test
    public void baseReplayScreenHoldsTheReplayFrame() throws Exception {
        Activity screen = AppRunner.start(BaseReplayActivity.class.getName());
        assertNotNull(screen.findViewById(R.id.videoloading));
    }

    /** The replay's template comes, then the served replay plays: its loading cover gives way, its button pauses and resumes it, and leaving stops it. */
    @Test
    public void replayScreenAppliesTheReplayTemplateAndPlaysTheServedReplay() {
        LiveActivityNavigator.toMobileLiveReplay(host, "r1", 42L, "http://replay.example/r1", null, "replay", 0, 0);
        MobileLiveReplayActivity screen = follow(MobileLiveReplayActivity.class);
        assertNotNull(screen.getSupportFragmentManager().findFragmentById(R.id.channel_template));
        // The served record carries live id r1, the id the screen was opened with, and the video
        // address to play.
        MobileLiveProtocol.QueryLiveSetRecordRsp answer = new MobileLiveProtocol.QueryLiveSetRecordRsp();
        Map<String, String> replay = new HashMap<>();
        replay.put("live_id", "r1");
        replay.put("video_url", "http://replay.example/r1/part1.mp4");
        answer.recordList.add(replay);
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper();
        View cover = screen.findViewById(R.id.rl_load_live_stream);
        // Until a video surface exists, the loading cover stays shown.
        assertTrue(cover.isShown());

        TextureView video = (TextureView) ((ViewGroup) screen.findViewById(R.id.video_textureView)).getChildAt(0);
        // A 320 by 470 surface is announced by hand to the view's own listener, so the player has
        // somewhere to draw and starts.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        ShadowLooper.idleMainLooper();
        // playedMedia is what the player was given; it must begin with the served part's address,
        // and it is also the failure message.
        assertTrue(WebPageVideoPlaybackTest.playedMedia(), WebPageVideoPlaybackTest.playedMedia().startsWith("http://replay.example/r1/part1.mp4"));
        LibVLC core = LibVLC.getInstance();
        ImageView button = screen.findViewById(R.id.iv_play);
        // Once playback runs, the cover is gone and the play button is on screen with the pause
        // icon. Each click then toggles both the player and the icon.
        assertTrue(core.isPlaying() && !cover.isShown() && AppRunner.onScreen(button));
        assertEquals("btn_replay_pause_selector", WebPageVideoPlaybackTest.icon(button));
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!core.isPlaying() && "btn_replay_play_selector".equals(WebPageVideoPlaybackTest.icon(button)));
        button.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(core.isPlaying() && "btn_replay_pause_selector".equals(WebPageVideoPlaybackTest.icon(button)));
        AppRunner.closeScreens();
        assertFalse(core.isPlaying());
    }

    @Test
    public void screenCaptureStartsItsBridgeWhichPutsItInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the capture service with the two extras read on start. startCommand(0, 1) means
        // no flags and start id 1.
        Intent intent = new Intent(app, ScreenCaptureService.class)
                .putExtra("video_record_result", 0)
                .putExtra("video_orientation", false);
        ServiceController<ScreenCaptureService> started = Robolectric.buildService(ScreenCaptureService.class, intent).create().startCommand(0, 1);
        ScreenCaptureService capture = started.get();
        try {
            // Starting capture must set the bridge's static field to this service and start the
            // bridge. The bridge's create must put capture in the foreground, then stop itself.
            assertSame(capture, ScreenCaptureBridgeService.screenCaptureService);
            Intent bridgeStart = Shadows.shadowOf(app).getNextStartedService();
            assertEquals(ScreenCaptureBridgeService.class.getName(), bridgeStart.getComponent().getClassName());
            ScreenCaptureBridgeService bridge = Robolectric.buildService(ScreenCaptureBridgeService.class, bridgeStart).create().get();
            assertNotNull(Shadows.shadowOf(capture).getLastForegroundNotification());
            assertTrue(Shadows.shadowOf(bridge).isStoppedBySelf());
        } finally {
            started.destroy(); // later classes get no leftover capture service answering the live's events
        }
    }

    @Test
    public void privacyModeBeforeAnyCaptureDimsTheMicButton() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the record result is given this time, with no orientation extra.
        Intent intent = new Intent(app, ScreenCaptureService.class).putExtra("video_record_result", 0);
        ServiceController<ScreenCaptureService> started = Robolectric.buildService(ScreenCaptureService.class, intent).create().startCommand(0, 1);
        try {
            View bar = null;
            // The control bar is looked for among the views the shadow window manager holds,
            // keeping the last one that contains txt_private. If none does, bar stays null and the
            // click throws.
            for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                bar = shown.findViewById(R.id.txt_private) != null ? shown : bar;
            }
            bar.findViewById(R.id.txt_private).performClick();
            assertFalse(bar.findViewById(R.id.txt_mic).isEnabled());
        } finally {
            started.destroy();
        }
    }
}
