package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.splash.SplashActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The start, home, login and other screens, each opened as the app opens it. */
// Own sandbox (graphics mode is part of its key): the app's start leaves statics set that other tests expect unset.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class U2ScreensTest {
    /** Closes the screens the test built, so they do not hear later tests' events, and turns off the app-wide flags they turned on. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
        // the camera preview turns the app-wide screen-recording mode and "recording enabled" flags on; later rooms start without them
        com.garvato.core.channel.LastChosenGame.setFirstFlag(false);
        com.garvato.core.channel.LastChosenGame.setRecordEnabled(false);
        // the launcher's first start turned on the main screen's start-live tip, which covers that screen until tapped
        com.yy.mobile.util.pref.CommonPrefs.getInstance().putBoolean(MainActivity.START_LIVE_TIP_KEY, false);
    }

    private Activity main;

    @Before
    public void startTheApp() throws Exception {
        AppRunner.startApp();
        main = AppRunner.start(MainActivity.class.getName());
    }

    /** Opens the screen that the app's navigation just asked the given screen to start. */
    static Activity opened(Activity from, Class<? extends Activity> type) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " was not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    private Activity opened(Class<? extends Activity> type) {
        return opened(main, type);
    }

    private static void assertShows(Activity screen, String text) {
        assertTrue(screen.getClass().getSimpleName() + " shows no \"" + text + "\"",
                AppRunner.holdsText(screen.getWindow().getDecorView(), text));
    }

    @Test
    public void launcherSplashOpensTheCameraPreviewThenThePluginCheckWhichEndsByItsTimeout() throws Exception {
        // A device with a hardware H.264 encoder: the preview shows the camera through it.
        org.robolectric.shadows.ShadowMediaCodecList.addCodec(org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder()
                .setName("c2.device.avc.encoder").setIsEncoder(true)
                .setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(android.media.MediaFormat.createVideoFormat("video/avc", 1280, 720)).setIsEncoder(true)
                        .setColorFormats(new int[] {android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build())
                .build());
        // Hardware encoding on, as the setting screen leaves it (another test's device may have had none).
        com.garvato.core.CoreManager3.getMediaCore().setHardwareEncoderLiveEnabled(true);
        Activity splash = AppRunner.start(SplashActivity.class.getName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        // Started screens come back last first: the check, then the camera preview that the live
        // plug-in opened for the start action before it.
        Activity check = opened(splash, PluginUpdateActivity.class);
        assertFalse(opened(splash, com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity.class).isFinishing());
        assertFalse(check.isFinishing());
        // Its 3 s timeout runs on RxJava's own clock.
        for (int waited = 0; waited < 50 && !check.isFinishing(); waited++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(check.isFinishing());
    }

    @Test
    public void mainShowsItsTabs() {
        assertShows(main, "首页");
        assertShows(main, "我的");
    }

    @Test
    public void subNavOpens() {
        NavigationUtils.toLivingSubNav(main, 1, new LiveNavInfo(), new LiveNavSubItem(1, "sub", "biz", 0, 0));
        assertNotNull(opened(LivingSubNavActivity.class).findViewById(R.id.sub_top_tab_navs));
    }

    @Test
    public void topicDetailOpens() {
        NavigationUtils.toTopicDetail(main, 4);
        assertNotNull(opened(com.yy.mobile.ui.home.navto.TopicDetailActivity.class).findViewById(R.id.lvbc_listview_h));
    }

    @Test
    public void phoneLoginShowsThePolicyLink() {
        NavigationUtils.toMobilePhoneNumLogin(main);
        Activity login = opened(com.yy.mobile.ui.login.MobilePhoneNumLoginActivity.class);
        assertShows(login, "手机号登录");
        String hint = ((TextView) login.findViewById(R.id.mobile_phone_num_login_privacy_policy)).getText().toString();
        assertTrue(hint, hint.substring(39, 49).startsWith("《"));
    }

    @Test
    public void tokenAuthOpens() {
        NavigationUtils.toMobilePhoneTokenAuth(main);
        assertShows(opened(com.yy.mobile.ui.login.MobilePhoneTokenAuthActivity.class), "安全验证");
    }

    @Test
    public void smsDownOpens() {
        NavigationUtils.toSMSDownVerification(main);
        assertShows(opened(com.yy.mobile.ui.login.SMSDownVerificationActivity.class), "获取验证码");
    }

    @Test
    public void smsUpOpens() {
        NavigationUtils.toSMSUpVerification(main);
        assertShows(opened(com.yy.mobile.ui.login.SMSUpVerificationActivity.class), "发送短信");
    }

    @Test
    public void setPasswordOpens() {
        NavigationUtils.toSetPassword("13800000000", "1234", main);
        assertShows(opened(com.yy.mobile.ui.login.SetPasswordActivity.class), "设置密码");
    }

    @Test
    public void countrySelectOpensFromThePhoneLogin() {
        NavigationUtils.toMobilePhoneNumLogin(main);
        Activity login = opened(com.yy.mobile.ui.login.MobilePhoneNumLoginActivity.class);
        NavigationUtils.toCountrySelect(login);
        assertShows(opened(login, com.yy.mobile.ui.login.CountrySelectActivity.class), "阿根廷");
    }

    @Test
    public void policyOpens() {
        NavigationUtils.toPolicy(main);
        assertShows(opened(com.yy.mobile.ui.login.PolicyActivity.class), "隐私政策");
    }

    @Test
    public void xiaomiLoginOpens() {
        NavigationUtils.toXiaoMiLogin(main);
        assertShows(opened(com.yy.mobile.ui.login.xiaomi.XiaoMiThirdPartyLoginActivity.class), "小米帐号快速登录");
    }

    @Test
    public void openLoginOpens() {
        NavigationUtils.toOpenYYLogin(main, new Bundle(), 1);
        assertNotNull(opened(com.yy.mobile.ui.authoritylogin.OpenYYLoginActivity.class).findViewById(R.id.sdk_btn_login));
    }

    @Test
    public void authoritedLoginOpens() {
        NavigationUtils.toAuthoritedLogin(main, new Bundle());
        assertShows(opened(com.yy.mobile.ui.authoritylogin.AuthoritedLoginActivity.class), "授权登录");
    }

    @Test
    public void certifyOpens() {
        NavigationUtils.toCertify(main, "biz", "certify", "open", 5L, "route");
        assertShows(opened(com.yy.mobile.ui.certify.CertifyActivity.class), "实名认证");
    }

    @Test
    public void gameCenterWithoutItsPluginOpensTheDownload() {
        com.yy.mobile.ui.gamecenter.PluginLauncher.startPlugin(main);
        Activity init = opened(com.yy.mobile.ui.gamecenter.InitActivity.class);
        assertShows(init, init.getString(R.string.u2_downloading));
        // The plug-in info request has no server here: the screen says so and closes, within this test.
        for (int waited = 0; waited < 100 && !init.isFinishing(); waited++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
            ShadowLooper.idleMainLooper();
        }
        assertTrue(init.isFinishing());
    }

    @Test
    public void imReportOpens() {
        NavigationUtils.toImReport(1L, 2L, "", main);
        assertShows(opened(com.yy.mobile.ui.report.ImReportActivity.class), "举报类型");
    }

    @Test
    public void splashAdCountsDown() {
        NavigationUtils.toSplashAd(main, "", "", "ad");
        assertShows(opened(com.yy.mobile.ui.splash.SplashAdActivity.class), "5");
    }

    @Test
    public void messageCenterOpens() {
        NavigationUtils.toMessageCenter(main);
        assertShows(opened(com.yy.mobile.ui.messagenotifycenter.MessageCenterActivity.class), "消息中心");
    }

    @Test
    public void messageHistoryOpensWithItsClassify() {
        com.yy.mobile.ui.shenqu.videocommunity.DnpMsgHelper.toMessageHistory(main);
        assertShows(opened(com.yy.mobile.ui.messagenotifycenter.MessageHistoryActivity.class), "短拍消息");
    }

    @Test
    public void messageWithoutItsOwnActionOpensTheDetailPageByTheRouter() {
        Bundle bundle = new Bundle();
        bundle.putString("content", "hello");
        com.yy.mobile.ui.utils.rest.RestRouter.getInstance().open(main, "garvato://MessageCenter/MessageDetailPage", bundle);
        assertShows(opened(com.yy.mobile.ui.messagenotifycenter.MessageDetailActivity.class), "hello");
    }

    @Test
    public void phoneLoginRefusesToSignInBeforeACodeIsAsked() {
        NavigationUtils.toMobilePhoneNumLogin(main);
        Activity login = opened(com.yy.mobile.ui.login.MobilePhoneNumLoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile_phone_num_login_number_text)).setText("13800000000");
        ((EditText) login.findViewById(R.id.mobile_phone_num_login_token)).setText("1234");
        login.findViewById(R.id.mobile_phone_num_login_confirm_btn).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginTakesNoClickUntilAccountAndPasswordAreFilled() {
        NavigationUtils.toLoginWithTag(main, "tag");
        Activity login = opened(com.yy.mobile.ui.login.LoginActivity.class);
        assertShows(login, "未登录");
        View button = login.findViewById(R.id.btn_login);
        assertFalse(button.isClickable());
        ((EditText) login.findViewById(R.id.EdtAccount)).setText("10001");
        assertFalse(button.isClickable());
        ((EditText) login.findViewById(R.id.EdtPassword)).setText("secret");
        assertTrue(button.isClickable());
        // A new account name clears the password typed for the old one.
        ((EditText) login.findViewById(R.id.EdtAccount)).setText("10002");
        assertFalse(button.isClickable());
    }

    @Test
    public void labelPageOpens() {
        NavigationUtils.toLivingLabelPage(main, "7", "label");
        assertNotNull(opened(com.yy.mobile.ui.home.label.LivingLabelPageActivity.class).findViewById(R.id.living_more_page_list_view));
    }

    @Test
    public void topicListOpens() {
        NavigationUtils.toTopicList(main);
        assertNotNull(opened(com.yy.mobile.ui.home.navto.TopicListActivity.class).findViewById(R.id.living_topic_list_view));
    }

    @Test
    public void morePageOpens() {
        NavigationUtils.toLivingMorePage(main, "more", new LiveNavInfo(), new LiveNavSubItem(1, "sub", "biz", 0, 0), 2);
        assertNotNull(opened(com.yy.mobile.ui.home.navto.LivingMorePageActivity.class).findViewById(R.id.living_more_page_list_view));
    }

    @Test
    public void previewOpens() {
        NavigationUtils.toLivingPreviewPage(main, 3);
        assertNotNull(opened(com.yy.mobile.ui.home.navto.PreviewActivity.class).findViewById(R.id.living_pre_list_view));
    }

    @Test
    public void qrScanOpensInBothOrientations() {
        com.yy.mobile.ui.LiveActivityNavigator.toQRcodeScan(main, 101, 0);
        assertShows(opened(com.yy.mobile.ui.yyconnector.QRcodeScanActivityLandScape.class), "从相册选取");
        com.yy.mobile.ui.LiveActivityNavigator.toQRcodeScan(main, 101, 1);
        assertShows(opened(com.yy.mobile.ui.yyconnector.QRcodeScanActivityPortrait.class), "从相册选取");
    }

    @Test
    public void aFilledLoginThatTheSignInStandInNeverAnswersTimesOutAndGetsItsFormBack() {
        NavigationUtils.toLoginWithTag(main, "tag");
        Activity login = opened(com.yy.mobile.ui.login.LoginActivity.class);
        ((EditText) login.findViewById(R.id.EdtAccount)).setText("10001");
        ((EditText) login.findViewById(R.id.EdtPassword)).setText("secret");
        com.garvato.core.auth.IAuthCore.LoginState before = com.garvato.core.CoreManager2.getAuthCore().getLoginState();
        login.findViewById(R.id.btn_login).performClick();
        View loading = login.findViewById(R.id.loading_progress);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Without the signal SDK's natives the link refuses the request and the core goes back to
        // its state (it takes no answer as a failure: the SDK's timeout answers it ignores);
        // the page's own timeout gives the form back.
        assertEquals(before, com.garvato.core.CoreManager2.getAuthCore().getLoginState());
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(login.getString(R.string.str_network_not_capable), ShadowToast.getTextOfLatestToast());
        assertFalse(com.garvato.core.CoreManager2.getAuthCore().isLogined());
    }

    @Test
    public void qrScanBaseOpens() throws Exception {
        assertFalse(AppRunner.start(com.yy.mobile.ui.yyconnector.QRcodeScanActivity.class.getName()).isFinishing());
    }
}
