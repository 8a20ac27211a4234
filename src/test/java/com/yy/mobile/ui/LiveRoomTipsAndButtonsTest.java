/*
 * Opens live-room screens and components under Robolectric with native drawing and checks that
 * views their code shows, hides or taps are on screen, hold the expected words and respond to
 * taps. Most tests put the app in a room through LoadedIconsAndLinkMicApplyListTest, host one
 * component, and then drive it by delivering a protocol message, notifying a client interface, or
 * stubbing a core with PlayedCores. openCameraLive is public and static and also drives the camera
 * live in other test classes; anchorsLive adds the server's grant and the room join on top of it.
 * After each test, teardown closes the screens, resets the anchor's live session and puts back the
 * cores the helper saved at start.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigType;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.basicfunction.SlideFunctionsComponent;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.increasegrade.FormATeamActivity;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.ui.ylink.TemplateConfigs;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.utils.DensityUtils;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Live-room views that their code shows, hides or taps hold what belongs in them and show it: the anchor's game and
 * network tips, the payment confirmation, the combo button, the slide panel, the tap-to-speak button, the cleared
 * screen's buttons, the team screen's level picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomTipsAndButtonsTest {
    /**
     * Starts the cores before each test and puts the same saved set back after it.
     */
    private final LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();

    @Before
    public void startApp() throws Exception {
        cores.startApp();
    }

    @After
    public void leave() throws Exception {
        AppRunner.closeScreens();
        // the anchor's live session that a test granted is over, as at the app's start
        CoreManager.getCore(MobileLiveCore.class).getLiveInfo().reset();
        cores.putBackTheAppsCores();
    }

    /**
     * Advances the paused main looper in 500 ms steps, so settle(8) runs four seconds of posted
     * work and settle(1) half a second.
     */
    private static void settle(int halfSeconds) {
        for (int i = 0; i < halfSeconds; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Opens the anchor's camera live as the app does from the start-live button, on a device with a front and a back
     * camera filmed through the software encoder. A camera live, as at the app's start: an earlier test's camera preview
     * or waiting screen may have left the screen-recording mode (first flag) on, and with recordOff also "recording
     * enabled" (third flag, which hides the camera switch). The host screen (of hostType) sets up the screen metrics the
     * room reads, as the main screen does, and starts the live screen of the room; open builds, sets up and keeps each
     * screen. Once the live screen has had settleMillis, the display hands the preview's texture view its surface and
     * the camera opens on it; the start-live tap counts down, then the anchor's components come in: this waits (ten
     * seconds at most) until the view shownId is there (View.NO_ID: the whole ten seconds).
     */
    public static MobileLiveMShowActivity openCameraLive(Class<? extends Activity> hostType, long topSid, long subSid, boolean recordOff,
            Function<ActivityController<? extends Activity>, Activity> open, long settleMillis, int shownId) {
        // Registers facing values 0 and 1, Android's back and front cameras, so the live finds
        // both when it opens one.
        for (int facing = 0; facing < 2; facing++) {
            android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
            camera.facing = facing;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, camera);
        }
        CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(false);
        // The first flag is always cleared, while the record flag is cleared only on request; a
        // caller that keeps it accepts a hidden camera switch.
        com.garvato.core.channel.LastChosenGame.setFirstFlag(false);
        if (recordOff) {
            com.garvato.core.channel.LastChosenGame.setRecordEnabled(false);
        }
        // open decides how far each activity is driven; the callers here build, set up and
        // register it with AppRunner so closeScreens can close it later.
        Activity host = open.apply(Robolectric.buildActivity(hostType));
        DensityUtils.getInstance().init(host);
        LiveActivityNavigator.toMobileLiveMShowActivity(host, topSid, subSid);
        MobileLiveMShowActivity live = (MobileLiveMShowActivity) open.apply(Robolectric.buildActivity(MobileLiveMShowActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()));
        ShadowLooper.idleMainLooper(settleMillis, TimeUnit.MILLISECONDS);
        // By the end of settleMillis the preview must exist and have its listener set, or the next
        // line has nothing to call; a 720x1280 surface on texture name 0 is passed.
        android.view.TextureView preview = LoadedIconsAndLinkMicApplyListTest.find(live.getWindow().getDecorView(), v -> v instanceof android.view.TextureView);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 720, 1280);
        live.findViewById(R.id.start_live).performClick();
        // Up to 20 checks of 500 ms each, ten seconds in all; findViewById returns null for
        // View.NO_ID, so that id always uses the full 20 steps.
        for (int i = 0; i < 20 && live.findViewById(shownId) == null; i++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        return live;
    }

    /** The anchor's camera live as the app opens it from the start-live button, granted by the server and joined. */
    private static MobileLiveMShowActivity anchorsLive() {
        // A 500 ms settle before the surface is handed over, and View.NO_ID so the whole ten
        // seconds pass after the start tap.
        MobileLiveMShowActivity live = openCameraLive(EmptyActivity.class, 1L, 2L, true, c -> AppRunner.screen(c).setup().get(), 500, View.NO_ID);
        // the server grants the live in room 1000, and the room is joined
        MobileLiveProtocol.AnchorAuthRsp granted = new MobileLiveProtocol.AnchorAuthRsp();
        // The granted cid of 1000 is the same as the topSid of the joined room reported below.
        granted.cid = new Uint32(1000);
        LoadedIconsAndLinkMicApplyListTest.receive(granted);
        ChannelInfo room = new ChannelInfo();
        room.topSid = 1000;
        CoreManager.notifyClients(IChannelLinkClient.class, "onJoinChannelSuccess", room);
        // Four seconds of looper time for the grant and the join to reach the live page.
        settle(8);
        return live;
    }

    @Test
    public void theAnchorsLiveTellsHimToSwitchToTheGameOnceTheRoomIsJoined() throws Exception {
        MobileLiveMShowActivity live = anchorsLive();
        View tip = live.findViewById(R.id.rl_game_tips);
        assertTrue(AppRunner.onScreen(tip) && tip.getWidth() > 0 && tip.getHeight() > 0);
        assertTrue(AppRunner.shows(tip, "直播已开始，请切换到游戏界面"));
        // no game is installed, so the row that opens one is hidden with the tip
        assertEquals(View.GONE, tip.findViewById(R.id.ll_open_game).getVisibility());
    }

    @Test
    public void aLossyStreamShowsTheAnchorItsNetworkTipAndATapClosesIt() throws Exception {
        anchorsLive();
        // The loss is reported for the logged-in user's own id with true, so it concerns the
        // anchor's own stream.
        CoreManager.notifyClients(IMediaClient.class, "onMobileLivePublishLossNotify", CoreManager.getAuthCore().getUserId(), true);
        settle(1);
        // The network tip is a PopupWindow rather than a dialog, so it is read from the
        // application's latest popup.
        PopupWindow tip = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing() && AppRunner.shows(tip.getContentView(), "网络不佳，直播可能卡顿"));
        // A tap anywhere on the tip's content dismisses it.
        tip.getContentView().performClick();
        assertTrue(!tip.isShowing());
    }

    @Test
    public void aPaymentToConfirmAsksWithANeverAskAgainChoiceTheUserCanUntick() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        FragmentActivity room = null;
        // Takes the money component instance that the entertainment template lists; if the id were
        // absent, room would stay null and the click below would throw.
        for (ComponetConfig config : TemplateConfigs.getTemplateConfig("entertainment").componetConfigs) {
            if ("basic_live_money_component".equals(config.componentId)) {
                room = LoadedIconsAndLinkMicApplyListTest.hosting((android.support.v4.app.Fragment) config.component);
            }
        }
        // Opening the gift panel sets the component up to receive the confirmation request
        // delivered next.
        room.findViewById(R.id.icon_gift).performClick();
        settle(2);
        GiftProtocol.PMoneyConfirmReq confirm = new GiftProtocol.PMoneyConfirmReq();
        confirm.notifyText = "确认花费100紫水晶？";
        LoadedIconsAndLinkMicApplyListTest.receive(confirm);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.shows(dialog, "确认花费100紫水晶？"));
        CheckedTextView never = dialog.findViewById(R.id.ctv_never_show);
        // The never-ask-again choice must start ticked, and a single tap must untick it.
        assertTrue(AppRunner.onScreen(never) && AppRunner.shows(never, "不再提示") && never.isChecked());
        never.performClick();
        assertTrue(!never.isChecked());
    }

    @Test
    public void aComboOfOnesOwnGiftShowsTheComboButtonWithItsCountAndItsGroupBar() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.roomWith("streamlight.GiftStreamLightModule");
        GiftConfigParser.PaidGiftConfigItem rose = new GiftConfigParser.PaidGiftConfigItem();
        rose.type = 9046;
        rose.name = "Rose";
        rose.price = 100;
        // The gift is registered so that a combo of type 9046 can be resolved to a known paid
        // gift; the finally block removes it so later tests do not see it.
        GiftConfigParser.getInstance().addItems(Collections.singletonList(rose));
        try {
            GiftProtocol.ComboFloatEffectsMobBC combo = new GiftProtocol.ComboFloatEffectsMobBC();
            // fromId 42 equals the first argument passed to inARoom, which is what makes the combo
            // the test name's own gift.
            combo.fromId = new Uint32(42);
            combo.type = new Uint32(9046);
            // num 5 is the count the button must show, and nextCombo 10 is the number in the group
            // bar's "送至10组可触发".
            combo.num = new Uint32(5);
            combo.nowCombo = new Uint32(2);
            combo.nextCombo = new Uint32(10);
            combo.extend.put(GiftProtocol.multiCombosKey, "1");
            combo.extend.put("BCTYPE", "2");
            combo.extend.put("BCBAR", "1");
            LoadedIconsAndLinkMicApplyListTest.receive(combo);
            View button = room.findViewById(R.id.layout_combo);
            assertTrue(AppRunner.onScreen(button) && button.getWidth() > 0);
            assertTrue(AppRunner.shows(button, "5"));
            // The combo background must sit directly inside the combo button, not elsewhere in the
            // layout.
            assertSame(button, room.findViewById(R.id.combo_back).getParent());
            assertTrue(AppRunner.shows(room.findViewById(R.id.combo_progressbar_parent), "送至10组可触发"));
        } finally {
            GiftConfigParser.getInstance().getItemsByType(GiftConfigType.PaidGift).remove(9046);
        }
    }

    @Test
    public void theSlidePanelShowsItsFunctionsAndItsNoticeRowAndATapBesideItClosesIt() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        // The component is hosted first and only drawn after the show notification, which is why
        // the looper is run before the panel's views are read.
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(SlideFunctionsComponent.newInstance());
        CoreManager.notifyClients(IBasicFunctionClient.class, "onShowSlideFunctionsComponent");
        settle(2);
        View functions = room.findViewById(R.id.grid_function_option);
        assertTrue(AppRunner.onScreen(functions) && ((android.widget.GridView) functions).getChildCount() > 0);
        View notice = room.findViewById(R.id.rl_layout_living_notice);
        assertTrue(AppRunner.onScreen(notice) && AppRunner.shows(notice, "开播提醒"));
        View beside = room.findViewById(R.id.disappear_empty_view);
        assertTrue(AppRunner.onScreen(beside));
        // A tap on the empty area beside the panel hides it, so the notice row stops being shown.
        beside.performClick();
        settle(1);
        assertTrue(!notice.isShown());
    }

    @Test
    public void aFreeMicRoomShowsTheTapToSpeakButtonWithItsMicInside() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        ChannelInfo free = new ChannelInfo();
        free.topSid = 1000;
        free.channelMode = ChannelInfo.ChannelMode.Free_Mode;
        // The stubbed channel controller reports room 1000 in free-mic mode, the user in the
        // channel, and default power info, which is the state the mic component reads when it
        // decides to show the tap-to-speak button.
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", free, "getChannelState", ChannelState.In_Channel,
                "getLoginUserPowerInfo", new ChannelLoginUserPowerInfo());
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(com.yy.mobile.ui.mic.MicFreedomComponent.newInstance());
        View button = room.findViewById(R.id.llt_imc);
        assertTrue(AppRunner.onScreen(button) && AppRunner.shows(button, "点击发言"));
        // The mic image must be a direct child of the button.
        assertSame(button, room.findViewById(R.id.mic_pic).getParent());
    }

    @Test
    public void aClearedScreenShowsTheLeaveAndShowAgainButtonsApart() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        ITouchEnableCore touch = CoreManager.getCore(ITouchEnableCore.class);
        // Blocking touch is what clears the screen here; the finally block unblocks it because the
        // core outlives this test.
        touch.setTouchBlocked(true);
        try {
            FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(com.yy.mobile.ui.basefunction.BasicFuncitonComponent.newInstance());
            View leave = room.findViewById(R.id.img_leave_channel);
            View showAgain = room.findViewById(R.id.img_show_screen_elements);
            assertTrue(AppRunner.onScreen(leave) && leave.getWidth() > 0 && AppRunner.onScreen(showAgain) && showAgain.getWidth() > 0);
            // The show-again button must start at or below the leave button's bottom edge, so the
            // two never overlap vertically.
            assertTrue(showAgain.getTop() >= leave.getBottom());
        } finally {
            touch.setTouchBlocked(false);
        }
    }

    /** A live opened on its room (not as a preview) shows the "you are live" notification once in the background. */
    @Test
    public void aLiveOpenedOnItsRoomShowsTheLiveNotificationInTheBackgroundUntilItComesBack() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), MobileLiveMShowActivity.class)
                .putExtra("is_preview_mode", false).putExtra("channel_sid", 1000L);
        ActivityController<MobileLiveMShowActivity> live = AppRunner.screen(Robolectric.buildActivity(MobileLiveMShowActivity.class, intent)).setup();
        org.robolectric.shadows.ShadowNotificationManager notices = Shadows.shadowOf((android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        // Pausing and stopping takes the live into the background; after a second of looper time
        // exactly one notification is posted, and restarting and resuming must remove it.
        live.pause().stop();
        settle(2);
        assertEquals(1, notices.size());
        live.restart().resume();
        assertEquals(0, notices.size());
    }

    @Test
    public void theTeamScreensLevelPickerOffersOkAndCancelAndOkTakesTheLevel() throws Exception {
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        FormATeamActivity.navigateFrom(host);
        FormATeamActivity screen = (FormATeamActivity) AppRunner.screen(Robolectric.buildActivity(FormATeamActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity())).setup().get();
        screen.findViewById(R.id.layout_grade).performClick();
        settle(1);
        // The level picker is found by its fragment tag, "playWithMC", after the tap on the grade
        // row.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("playWithMC");
        View cancel = picker.getView().findViewById(R.id.tv_play_with_mc_choose_level_cancel);
        View ok = picker.getView().findViewById(R.id.tv_play_with_mc_choose_level_ok);
        assertTrue(AppRunner.onScreen(cancel) && AppRunner.shows(cancel, "取消"));
        // OK must lie wholly to the right of Cancel, with its left edge at or after Cancel's right
        // edge.
        assertTrue(AppRunner.onScreen(ok) && AppRunner.shows(ok, "确定") && ok.getLeft() >= cancel.getRight());
        ok.performClick();
        settle(1);
        // OK is tapped without the picker being moved, and the grade text must then read 黄金.
        assertEquals("黄金", ((TextView) screen.findViewById(R.id.choose_grade_text)).getText().toString());
    }
}
