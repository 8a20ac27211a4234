/*
 * Runs screens inside a Robolectric host and checks that views their layouts could hide really
 * appear once served data arrives. Each test opens a screen the way the app does. It then feeds it
 * a server answer, a scripted core or a stored preference, and asserts on real size and visible
 * text. The open helper records every activity controller in one list so that close can tear them
 * all down after each test. Tests that change static configs, preferences or media settings save
 * the prior values first and put them back in a finally block, so later tests start from the same
 * state.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.AuthCoreImpl;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.business.BusinessGoodsInfo;
import com.garvato.core.business.IBusinessClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.media.EncoderResolutionConfig;
import com.garvato.core.mobilelive.MobileLiveInviteList;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.truelove.ITrueLoveClient;
import com.ixnofen.host.AppRunner;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.channeltemplate.ChannelTemplateActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveChangeQualityComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFilterAndStickerComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveFilterSelectComponent;
import com.yy.mobile.ui.login.MobilePhoneTokenAuthActivity;
import com.yy.mobile.ui.onlinebusiness.ShopsComponent;
import com.yy.mobile.ui.truelove.TreasureNewMainEntrance;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ui.ylink.TemplateConfigs;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.udbauth.AuthEvent;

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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Screens whose layouts hid what their code shows now show it, each opened as the app opens it, with served data:
 * the personal replay list, the live quality popup, the phone token screen's other checks, the beauty slider, the
 * shelves' goods row, the true love icon and its page, the anchor page's scrolling header.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutHiddenViewsShowTest {

    /**
     * Holds every controller that open builds, in opening order, so close can pause, stop and
     * destroy each one after the test.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startApp() {
        // Each test needs a running app before it opens any screen, because the screens read cores
        // and preferences at creation.
        AppRunner.startApp();
    }

    @After
    public void close() throws Exception {
        // Teardown runs the lifecycle backwards on each opened screen, so none of them keeps
        // listening for core events sent by later tests.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Undoes the scripted core answers that PlayedCores.play set up, such as the channel and
        // auth answers in the true love test.
        PlayedCores.restore();
    }

    /**
     * Builds the activity from the given intent and drives it to resumed and visible, then runs
     * one second of main-looper time so any work posted during creation has run before the caller
     * asserts.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen.setup());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen.get();
    }

    /**
     * Opens whatever activity the given screen last asked to start, mimicking the app's
     * navigation; the recorded intent must name its component, because the class is loaded from
     * that name.
     */
    private Activity follow(Activity from) throws Exception {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    /**
     * Besides the host's own visibility check, a view counts as on screen only if layout gave it a
     * nonzero width and height, so a visible view collapsed to zero size fails.
     */
    private static boolean onScreen(View view) {
        return AppRunner.onScreen(view) && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Searches depth first, in each manager's fragment order, and returns the first fragment of
     * the type. Child managers are searched only for fragments that are non-null and added. The
     * result is null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
            T inner = fragment == null || !fragment.isAdded() ? null : find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Opens the personal replay list for user 42 through the app's navigation, then serves two
     * records and checks that both titles show in the list while the delete-confirm button stays
     * hidden.
     */
    @Test
    public void myReplaysListBothServedReplays() throws Exception {
        Activity host = open(EmptyActivity.class, new Intent());
        NavigationUtils.toMobileLivePersonalReplay(host, 42L);
        Activity screen = follow(host);
        List<Map<String, String>> records = new ArrayList<>();
        // Each record fills every numeric field with "42" and differs only by title, so the two
        // rows can be told apart by their titles alone.
        for (String title : new String[]{"evening show", "morning show"}) {
            Map<String, String> record = new HashMap<>();
            for (String key : new String[]{"uid", "ballot", "viewer", "record_viewer", "t_begin", "t_end", "flag"}) {
                record.put(key, "42");
            }
            record.put("title", title);
            records.add(record);
        }
        // The response is packed as raw wire data and read back through unmarshall, so the screen
        // gets exactly what its parser would produce from a server reply.
        Packer answer = new Packer();
        answer.pushUint32(new Uint32(0));
        answer.pushUint32(new Uint32(42));
        CollectionPacker.writeStringMapList(answer, records);
        CollectionPacker.writeStringStringMap(answer, Collections.singletonMap("has_more", "0"));
        MobileLiveProtocol.QueryRecordHistoryRes rsp = new MobileLiveProtocol.QueryRecordHistoryRes();
        rsp.unmarshall(new Bytes(answer.toBytes()));
        // Delivers the parsed response to every IEntClient the way a network reply would; the idle
        // that follows lets the list adapter rebuild its rows.
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = screen.getWindow().getDecorView();
        assertTrue(onScreen(screen.findViewById(R.id.listview)));
        assertTrue(AppRunner.shows(root, "evening show"));
        assertTrue(AppRunner.shows(root, "morning show"));
        // Uses isShown rather than onScreen, because the delete confirm is expected to be hidden,
        // not just empty.
        assertFalse(screen.findViewById(R.id.comfirm_del_btn).isShown());
    }

    /** The mobile live screen's template, as the activity applied it. */
    private ChannelTemplateSession mobileLive() throws Exception {
        // Reads the private templateManager of ChannelTemplateActivity by reflection, so the tests
        // get components from the same session the activity built instead of making new ones.
        Activity live = open(com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity.class, new Intent());
        Field field = ChannelTemplateActivity.class.getDeclaredField("templateManager");
        field.setAccessible(true);
        return (ChannelTemplateSession) field.get(live);
    }

    @Test
    public void theQualityPopupLetsTheAnchorChooseSuperHd() throws Exception {
        // Takes the static liveConfigs table by reflection and keeps a shallow clone, so the
        // finally block can restore the exact entries after the test adds its own.
        Field field = EncoderResolutionConfig.class.getDeclaredField("liveConfigs");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        SparseArray<Object> configs = (SparseArray<Object>) field.get(null);
        SparseArray<Object> before = configs.clone();
        int quality = CoreManager.getMediaCore().getLiveBitrateLevel();
        try {
            // Creates entries of whatever type getLiveConfig returns through that type's
            // no-argument constructor, filling keys 2 and 3 so the popup has both choices to show.
            Class<?> liveConfig = EncoderResolutionConfig.class.getMethod("getLiveConfig", int.class).getReturnType();
            configs.put(2, liveConfig.newInstance());
            configs.put(3, liveConfig.newInstance());
            // The test starts at level 2, so the assertion after the click proves the super HD
            // choice switched the live bitrate level to 3.
            CoreManager.getMediaCore().setVideoQuality(2);
            MobileLiveChangeQualityComponent popup = mobileLive().getComponent(MobileLiveChangeQualityComponent.class);
            popup.show(new Bundle());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View superHd = popup.getView().findViewById(R.id.rb_high_quality);
            assertTrue(onScreen(superHd));
            assertTrue(onScreen(popup.getView().findViewById(R.id.rb_medium_quality)));
            superHd.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(3, CoreManager.getMediaCore().getLiveBitrateLevel());
        } finally {
            // Restoring the table clears it first and then copies back each key and value from the
            // clone, which also drops keys 2 and 3 if they were absent before.
            configs.clear();
            for (int i = 0; i < before.size(); i++) {
                configs.put(before.keyAt(i), before.valueAt(i));
            }
            CoreManager.getMediaCore().setVideoQuality(quality);
        }
    }

    /** The sign-in server's "verify next" answer offering these strategies, read by the auth core. */
    private static void offered(int... strategies) throws Exception {
        // Builds a login event with uiAction 2 and one NextVerify entry per strategy, each with an
        // empty prompt. It then passes the event to the private onLoginEvent handler of the
        // running auth core, as if the server had sent it. The no-argument idle runs only the
        // tasks that are already due.
        AuthEvent.LoginEvent answer = new AuthEvent.LoginEvent();
        answer.uiAction = 2;
        for (int strategy : strategies) {
            AuthEvent.NextVerify verify = new AuthEvent.NextVerify();
            verify.strategy = strategy;
            verify.promptContent = "";
            answer.nextVerifies.add(verify);
        }
        Method onLoginEvent = AuthCoreImpl.class.getDeclaredMethod("onLoginEvent", AuthEvent.LoginEvent.class);
        onLoginEvent.setAccessible(true);
        onLoginEvent.invoke(CoreManager.getAuthCore(), answer);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theTokenScreenOffersOtherChecksOnlyWhenTheServerDoes() throws Exception {
        Activity login = open(EmptyActivity.class, new Intent());
        // With only strategy 2 offered, the intent the auth core starts is kept, so the same
        // intent can be reused below.
        offered(2);
        Intent alone = Shadows.shadowOf(login).getNextStartedActivity();
        Activity screen = open(MobilePhoneTokenAuthActivity.class, alone);
        assertFalse(screen.findViewById(R.id.mobile_phone_auth_other_verification_area).isShown());
        assertFalse(AppRunner.shows(screen.getWindow().getDecorView(), "使用短信验证"));

        // The second screen opens from a copy of the same intent, so any difference in what it
        // shows comes from the second server answer, which added strategy 8.
        offered(2, 8);
        Activity withSms = open(MobilePhoneTokenAuthActivity.class, new Intent(alone));
        View sms = withSms.findViewById(R.id.mobile_phone_auth_go_to_sms);
        assertTrue(onScreen(sms));
        // The SMS entry must be wired to act, not just visible, while the hardware-token entry
        // stays hidden because that check is not offered.
        assertTrue(sms.hasOnClickListeners());
        assertFalse(withSms.findViewById(R.id.mobile_phone_auth_go_to_hw_token).isShown());
    }

    /** The key under which the beauty core's setFilterProgress stores the level. */
    private static final String LEVEL = "PREF_MOBILE_LIVE_FILTER_STYLE_PROGRESS_V3";

    @Test
    public void theBeautySliderStepsStoreTheLevels() throws Exception {
        // Saves the stored level, using 7 if none is stored, and writes it back in finally,
        // because the slider changes it for every later reader.
        int level = CommonPrefs.getInstance().getInt(LEVEL, 7);
        try {
            MobileLiveFilterSelectComponent popup = mobileLive().getComponent(MobileLiveFilterSelectComponent.class);
            popup.show(new Bundle());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            SeekBar slider = (SeekBar) popup.getView().findViewById(R.id.sb_beauty_adjust);
            assertTrue(onScreen(slider));
            // With a maximum of 10 the slider has eleven steps, 0 through 10. Calling setProgress
            // triggers the change listener, which writes each step to the preference straight
            // away, as the two reads show.
            assertEquals(10, slider.getMax());
            slider.setProgress(10);
            assertEquals(10, CommonPrefs.getInstance().getInt(LEVEL, -1));
            slider.setProgress(4);
            assertEquals(4, CommonPrefs.getInstance().getInt(LEVEL, -1));
        } finally {
            CommonPrefs.getInstance().putInt(LEVEL, level);
        }
    }

    @Test
    public void theBeautySliderOpensAtTheStoredLevel() throws Exception {
        int level = CommonPrefs.getInstance().getInt(LEVEL, 7);
        boolean beauty = CoreManager.getMediaCore().isBeautyFilterEnabled();
        try {
            // The live screen opens before the preference is set to 4, so the popup must read the
            // level when it is shown, not when the activity was created.
            ChannelTemplateSession live = mobileLive();
            CoreManager.getMediaCore().setBeautyFilterEnabled(true);
            CommonPrefs.getInstance().putInt(LEVEL, 4);
            MobileLiveFilterSelectComponent popup = live.getComponent(MobileLiveFilterSelectComponent.class);
            popup.show(new Bundle());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            SeekBar slider = (SeekBar) popup.getView().findViewById(R.id.sb_beauty_adjust);
            assertEquals(4, slider.getProgress());
            assertEquals(4, CommonPrefs.getInstance().getInt(LEVEL, -1));
        } finally {
            CoreManager.getMediaCore().setBeautyFilterEnabled(beauty);
            CommonPrefs.getInstance().putInt(LEVEL, level);
        }
    }

    @Test
    public void theThinFaceSliderOpensAtTheStoredThinFaceLevel() throws Exception {
        String thinFace = "PREF_MOBILE_LIVE_THIN_FACE_PROGRESS";
        int level = CommonPrefs.getInstance().getInt(LEVEL, 7);
        // Records whether the thin-face key existed at all, so the finally block can remove it
        // again rather than leave a 0 where nothing was stored.
        boolean hadThinFace = CommonPrefs.getInstance().contains(thinFace);
        int thin = CommonPrefs.getInstance().getInt(thinFace, 0);
        boolean beauty = CoreManager.getMediaCore().isBeautyFilterEnabled();
        try {
            ChannelTemplateSession live = mobileLive();
            CoreManager.getMediaCore().setBeautyFilterEnabled(true);
            CommonPrefs.getInstance().putInt(LEVEL, 4);
            CommonPrefs.getInstance().putInt(thinFace, 2);
            MobileLiveFilterSelectComponent popup = live.getComponent(MobileLiveFilterSelectComponent.class);
            popup.show(new Bundle());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(2, ((SeekBar) popup.getView().findViewById(R.id.sb_thin_face_adjust)).getProgress());
        } finally {
            CoreManager.getMediaCore().setBeautyFilterEnabled(beauty);
            CommonPrefs.getInstance().putInt(LEVEL, level);
            if (hadThinFace) CommonPrefs.getInstance().putInt(thinFace, thin);
            else CommonPrefs.getInstance().remove(thinFace);
        }
    }

    @Test
    public void theStickerTabShowsItsNoneRowWithNoStickerServed() throws Exception {
        // the server's sticker switch is on, so the live's beauty panel has its sticker tabs
        CoreManager.getCore(MobileLiveInviteList.class).setInviteEnabled(true);
        try {
            // The beauty panel is taken from the live session after the invite switch is on, so
            // its tabs are built with that switch set.
            MobileLiveFilterAndStickerComponent popup = mobileLive().getComponent(MobileLiveFilterAndStickerComponent.class);
            popup.show(new Bundle());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Finds the tab by its trimmed label text and clicks the label's parent, because the
            // label view itself is not the tab that receives the click.
            View tab = LoadedIconsAndLinkMicApplyListTest.find(popup.getView(),
                    v -> v instanceof TextView && "贴纸".equals(((TextView) v).getText().toString().trim()));
            ((View) tab.getParent()).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(AppRunner.shows(popup.getView(), "无"));
        } finally {
            CoreManager.getCore(MobileLiveInviteList.class).setInviteEnabled(false);
        }
    }

    @Test
    public void aShelvesRowShowsItsGoods() throws Exception {
        // A bare FragmentActivity is enough to host the shelves sheet, which is shown as a dialog
        // fragment under its class name as the tag.
        FragmentActivity room = open(FragmentActivity.class, new Intent());
        ShopsComponent.newInstanceByPortrait().show(room.getSupportFragmentManager(), ShopsComponent.class.toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        BusinessGoodsInfo goods = new BusinessGoodsInfo();
        goods.title = "Tea cup";
        goods.price = "25";
        goods.status = 1;
        // Serves one goods item with status 1 for channel 1000; the price string "25" is expected
        // to show as "￥25", with the currency sign added by the row.
        CoreManager.notifyClients(IBusinessClient.class, "onReceiveShelvesList", new ArrayList<>(Arrays.asList(goods)), 1000L);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The sheet is found through the fragment search rather than the tag, so nested fragment
        // managers are covered too.
        View sheet = find(room.getSupportFragmentManager(), ShopsComponent.class).getView();
        assertTrue(AppRunner.shows(sheet, "Tea cup"));
        assertTrue(AppRunner.shows(sheet, "￥25"));
        assertTrue(onScreen(sheet.findViewById(R.id.btn_copy_portrait)));
        assertTrue(AppRunner.shows(sheet, "推荐"));
    }

    @Test
    public void theTrueLoveIconShowsAndOpensItsPage() throws Exception {
        ChannelInfo channel = new ChannelInfo();
        // Top 1000 and sub 1001, with the anchor 77 on the top mic and user 42 signed in, are the
        // values the true love page URL below must carry.
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        LiveComponent live = null;
        // Takes the live-money component from the entertainment template's config by its component
        // id, in the same way the room builds it. If no config matches, live stays null.
        for (ComponetConfig config : TemplateConfigs.getTemplateConfig("entertainment").componetConfigs) {
            if ("basic_live_money_component".equals(config.componentId)) {
                live = (LiveComponent) config.component;
            }
        }
        FragmentActivity room = open(FragmentActivity.class, new Intent());
        // the room's root holds the program info bar (of the anchor on the top mic) beside the live modules
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live)
                .add(android.R.id.content, com.yy.mobile.ui.programinfo.ProgramInfoFragment.newInstance(77L)).commitNow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // User 42 subscribes to anchor 77, and the true love core then reports the room id for
        // channel 1000; only after both answers is the icon expected on screen.
        CoreManager.notifyClients(IAttentionFriendClient.class, "onQueryBookAnchorBatchResult", 42L, Collections.singletonMap(77L, true));
        CoreManager.notifyClients(ITrueLoveClient.class, "onQueryAnchorRoomId", 1000L, Collections.singletonMap("channeltype", "2"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View icon = room.findViewById(R.id.treasure_icon_new);
        assertTrue(onScreen(icon));

        icon.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The true love page opens as a fragment, and its WebView is found anywhere under the web
        // container, because the container wraps it.
        TreasureNewMainEntrance page = find(room.getSupportFragmentManager(), TreasureNewMainEntrance.class);
        ViewGroup web = (ViewGroup) page.getView().findViewById(R.id.web);
        WebView view = find(web, WebView.class);
        assertTrue(onScreen(web));
        // The assertion message is the loaded URL, so a failure shows it. Its query string follows
        // from the scripted values: anchorUid 77 from the top mic, sid 1000 and ssid 1001 from the
        // channel, and uid 42 from the signed-in user.
        assertTrue(Shadows.shadowOf(view).getLastLoadedUrl(),
                Shadows.shadowOf(view).getLastLoadedUrl().endsWith("://localhost/truelove/index?anchorUid=77&sid=1000&ssid=1001&uid=42"));
    }


    @Test
    public void theAnchorPageTakesATouchOnItsScrollingHeader() throws Exception {
        // Opens the anchor page of user 5 through the app's navigation and sends a tap to its
        // scroll view, to make sure the header views it looks up are present and laid out.
        Activity host = open(EmptyActivity.class, new Intent());
        NavigationUtils.toNewPersonPage(host, 5L);
        Activity page = follow(host);
        View scroll = page.findViewById(R.id.document_scrollview);
        // NewCustomScrollView looks up the header views (rl_header, the background and its cover) on a touch down
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The up event comes 50 ms after the down event at the same point, so the scroll view sees
        // a complete tap with no movement.
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(onScreen(page.findViewById(R.id.rl_header)));
        assertTrue(onScreen(page.findViewById(R.id.head)));
    }

    /**
     * Searches the view tree depth first, parent before children, and returns the first view of
     * the type, which may be the root itself. It returns null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
