/*
 * Starts the app and an empty host activity before each test, then uses the app's own navigation
 * helpers to open each live room screen from that host. follow reads the intent the host last
 * started, checks that it targets the expected activity, and builds that activity from the same
 * intent through AppRunner. open sets the activity up and records its controller, so the @After
 * hook can pause, stop and destroy every screen opened that way before AppRunner closes its
 * screens. Each test then checks signs of what the screen is for: an extra, a running loading
 * animation, a template fragment, a title, a button, a list adapter, a scanner fragment or a
 * cancel result.
 */
package com.yy.mobile.ui.ylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.ixnofen.host.AppRunner;
import com.prinoto.activity.CaptureFragment;
import com.prinoto.activity.CaptureHelper;
import com.yy.mobile.ui.EmptyActivity;
import com.yy.utils.DensityUtils;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.channellinklist.ChannelLinkSubListActivity;
import com.yy.mobile.ui.channellinklist.ChannelLinkSubListAdapter;
import com.yy.mobile.ui.channel.SignDetailsActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp.PushRtmpActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.PushRtmp.QRCodeFromYYPartnerActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.increasegrade.FormATeamActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.basicchanneltemplate.BasicChannelComponentContainer;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.mshowlive.mobilelive.MobileLiveMShowComponentContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.GraphicsMode;

