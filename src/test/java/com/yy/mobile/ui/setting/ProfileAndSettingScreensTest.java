/*
 * Opens each profile and setting activity from an intent like the one the app sends, and checks a
 * title or a key view. A few tests also drive a flow: served fans, a picture that cannot be
 * resized, a remembered switch, a push url from a local HTTP server, an empty suggestion, and a
 * profile edit sent through the sign-in SDK. Every test starts the app first, and screens are
 * built through AppRunner.screen so the @After hook can close them. Tests that swap a core, a
 * static url or the SDK's sender save the old value and restore it in a finally block.
 */
package com.yy.mobile.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.bratevik.base.Marshallable;
import com.bratevik.base.ProtoRequest;
import com.bratevik.login.LoginImp;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.protomgr.ProtoManager;
import com.bratevik.sess.Session;
import com.duowan.mobile.R;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.UrlConfig;
import com.garvato.core.ent.artist.ArtistUintConstants;
import com.garvato.core.setting.SettingCategory;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.ui.profile.anchor.AnchorCharacteristicActivity;
import com.yy.mobile.ui.profile.anchor.AnchorFansListActivity;
import com.yy.mobile.ui.profile.personal.BindYYAccountActivity;
import com.yy.mobile.ui.profile.personal.ChannelListActivity;
import com.yy.mobile.ui.profile.personal.EditHeadActivity;
import com.yy.mobile.ui.profile.personal.EditProfileActivity;
import com.yy.mobile.ui.profile.personal.FavorSongActivity;
import com.yy.mobile.ui.profile.personal.MeActivity;
import com.yy.mobile.ui.profile.personal.ProfileActivity;
import com.yy.mobile.ui.profile.personal.RecordActivity;
import com.yy.mobile.ui.profile.subscribe.SubscribeActivity;
import com.yy.mobile.ui.profile.subscribe.SubscribeYFriendActivity;
import com.yy.mobile.ui.profile.takephoto.PictureTakerActivity;
import com.yy.mobile.ui.profile.user.CommonPointActivity;
import com.yy.mobile.ui.profile.user.MyFansActivity;
import com.yy.mobile.ui.profile.user.UserCareActivity;
import com.yy.mobile.ui.profile.user.UserCommonPhotoCenterActivity;
import com.yy.mobile.ui.profile.user.UserGalleryActivity;
import com.yy.mobile.ui.setting.suggest.SuggestActivity;
import com.yy.mobile.ui.setting.uishow.YYUIShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The profile and setting screens open from the app's start, each as the app itself starts it. */
// Own sandbox (graphics mode is part of its key): the app's start leaves statics set that other tests expect unset.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAndSettingScreensTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    private static Intent intent(Class<? extends Activity> type) {
        // The application is the intent's context, and the component is the class under test.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() creates, starts and resumes the activity before it is returned.
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    private static Activity open(Class<? extends Activity> type) {
        // Opens the activity with an intent carrying no extras.
        return open(type, intent(type));
    }

    /** Asserts that a shown text view of the screen reads the given text. */
    private static void assertShows(Activity activity, String text) {
        // The search starts at the window's decor view, so titles in the action bar or title bar
        // are found as well as content.
        assertTrue("no view shows " + text, shows(activity.getWindow().getDecorView(), text));
    }

    private static boolean shows(View view, String text) {
        // A text view whose text matches decides by its own visibility only, without checking its
        // parents. A hidden match returns false here, and the search goes on with the next
        // sibling.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        // The search is depth-first through every child, and it stops at the first visible match.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void anchorCharacteristic() {
        assertShows(open(AnchorCharacteristicActivity.class), "主播特色");
    }

    @Test
    public void anchorFansList() {
        // The fans list needs the anchor's uid in the anchor_uid extra.
        Intent intent = intent(AnchorFansListActivity.class).putExtra("anchor_uid", 10L);
        assertShows(open(AnchorFansListActivity.class, intent), "粉丝排行榜");
    }

    @Test
    public void newPersonPage() {
        Activity screen = open(com.yy.mobile.ui.profile.anchor.NewPersonPageActivity.class,
                intent(com.yy.mobile.ui.profile.anchor.NewPersonPageActivity.class).putExtra("extra_anchor_uid", 10L));
        // The person page has no title check; the test only expects the activity not to finish
        // itself on start.
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void myFans() {
        // Another user's fans: no one is logged in.
        Activity screen = open(MyFansActivity.class, intent(MyFansActivity.class).putExtra("uid", 10L));
        // The expected title comes from a string resource, so the check holds whatever the
        // resource reads.
        assertShows(screen, screen.getString(R.string.str_ta_fans));
    }

    /** A fans page whose first row carries a fans count but no user id still shows the served fans after it. */
    @Test
    public void myFansShowsTheFansAfterARowWithoutId() {
        Activity screen = open(MyFansActivity.class, intent(MyFansActivity.class).putExtra("uid", 10L));
        Map<Uint32, String> noId = new HashMap<>();
        // The first row has only a VALUE_6 entry of "3" and no VALUE_1 id. The second row has id
        // "100" and VALUE_6 "5". The fan with id 100 must still be listed after the row without an
        // id.
        noId.put(ArtistUintConstants.VALUE_6, "3");
        Map<Uint32, String> fan = new HashMap<>();
        fan.put(ArtistUintConstants.VALUE_1, "100");
        fan.put(ArtistUintConstants.VALUE_6, "5");
        List<Map<Uint32, String>> rows = new ArrayList<>();
        rows.add(noId);
        rows.add(fan);
        // The rows are delivered as an IArtistClient event for uid 10, the uid the screen was
        // opened with.
        CoreManager.notifyClients(IArtistClient.class, "onUserFansListRsp", 0, 10L, rows, 1, 2);
        UserInfo user = new UserInfo();
        // User 100 matches the second row's VALUE_1 of "100", so the nickname "小一" can be joined
        // to that row.
        user.userId = 100L;
        user.nickName = "小一";
        List<Long> uids = new ArrayList<>();
        uids.add(100L);
        List<UserInfo> users = new ArrayList<>();
        users.add(user);
        CoreManager.notifyClients(IUserClient.class, "onRequestBasicUserInfo", uids, users, false, null, null);
        // Idling runs the main-thread work the two events posted, before the nickname is looked
        // for.
        ShadowLooper.idleMainLooper();
        assertShows(screen, "小一");
    }

    @Test
    public void profile() {
        Activity screen = open(ProfileActivity.class, intent(ProfileActivity.class).putExtra("uid", 10L));
        assertShows(screen, screen.getString(R.string.pf_my_profile));
    }

    @Test
    public void bindYYAccount() {
        // The screen is opened with the clear-top and single-top flags set.
        Intent intent = intent(BindYYAccountActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity screen = open(BindYYAccountActivity.class, intent);
        assertShows(screen, screen.getString(R.string.bind_yy_id));
    }

    @Test
    public void channelList() {
        // Another user's uid: no one is logged in.
        Activity screen = open(ChannelListActivity.class, intent(ChannelListActivity.class).putExtra("bundle_uid", 10L));
        assertShows(screen, screen.getString(R.string.str_ta_channel));
    }

    @Test
    public void editProfile() {
        assertShows(open(EditProfileActivity.class, intent(EditProfileActivity.class).putExtra("uid", 10L)), "编辑资料");
    }

    @Test
    public void editHead() {
        // An empty UserInfo is passed in user_info.
        Intent intent = intent(EditHeadActivity.class).putExtra("user_info", new UserInfo());
        assertShows(open(EditHeadActivity.class, intent), "修改头像");
    }

    @Test
    public void favorSong() {
        assertShows(open(FavorSongActivity.class), "收藏的神曲");
    }

    @Test
    public void me() {
        Activity screen = open(MeActivity.class);
        // The me screen is checked by its title bar and grid views, not by a text.
        assertNotNull(screen.findViewById(R.id.meTitleBar));
        assertNotNull(screen.findViewById(R.id.me_gridView));
    }

    /** The me screen holds one me page after it is rebuilt (a rotation). */
    @Test
    public void meHoldsOnePageOverARotation() {
        // The me screen is recreated as a rotation would do it.
        Activity rotated = AppRunner.controllerOf(open(MeActivity.class)).recreate().get();
        // Exactly one fragment is expected; a page added again when the activity is rebuilt would
        // make it two.
        assertEquals(1, ((FragmentActivity) rotated).getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void record() {
        Intent intent = intent(RecordActivity.class).putExtra("enter_uid", 10L).putExtra("enter_navid", 1);
        assertShows(open(RecordActivity.class, intent), "我的频道");
    }

    @Test
    public void subscribe() {
        Activity screen = open(SubscribeActivity.class, intent(SubscribeActivity.class).putExtra("extra_uid", 10L));
        assertNotNull(screen.findViewById(R.id.container));
    }

    @Test
    public void subscribeYFriend() {
        Activity screen = open(SubscribeYFriendActivity.class, intent(SubscribeYFriendActivity.class).putExtra("extra_uid", 10L));
        assertNotNull(screen.findViewById(R.id.container));
    }

    @Test
    public void pictureTaker() {
        // The local-pictures choice of PhotoPickerHelper.showPickerDialog.
        Intent intent = intent(PictureTakerActivity.class)
                .putExtra("take_photo_method_key", 3)
                .putExtra("act_style_key", 2)
                .putExtra("params_picture_amount", 9)
                .putExtra("params_picture_max_size", Integer.MAX_VALUE);
        // The picture count and the largest size are passed in as extras, and the test only checks
        // that the ok button exists.
        Activity screen = open(PictureTakerActivity.class, intent);
        assertNotNull(screen.findViewById(R.id.btn_ok));
    }

    @Test
    public void pictureTakerClosesOnAGalleryPictureItCannotResize() throws Exception {
        // A picture whose name has no image extension: the gallery check reads it, the resize step refuses it.
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        // A real 4 by 3 PNG is written into a cache file named "picked".
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(4, 3, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // With take_photo_method_key 2, the screen is expected to start an activity at once. That
        // intent is read back on the next line.
        Activity screen = open(PictureTakerActivity.class, intent(PictureTakerActivity.class)
                .putExtra("take_photo_method_key", 2).putExtra("act_style_key", 2));
        // The started activity's result is fed back as RESULT_OK, carrying the file's uri.
        Shadows.shadowOf(screen).receiveResult(Shadows.shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picture)));
        // The check polls for up to 250 rounds of 20 ms, about five seconds, and stops as soon as
        // the screen finishes.
        for (int i = 0; i < 250 && !screen.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // The file is deleted before the assertions, so it is removed whether they pass or fail.
        picture.delete();
        // The screen is expected to finish with RESULT_CANCELED rather than hand back the picture.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void commonPoint() {
        // The common point screen is opened with two uids, 20 as objectUid and 10 as uid.
        Intent intent = intent(CommonPointActivity.class).putExtra("objectUid", 20L).putExtra("uid", 10L);
        Activity screen = open(CommonPointActivity.class, intent);
        assertShows(screen, screen.getString(R.string.str_common_point));
    }

    @Test
    public void userCare() {
        Intent intent = intent(UserCareActivity.class)
                .putExtra("enter_uid", 10L).putExtra("enter_navid", 0).putExtra("is_anchor", false);
        assertShows(open(UserCareActivity.class, intent), "TA的关注");
    }

    @Test
    public void userCommonPhotoCenter() {
        Activity screen = open(UserCommonPhotoCenterActivity.class);
        assertShows(screen, screen.getString(R.string.str_userinfo_gallery_name));
    }

    @Test
    public void userGallery() {
        assertShows(open(UserGalleryActivity.class, intent(UserGalleryActivity.class).putExtra("userId", 10L)), "TA的相册");
    }

    @Test
    public void aboutAndLog() {
        Activity about = open(AboutActivity.class);
        assertShows(about, about.getString(R.string.str_about));
        Activity log = open(LogActivity.class);
        assertShows(log, log.getString(R.string.str_log_title));
    }

    @Test
    public void addFriendQuestion() {
        Activity screen = open(AddFriendQuestionActivity.class);
        assertShows(screen, screen.getString(R.string.str_add_verification));
    }

    @Test
    public void addFriendSetting() {
        Activity screen = open(AddFriendSettingActivity.class);
        assertShows(screen, screen.getString(R.string.str_setting_privacy));
        // The edit_jifen field is expected to show "1" on opening.
        assertEquals("1", ((TextView) screen.findViewById(R.id.edit_jifen)).getText().toString());
    }

    @Test
    public void detailAnswerQuestion() {
        // SETQUESTIONTITLE carries a question title; the test checks only the screen's title.
        Intent intent = intent(DeatailAnswerQuestionActivity.class).putExtra("SETQUESTIONTITLE", "你的名字");
        Activity screen = open(DeatailAnswerQuestionActivity.class, intent);
        assertShows(screen, screen.getString(R.string.str_add_verification));
    }

    @Test
    public void blackListSetting() {
        Activity screen = open(BlackListSettingActivity.class);
        assertShows(screen, screen.getString(R.string.str_black_list_manager));
    }

    @Test
    public void msgNoticeAndPushSetting() {
        Activity notice = open(MsgNoticeActivity.class);
        assertShows(notice, notice.getString(R.string.str_msg_notice));
        // The switch_setting_disturb view must exist as well as the title.
        assertNotNull(notice.findViewById(R.id.switch_setting_disturb));
        Activity push = open(PushSettingActivity.class);
        assertShows(push, push.getString(R.string.str_setting_push));
    }

    @Test
    public void aToggledSoundSettingStaysSetWhenReopened() {
        // The switch's state at the start is read first, so the test works whichever value an
        // earlier run left.
        Switch voice = open(MsgNoticeActivity.class).findViewById(R.id.voice_switch);
        boolean was = voice.isChecked();
        voice.performClick();
        // A second, separate instance of the screen must show the switched value, so the value is
        // kept outside the activity.
        Switch reopened = open(MsgNoticeActivity.class).findViewById(R.id.voice_switch);
        assertEquals(!was, reopened.isChecked());
        // The switch is flipped back, so later tests see the setting as it was.
        reopened.performClick();
    }

    @Test
    public void envAndQualitySetting() {
        assertShows(open(EnvSettingActivity.class), "环境设置");
        assertShows(open(QualitySettingActivity.class), "清晰度设置");
    }

    @Test
    public void safeCenter() {
        Activity screen = open(SafeCenterActivity.class);
        assertShows(screen, screen.getString(R.string.str_safe_center));
    }

    @Test
    public void setting() {
        Activity screen = open(SettingActivity.class);
        assertShows(screen, screen.getString(R.string.str_setting));
    }

    @Test
    public void vrSettingShowsThePushUrlTheServerAnswers() throws Exception {
        // A logged-in user: the push-url request carries the user's yy number.
        UserCore users = CoreManager.getUserCore();
        // yyId 5 is the user's yy number, which the push url request is expected to carry.
        UserInfo me = new UserInfo();
        me.yyId = 5;
        PlayedCores.play(UserCore.class, "getCurrentUserInfo", me);
        // Port 0 lets the system pick a free port on the loopback address; the real port is read
        // back to build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"result\":0,\"push\":\"rtmp://push\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // UrlConfig.ZonePushUrl is static; it is saved here and restored in the finally block.
        String given = UrlConfig.ZonePushUrl;
        UrlConfig.ZonePushUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/getPushUrl.action";
        try {
            Activity setting = open(SettingActivity.class);
            setting.findViewById(R.id.to_vr_setting).performClick();
            // The VR setting screen is built from the intent that tapping to_vr_setting started.
            Intent started = Shadows.shadowOf(setting).getNextStartedActivity();
            TextView push = (TextView) open(VRSettingActivity.class, started).findViewById(R.id.vr_tv_url_push);
            // The answer comes over real HTTP, so the text view is polled for up to 250 rounds of
            // 20 ms, about five seconds.
            for (int i = 0; i < 250 && push.getText().length() == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("rtmp://push", push.getText().toString());
        } finally {
            UrlConfig.ZonePushUrl = given;
            server.stop(0);
            // The class of the saved UserCore is registered again as UserCore.
            CoreManager.registerCore(UserCore.class, users.getClass());
        }
    }

    @Test
    public void vrQrCode() {
        // VRSettingActivity opens this with the push url it shows.
        Activity qr = open(VRQrCodeActivity.class, intent(VRQrCodeActivity.class).putExtra("push", "rtmp://push"));
        // The QR code screen is checked only for its image view.
        assertNotNull(qr.findViewById(R.id.img_qr_code));
    }

    @Test
    public void suggest() {
        // The extra_app_id value "yym" is passed in.
        Activity screen = open(SuggestActivity.class, intent(SuggestActivity.class).putExtra("extra_app_id", "yym"));
        assertShows(screen, screen.getString(R.string.str_feedback_page_title));
    }

    @Test
    public void anEmptySuggestionIsRefused() {
        SuggestActivity screen = (SuggestActivity) open(SuggestActivity.class, intent(SuggestActivity.class).putExtra("extra_app_id", "yym"));
        // The "other" category, which has no sub-questions, as a tap on the classify list opens it.
        android.support.v4.app.Fragment page = screen.showSuggestClassifyDetailed(
                new SettingCategory("其他问题", "", new ArrayList<>(), ""));
        // Idling lets the detail page's view be built before its commit button is looked up.
        ShadowLooper.idleMainLooper();
        page.getView().findViewById(R.id.txt_commit).performClick();
        // Committing with nothing typed is expected to show the minimum-length toast, formatted
        // with 5.
        assertEquals(screen.getString(R.string.str_input_exceed_min, 5), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yyUiShow() {
        // The YYUI demo list is checked by its "YYUI" title.
        assertShows(open(YYUIShowActivity.class), "YYUI");
    }

    /**
     * A logged-in user's profile, answered to the user core through the sign-in SDK, is shown;
     * a nickname edited on its input screen goes out in the user core's update request.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void aProfileEditedOnTheScreenIsSavedThroughTheUserCore() throws Exception {
        // The played sign-in and the recorded sends are undone after: the sandbox's later tests start logged out.
        IAuthCore appAuth = CoreManager.getAuthCore();
        // Session.protoMgr is reached by reflection. The value held by the SDK callback is kept,
        // so the finally block can put the app's sender back.
        Field sdk = Session.class.getDeclaredField("protoMgr");
        sdk.setAccessible(true);
        Object appSends = sdk.get(SdkFacade.getInstance().getCallback());
        // The served answer, heard as the screen hears it: core.db may keep a name for user 5001 from an earlier
        // test, which the screen shows from its own local query before the served answer is cached.
        AtomicBoolean served = new AtomicBoolean();
        Object servedAnswer = new Object() {
            @CoreEvent(clientClass = IUserClient.class)
            public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isLocalData, CoreError error) {
                // Only an answer for user 5001 that is not local data counts. A name that core.db
                // kept locally from an earlier test does not count.
                if (uid == 5001L && !isLocalData) {
                    served.set(true);
                }
            }
        };
        try {
            // The signed-in id 5001 matches the id carried in the served answer below.
            PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 5001L);
            List<ProtoRequest> sent = new ArrayList<>();
            // This sender records every request and reports 0 without sending anything, so the
            // update request can be read back later.
            ProtoManager server = new ProtoManager() {
                @Override
                public int sendRequest(ProtoRequest request) {
                    sent.add(request);
                    return 0;
                }
            };
            sdk.set(SdkFacade.getInstance().getCallback(), server);
            Activity screen = open(EditProfileActivity.class, intent(EditProfileActivity.class));

            // The server's user-info answer as the SDK's native layer hands it in (event 15).
            Marshallable answer = new Marshallable();
            // The answer is packed as an empty string, the ints 0, 1 and 2, and then two key and
            // value pairs: "id" with "5001" and "nick" with "Ada".
            answer.pushString16("");
            answer.pushInt(0);
            answer.pushInt(1);
            answer.pushInt(2);
            answer.pushString16("id");
            answer.pushBytes("5001".getBytes());
            answer.pushString16("nick");
            answer.pushBytes("Ada".getBytes());
            // The listener is added just before the event, so it hears only this served answer.
            CoreManager.addClient(servedAnswer);
            ((LoginImp) SdkFacade.getInstance().getOutlet()).onEvent(0, 15, answer.marshall());
            TextView nickname = screen.findViewById(R.id.nickname);
            // The loop waits until the served answer has been heard and the nickname reads "Ada".
            // It gives up after 250 rounds of 20 ms.
            for (int i = 0; i < 250 && !(served.get() && "Ada".contentEquals(nickname.getText())); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("Ada", nickname.getText().toString());
            // The served name must also be in the user core's cached login user info.
            assertEquals("Ada", CoreManager.getCore(UserCore.class).getCacheLoginUserInfo().nickName);

            screen.findViewById(R.id.edit_nickname_layout).performClick();
            Intent input = Shadows.shadowOf(screen).getNextStartedActivity();
            // The input screen is started with the current nickname in key_set_text.
            assertEquals("Ada", input.getStringExtra("key_set_text"));
            // Earlier sends are cleared, so the first request recorded after the input result is
            // the profile update.
            sent.clear();
            // The input screen's answer is fed back with result code 2 and "Grace" as the text;
            // the nickname view is expected to change at once.
            Shadows.shadowOf(screen).receiveResult(input, 2, new Intent().putExtra("result_input_text", "Grace"));
            assertEquals("Grace", nickname.getText().toString());
            Marshallable update = new Marshallable();
            // The update is unpacked as a count of fields, each being a short key followed by a
            // byte value, and the nickname is expected under key 2.
            update.unmarshall(sent.get(0).marshall());
            Map<Integer, String> fields = new HashMap<>();
            for (int n = update.popInt(); n > 0; n--) {
                fields.put((int) update.popShort(), new String(update.popBytes()));
            }
            assertEquals("Grace", fields.get(2));
        } finally {
            // The listener, the SDK's sender and the auth core are all restored even if an
            // assertion failed, so later tests in the sandbox start logged out.
            CoreManager.removeClient(servedAnswer);
            sdk.set(SdkFacade.getInstance().getCallback(), appSends);
            Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
        }
    }
}
