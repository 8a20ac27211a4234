package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.UriConfig;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.garvato.core.basicgunview.DanmuConfigService;
import com.garvato.core.basicgunview.DanmuConfigValue;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.MobileLiveDescantConfig;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.basicgunview.danmucanvas.view.DanmakuView;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The entertainment room on a 320 dp phone keeps each of its parts clear of the others. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntertainmentRoomOnNarrowScreenTest {
    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void leave() {
        // The order matters: screens close first, then the qualifiers return to portrait, because
        // the landscape tests add "+land" and Robolectric would otherwise keep it for the next
        // test.
        AppRunner.closeScreens();
        RuntimeEnvironment.setQualifiers("port");
        // Leaving the channel and de-initialising the SDK lets the next room() join afresh before
        // the app starts again.
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        AppRunner.startApp();
    }

    /** The entertainment room a signed-in viewer enters from the main screen, joined by the server's answer. */
    static ActivityController<LiveTemplateActivity> room() throws Exception {
        // Stands in the auth core as signed in, user 42 named tester, so the main screen lets the
        // viewer into a channel.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        Activity main = AppRunner.start(MainActivity.class.getName());
        // Channel ids 1000 and 1001 match the join answer below and the ids the descant test puts
        // in its answer.
        NavigationUtils.toChannelWithTemplate(main, 1000, 1001, "test", "16777217");
        // Idling lets the navigation run its posted work, so the room's intent is recorded by
        // then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Robolectric records the started intent instead of launching it, so the room is built by
        // hand from a copy with its class set.
        Intent entry = Shadows.shadowOf(main).getNextStartedActivity();
        ActivityController<LiveTemplateActivity> room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(entry).setClass(main, LiveTemplateActivity.class))).setup();
        ((Session) SdkFacade.getInstance().getCallback()).notifyListeners(ChannelJoinTest.joinAnswer(1000L, 1001L));
        // Five seconds of main-looper time let the join answer reach the room's components and let
        // the tips appear.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // the first entry's slide tip, then its share tip, stand over the whole room until their buttons are tapped
        for (int tip : new int[] {R.id.sliding_img_query_tip, R.id.btn_channel_room_share}) {
            View button = room.get().findViewById(tip);
            // A tip that is absent or hidden is skipped, so room() works whether or not this entry
            // shows the tips.
            if (button != null && button.isShown()) {
                ChatInputControlsTest.tap(button, tip);
            }
        }
        // The controller is returned rather than the activity, so callers can turn the device with
        // configurationChange().
        return room;
    }

    static Rect at(View view) {
        Rect shown = new Rect();
        // Every call doubles as an assertion: a hidden view, or one with no visible part
        // (getGlobalVisibleRect false), fails the test here.
        assertTrue(view + " is not on screen", view.isShown() && view.getGlobalVisibleRect(shown));
        return shown;
    }

    /** Whether a finger put down on the middle of the view presses the view itself (the touch reaches it). */
    static boolean takesItsTap(View view) {
        Rect shown = at(view);
        // The down event goes through the root, so any view drawn on top that consumes it keeps
        // the target unpressed and the method returns false.
        View screen = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0);
        screen.dispatchTouchEvent(down);
        // Views inside scrolling containers set their pressed state only after the tap timeout, so
        // the looper runs 200 ms before the state is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        boolean pressed = view.isPressed();
        // A cancel, not an up, ends the gesture, so no click handler runs and the pressed state is
        // cleared.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_CANCEL, shown.exactCenterX(), shown.exactCenterY(), 0));
        return pressed;
    }

    @Test
    public void theChatStandsAboveTheRoomsButtonsAndEachButtonTakesItsTap() throws Exception {
        LiveTemplateActivity room = room().get();
        Rect chat = at(room.findViewById(R.id.chatlist_layout));
        Rect row = at(room.findViewById(R.id.button_row));
        // Touching edges pass: a chat bottom of 400 against a row top of 400 holds.
        assertTrue("the chat " + chat + " runs under the buttons " + row, chat.bottom <= row.top);
        eachButtonTakesItsTap(room);
    }

    /** Each button of the room's strip for its turn (私聊, 分享, 横竖屏, 菜单) takes a tap on it. */
    static void eachButtonTakesItsTap(Activity room) {
        ViewGroup strip = room.findViewById(R.id.interactive_expand_portrait);
        // The portrait strip is hidden once the room is turned, so the same check serves the
        // landscape test.
        if (!strip.isShown()) {
            strip = room.findViewById(R.id.interactive_expand_landscape);
        }
        int buttons = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View button = strip.getChildAt(i);
            // Only shown, clickable children are counted and tapped; hidden buttons are skipped.
            if (button.isShown() && button.isClickable()) {
                buttons++;
                assertTrue(button + " does not take its tap", takesItsTap(button));
            }
        }
        // At least four buttons must be counted, so a strip that hides its buttons fails even
        // though no tap check ran.
        assertTrue(buttons >= 4);
    }

    @Test
    public void tapToSpeakStandsBelowTheProgramCardAndTheAudienceRow() throws Exception {
        LiveTemplateActivity room = room().get();
        // the room is in free mode: the free-mic row shows its button
        View button = room.findViewById(R.id.basic_live_free_mic_component).findViewById(R.id.llt_imc);
        Rect speak = at(button);
        assertTrue(AppRunner.shows(button, "点击发言") && takesItsTap(button));
        for (int part : new int[] {R.id.channel_id, R.id.tv_online_count, R.id.basic_live_online_audience_component}) {
            View covered = room.findViewById(part);
            // Rect.intersects counts only real overlap, so a button that merely shares an edge
            // with a part passes.
            assertFalse("点击发言 " + speak + " covers " + covered, Rect.intersects(speak, at(covered)));
        }
    }

    @Test
    public void theLandscapeDanmuRunsAtTheBottomAndTheRoomUnderItStaysDrawn() throws Exception {
        // the served danmu config puts the lines on the canvas view
        HttpServer server = AnswerServer.start(address -> "{\"canvasflag\":1,\"replayflag\":0,\"channels\":[]}");
        // The URL is static and shared, so it is saved here and restored in the finally block.
        String configUrl = UriConfig.DANMU_CONFIG_URL;
        DanmuConfigService config = CoreManager.getCore(DanmuConfigService.class);
        // configLoaded is private; reflection lets the finally block clear it after this test.
        Field loaded = config.getClass().getDeclaredField("configLoaded");
        loaded.setAccessible(true);
        try {
            UriConfig.DANMU_CONFIG_URL = AnswerServer.base(server) + "/config/m/android/danmu.json";
            config.requestDanmuConfig();
            // The config arrives from the HTTP server on another thread, so each of up to 250
            // rounds runs 20 ms of looper time and sleeps 20 ms of real time, about 5 s in all; it
            // stops early once the canvas value is in.
            for (int i = 0; i < 250 && config.getDanmuConfigValue(1000, false) != DanmuConfigValue.Canvas; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            landscapeDanmu();
        } finally {
            // The finally block runs even when an assertion fails, so the server stops and the URL
            // returns.
            server.stop(0);
            UriConfig.DANMU_CONFIG_URL = configUrl;
            // later tests get the app's start without a served config
            loaded.set(config, false);
        }
    }

    private void landscapeDanmu() throws Exception {
        ActivityController<LiveTemplateActivity> turned = room();
        // the room's rotate button asks for landscape, and the device turns
        ChatInputControlsTest.tap(turned.get().getWindow().getDecorView(), R.id.btn_rotate_portrait);
        RuntimeEnvironment.setQualifiers("+land");
        turned.configurationChange();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The decor view is fetched again because the configuration change may have rebuilt the
        // activity's window.
        View screen = turned.get().getWindow().getDecorView();
        View danmu = LoadedIconsAndLinkMicApplyListTest.find(screen, v -> v instanceof DanmakuView);
        Rect strip = at(danmu);
        // The strip's bottom must equal the content area's bottom, e.g. both at 360 on a turned
        // 320 dp screen.
        assertEquals(at(screen.findViewById(android.R.id.content)).bottom, strip.bottom);
        // with no line running, the strip adds nothing to the room drawn under it
        Bitmap withStrip = drawn(screen);
        // INVISIBLE keeps the layout but skips drawing, so the two bitmaps differ only by what the
        // strip paints.
        danmu.setVisibility(View.INVISIBLE);
        Bitmap without = drawn(screen);
        // The strip is shown again before the taps, so the check covers touches passing through
        // it.
        danmu.setVisibility(View.VISIBLE);
        assertTrue("the danmu strip " + strip + " wipes the room under it", withStrip.sameAs(without));
        // and the buttons under it still take their taps
        eachButtonTakesItsTap(turned.get());
    }

    /** The chat input puts the room's buttons away; held sideways the room shows its landscape strip, clear of the top parts. */
    @Test
    public void eachTurnShowsItsOwnButtonsAndTheChatInputPutsThemAway() throws Exception {
        ActivityController<LiveTemplateActivity> turned = room();
        View screen = turned.get().getWindow().getDecorView();
        // 私聊 raises the chat input: the buttons step aside, and come back when it goes
        ChatInputControlsTest.tap(screen, R.id.btn_private_chat_portrait);
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "RoomChatInput");
        // The input box must be on screen and the share button hidden while the input is up.
        assertTrue(AppRunner.onScreen(screen.findViewById(R.id.input_box)) && !screen.findViewById(R.id.btn_share_portrait).isShown());
        // Back closes the chat input; the idle below lets the buttons come back before the share
        // button is pressed.
        turned.get().onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(takesItsTap(screen.findViewById(R.id.btn_share_portrait)));
        ChatInputControlsTest.tap(screen, R.id.btn_rotate_portrait);
        RuntimeEnvironment.setQualifiers("+land");
        turned.configurationChange();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The decor view is fetched again after the turn, as in the danmu test.
        screen = turned.get().getWindow().getDecorView();
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "RoomSideways");
        for (int button : new int[] {R.id.btn_share_landscape, R.id.btn_rotate_landscape, R.id.btn_slide_menu_landscape}) {
            assertTrue(screen.findViewById(button) + " does not take its tap", takesItsTap(screen.findViewById(button)));
        }
        for (int button : new int[] {R.id.btn_share_portrait, R.id.btn_rotate_portrait, R.id.btn_slide_menu_portrait}) {
            // The portrait buttons must be gone once the room is turned, not merely covered.
            assertFalse(screen.findViewById(button).isShown());
        }
        Rect strip = at(screen.findViewById(R.id.interactive_expand_landscape));
        for (int part : new int[] {R.id.basic_live_program_component, R.id.btn_exit_portrait}) {
            assertFalse("the landscape strip " + strip + " covers " + part, Rect.intersects(strip, at(screen.findViewById(part))));
        }
    }

    private static Bitmap drawn(View screen) {
        // The bitmap takes the decor view's laid-out size, so drawing runs after layout; a zero
        // width would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void theDescantEntranceShowsInTheRoom() throws Exception {
        MobileLiveDescantConfig cba = CoreManager.getCore(ConfigService.class).findConfig(MobileLiveDescantConfig.class);
        // The entry with sid 1000 matches the room's top channel, so the room counts as a descant
        // channel.
        cba.getData().merge(Collections.singletonMap("cbaChannelList", "[{\"sid\":1000}]"), Collections.emptyMap());
        try {
            LiveTemplateActivity room = room().get();
            MobileLiveProtocol.PCliQueryCommonDataRes answer = new MobileLiveProtocol.PCliQueryCommonDataRes();
            answer.result = new Uint32(0);
            answer.key = new Uint32(0);
            answer.uid = new Uint32(42);
            answer.tid = new Uint32(1000);
            answer.sid = new Uint32(1001);
            // The answer carries user 42 and channel 1000/1001 as room() set them; value "1" is
            // the served flag for the entrance.
            answer.value = "1";
            CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View entrance = room.findViewById(R.id.cba_entrance_layout);
            Rect shown = at(entrance);
            // A visible rectangle the same size as the view means no part of the entrance is cut
            // off by its parents.
            assertTrue("the entrance is cut to " + shown, shown.width() == entrance.getWidth() && shown.height() == entrance.getHeight());
            assertTrue(AppRunner.shows(entrance, "解说") && takesItsTap(entrance));
        } finally {
            cba.getData().enabledChannelList.clear();
        }
    }
}