/**
 * The live room's screens (the channel's prepare and waiting screens, the room templates, sign
 * details, team-up, sub-channel list, push and partner QR screens), each started the way the app
 * starts it, show what they are for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomScreensTest {

    /**
     * Each navigation in these tests starts from this empty activity, and its shadow keeps the
     * intents the app asked it to start.
     */
    private Activity host;
    /**
     * Controllers of the screens set up by open, in opening order.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void startApp() {
        AppRunner.startApp();
        host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
    }

    /** The screens opened are closed again, as the user leaves them: later tests open their rooms anew. */
    @After
    public void close() {
        for (ActivityController<? extends Activity> screen : opened) {
            // Screens are destroyed in the order they were opened. A screen whose setup threw is
            // not in the list, because add receives setup's result.
            screen.pause().stop().destroy();
        }
        AppRunner.closeScreens();
    }

    /** Opens the activity the host was last asked to start, with the intent the app built. */
    private <T extends Activity> T follow(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so repeated calls read successive
        // starts. If nothing was started it returns null, and getComponent then fails the test
        // with a NullPointerException.
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        // Comparing class names catches a navigation to the wrong screen before any activity is
        // built.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(AppRunner.screen(Robolectric.buildActivity(type, next)));
    }

    private <T extends Activity> T open(ActivityController<T> screen) {
        // setup runs create, start, post-create, resume and visible. The controller is recorded
        // only once all of these have succeeded.
        opened.add(screen.setup());
        return screen.get();
    }

    @Test
    public void enteringAChannelOpensThePrepareScreenWithItsLoadingAnimation() {
        // The string overload with ids 123 and 456 is expected to open the prepare screen, which
        // keeps 123 under ARG_CID.
        TemplateSelector.getInstance().universalToChannel(host, "123", "456", "share", null);
        ChannelPrepareActivity prepare = follow(ChannelPrepareActivity.class);
        assertEquals("123", prepare.getIntent().getStringExtra(ChannelPrepareArguments.ARG_CID));
        ImageView loading = (ImageView) prepare.findViewById(R.id.yylogo_loading);
        // The loading logo's drawable must be an AnimationDrawable that is already running after
        // setup.
        assertTrue(((AnimationDrawable) loading.getDrawable()).isRunning());
    }

    @Test
    public void enteringAChannelOpensTheWaitingScreenWithTheRoomsKeysAndTheRoomTakesThem() {
        // The main screen, shown before any room, sets up the screen metrics the room reads.
        DensityUtils.getInstance().init(host);
        // The long overload with the same ids is expected to start the waiting screen instead of
        // the prepare screen.
        TemplateSelector.getInstance().universalToChannel(host, 123L, 456L, "share", "0", null);
        Intent waiting = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(com.yy.mobile.ui.mobilelive.WaitingLiveActivity.class.getName(), waiting.getComponent().getClassName());
        // The waiting intent is copied and retargeted so the room is built with the extras the app
        // chose. The test expects 123 under KEY_SID.
        LiveTemplateActivity room = open(AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(waiting).setClass(host, LiveTemplateActivity.class))));
        assertEquals(123L, room.getIntent().getLongExtra(ChannelKeys.KEY_SID, 0));
        // One second of idle time lets the room add its template fragment before the fragment
        // manager is queried.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(room.getSupportFragmentManager().findFragmentById(R.id.channel_template) instanceof BasicChannelComponentContainer);
    }

    @Test
    public void mShowLiveOpensItsTemplate() {
        // The mShow room opened with 1 and 2 must hold the mShow component container in its
        // channel_template slot.
        LiveActivityNavigator.toMobileLiveMShowActivity(host, 1L, 2L);
        MobileLiveMShowActivity screen = follow(MobileLiveMShowActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.channel_template) instanceof MobileLiveMShowComponentContainer);
    }

    @Test
    public void signDetailsShowsItsTitle() {
        NavigationUtils.toSignDetails(host);
        SignDetailsActivity screen = follow(SignDetailsActivity.class);
        assertTrue(AppRunner.shows(screen.getWindow().getDecorView(), screen.getString(R.string.title_sign_details)));
    }

    @Test
    public void formATeamShowsTheMatchButton() {
        FormATeamActivity.navigateFrom(host);
        FormATeamActivity screen = follow(FormATeamActivity.class);
        // isShown is true only if the button and each of its ancestors are visible up to an
        // attached window, which the setup in open provides.
        assertTrue(screen.findViewById(R.id.start_match_button).isShown());
    }

    @Test
    public void subChannelListShowsItsChannelList() {
        LiveActivityNavigator.toChannelLinkSubList(host, 1);
        ChannelLinkSubListActivity screen = follow(ChannelLinkSubListActivity.class);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.list_sub_channel);
        // Only the adapter's type is checked, not the list's contents.
        assertTrue(list.getExpandableListAdapter() instanceof ChannelLinkSubListAdapter);
    }

    @Test
    public void pushRtmpScreenOffersThePushBeforeItStarts() {
        PushRtmpActivity.nagivateFromWithServerUrl(host, "rtmp://push.example/live?key=1");
        PushRtmpActivity screen = follow(PushRtmpActivity.class);
        // A server that is not the mobile app's is a computer mixer.
        assertEquals(screen.getString(R.string.push_to_computer), ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void partnerQrScreenHostsTheScannerAndNamesTheWifi() {
        QRCodeFromYYPartnerActivity.navigateFrom(host);
        QRCodeFromYYPartnerActivity screen = follow(QRCodeFromYYPartnerActivity.class);
        // The scanner must be a CaptureFragment in the zxing container. The wifi label is expected
        // to begin with a fixed prefix string.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container) instanceof CaptureFragment);
        assertTrue(((TextView) screen.findViewById(R.id.wifi_text)).getText().toString().startsWith("当前WiFi"));
    }

    @Test
    public void partnerQrScreenLeftAfterAWrongCodeTellsItsCallerItWasCancelled() {
        // The for-result variant is used here because a result code is expected on the screen's
        // shadow below.
        QRCodeFromYYPartnerActivity.navigateFromWithResult(host, 1);
        QRCodeFromYYPartnerActivity screen = follow(QRCodeFromYYPartnerActivity.class);
        // the camera's frame (its luminance) shows a code that holds no push address
        Bitmap code = CaptureHelper.createQrCodeBitmap("hello", 240, 240, null);
        // A YUV 4:2:0 preview frame holds width * height luminance bytes followed by half as many
        // chroma bytes: 240 * 240 * 3 / 2 = 86400. Only the luminance part is filled.
        byte[] frame = new byte[240 * 240 * 3 / 2];
        for (int i = 0; i < 240 * 240; i++) {
            // Pixel i lies at column i % 240 and row i / 240, so the bytes run row by row. Each
            // pixel's red channel is written as its luminance byte.
            frame[i] = (byte) Color.red(code.getPixel(i % 240, i / 240));
        }
        // The preview size is set to the frame's 240x240, so the camera parameters agree with the
        // bytes handed to the fragment.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);
        ((CaptureFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_zxing_container)).onPreviewFrame(frame, camera);
        // The latest dialog is taken to be the one the wrong code opened. Its cancel button is
        // expected to finish the screen with RESULT_CANCEL_CODE.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(QRCodeFromYYPartnerActivity.RESULT_CANCEL_CODE, Shadows.shadowOf(screen).getResultCode());
    }
}
