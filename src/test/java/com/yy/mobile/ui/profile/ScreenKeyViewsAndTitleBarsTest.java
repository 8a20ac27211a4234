/*
 * Drives the app's own NavigationUtils calls from a bare caller activity, then rebuilds whichever
 * activity each call asked to start from the recorded Intent and checks by resource id that the
 * expected views are on screen. The caller is built fresh in startApp before each test. Each
 * navigation call must be followed by opened() before the next one, because opened() takes the
 * oldest unread Intent from the caller's queue. The title-bar test instead builds each screen with
 * no Intent and searches the decor view depth-first for the first SimpleTitleBar.
 */
package com.yy.mobile.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each screen, opened as the app opens it, has its key views on the screen; screens opened with no
 * extras show their title bar at the top of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenKeyViewsAndTitleBarsTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Plain activity that receives every navigation call; its shadow records the Intents it is
     * asked to start, and opened() reads them back in call order.
     */
    private Activity caller;

    @Before
    public void startApp() {
        // Runs before the caller is built, so the caller and every screen built later in the test
        // exist only after the app has been started.
        AppRunner.startApp();
        caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
    }

    /** Opens the activity that the last navigation call asked for, with its extras, and writes its PNG. */
    private Activity opened() throws Exception {
        // Takes the oldest started Intent not yet read; if the call started nothing it is null,
        // and the next line throws NullPointerException, failing the test.
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        // Resolves the target class from the explicit component name; asSubclass throws
        // ClassCastException if that class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the same Intent gives the new screen the extras the navigation call put on it,
        // so getIntent() inside the screen sees them.
        Activity screen = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
        // Runs tasks posted to the main looper during setup before the screen is shown and
        // checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppRunner.show(screen);
        return screen;
    }

    /**
     * Checks the ids in order and stops at the first failure; the message uses the id's resource
     * entry name, and getResourceEntryName throws if the id has no entry.
     */
    private static void assertOnScreen(Activity screen, int... ids) {
        for (int id : ids) {
            assertTrue(screen.getResources().getResourceEntryName(id) + " is not on the screen",
                    AppRunner.onScreen(screen.findViewById(id)));
        }
    }

    @Test
    public void profileAndSettingScreens() throws Exception {
        // Each navigation call is followed at once by opened(), so the Intent read back is the one
        // this call started.
        NavigationUtils.toEditProfile(caller, 0L);
        assertOnScreen(opened(), R.id.title_bar, R.id.edit_head_layout, R.id.edit_nickname_layout, R.id.edit_birthday_layout);
        NavigationUtils.toProfilePage(caller, 0L);
        assertOnScreen(opened(), R.id.title_bar, R.id.nick_field, R.id.gender_field, R.id.signature_field);
        NavigationUtils.toProfile(caller, 0L, 0);
        assertOnScreen(opened(), R.id.meTitleBar, R.id.me_login_tv, R.id.me_gridView);
        NavigationUtils.toUserCareOrFans(caller, 1L, 0, false);
        assertOnScreen(opened(), R.id.title_bar, R.id.user_care_fans_tabstrip, R.id.user_care_fans_pager);
        NavigationUtils.toNewPersonPage(caller, 5L);
        assertOnScreen(opened(), R.id.sticky_title_bar, R.id.head, R.id.tabs_anchor_info, R.id.person_page_bottom);
        NavigationUtils.toRechargeActivity(caller, false);
        assertOnScreen(opened(), R.id.title_bar_recharge, R.id.grid_recharge_amount, R.id.grid_recharge_way);
    }

    /**
     * Depth-first in child index order: returns the view itself if it is a SimpleTitleBar,
     * otherwise the first match in any child's subtree, or null if there is none. The loop
     * condition re-checks instanceof ViewGroup on each pass, so a leaf view skips the loop and
     * returns null.
     */
    private static com.yy.mobile.ui.widget.SimpleTitleBar titleBar(android.view.View view) {
        if (view instanceof com.yy.mobile.ui.widget.SimpleTitleBar) {
            return (com.yy.mobile.ui.widget.SimpleTitleBar) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            com.yy.mobile.ui.widget.SimpleTitleBar bar = titleBar(((android.view.ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }

    /** Screens opened with no extras show their title bar at the top of the window, not under their content. */
    @Test
    public void titleBarsSitAtTheTop() throws Exception {
        Class<?>[] screens = {com.yy.mobile.ui.profile.personal.RecordActivity.class, com.yy.mobile.ui.setting.MsgNoticeActivity.class,
                com.yy.mobile.ui.setting.SafeCenterActivity.class, com.yy.mobile.ui.profile.user.UserGalleryActivity.class,
                com.yy.mobile.ui.profile.anchor.AnchorFansListActivity.class, com.yy.mobile.ui.profile.personal.BindYYAccountActivity.class,
                com.yy.mobile.ui.widget.SelectProvinceCityActivity.class};
        for (Class<?> type : screens) {
            // Built with no Intent, so each screen runs without extras, as the test's comment
            // requires.
            Activity screen = AppRunner.screen(Robolectric.buildActivity(type.asSubclass(Activity.class))).setup().get();
            // Searching from the decor view finds a bar anywhere in the window, including one laid
            // out below the content.
            android.view.View bar = titleBar(screen.getWindow().getDecorView());
            android.graphics.Rect shown = new android.graphics.Rect();
            // The && chain short-circuits, so the rectangle is filled only after onScreen passes;
            // getGlobalVisibleRect returns false when no part of the bar is visible, and the top
            // edge must be under 100 pixels. The message is the screen's simple name, so a failure
            // names the screen.
            assertTrue(type.getSimpleName(), AppRunner.onScreen(bar) && bar.getGlobalVisibleRect(shown) && shown.top < 100);
        }
    }

    /** Screens that need their navigation's extras: opened with them, their title, content and controls are on the screen. */
    @Test
    public void screensOpenedWithTheirExtras() throws Exception {
        com.garvato.core.live.livenav.LiveNavInfo nav = new com.garvato.core.live.livenav.LiveNavInfo();
        nav.name = "游戏";
        nav.biz = "game";
        NavigationUtils.toLivingMorePage(caller, "热门", nav, new com.garvato.core.live.livenav.LiveNavSubItem(0, "热门", "hot", 0, 1), 1);
        assertOnScreen(opened(), R.id.living_other_page_bar, R.id.living_more_page_list_view);
        NavigationUtils.toLivingPreviewPage(caller, -1);
        assertOnScreen(opened(), R.id.living_other_page_bar, R.id.living_pre_list_view);
        NavigationUtils.toTopicDetail(caller, 1);
        assertOnScreen(opened(), R.id.sticky_title_bar, R.id.lvbc_listview_h, R.id.ll_mob_lvbc_let_me_play, R.id.mob_live_txt_share);
        NavigationUtils.toTopicList(caller);
        assertOnScreen(opened(), R.id.living_other_page_bar, R.id.living_topic_list_view);
        NavigationUtils.toLivingLabelPage(caller, "7", "标签");
        assertOnScreen(opened(), R.id.living_label_page_bar, R.id.living_more_page_list_view);
        NavigationUtils.toJSSupportedWebView(caller, "http://localhost/", "网页", false, false);
        assertOnScreen(opened(), R.id.back, R.id.text_title, R.id.ptr_webview);
        android.os.Bundle bundle = new android.os.Bundle();
        // The MessageClassifyInfo goes into the Bundle under the key messageClassifyInfo, and the
        // Bundle is handed to the navigation call unchanged.
        bundle.putSerializable("messageClassifyInfo", new com.yy.mobile.ui.messagecenter.MessageClassifyInfo(1, "系统消息", 0));
        NavigationUtils.toMessageHistory(caller, bundle);
        assertOnScreen(opened(), R.id.message_history_title, R.id.message_history_list);
        // Goes through PhotoPickerHelper instead of NavigationUtils; opened() still reads whatever
        // Intent this call left on the caller.
        com.yy.mobile.ui.utils.PhotoPickerHelper.launchPickerWithLimits(caller, null, 2010, 3, 1, null, 1, 100);
        assertOnScreen(opened(), R.id.iv_photo, R.id.btn_ok, R.id.btn_cancel);
        NavigationUtils.toDetailAnswerQuestion(caller, "你的家乡是？", 1);
        assertOnScreen(opened(), R.id.title_bar, R.id.et_answer_question, R.id.set_switch);
        // Placed before the VR setting navigation, so whatever it sets for UserCore's
        // getCurrentUserInfo is in place when that screen is built.
        com.garvato.core.PlayedCores.play(com.garvato.core.user.UserCore.class, "getCurrentUserInfo", new com.garvato.core.user.UserInfo());
        android.os.Bundle sid = new android.os.Bundle();
        sid.putLong("sid", 0L);
        NavigationUtils.toVRSettingWithBundle(caller, sid);
        assertOnScreen(opened(), R.id.title_bar, R.id.vr_bt_copy_url, R.id.bt_goto_qr_code, R.id.vr_help_manual);
        NavigationUtils.toPhotoPickActivityForResult(caller, false, false, 1);
        assertOnScreen(opened(), R.id.title_photo_pick, R.id.listview, R.id.albums, R.id.complete);
        // This screen and those after it are started directly from the caller with explicit
        // Intents and their own extras, and opened() reads them back the same way.
        caller.startActivity(new Intent(caller, com.yy.mobile.ui.widget.photopicker.AlbumPickActivity.class).putExtra("params_preview_cover", true));
        assertOnScreen(opened(), R.id.title_photo_pick, R.id.listview);
        java.util.ArrayList<com.yy.mobile.ui.widget.photopicker.PhotoItem> photos = new java.util.ArrayList<>();
        photos.add(new com.yy.mobile.ui.widget.photopicker.PhotoItem());
        caller.startActivity(new Intent(caller, com.yy.mobile.ui.widget.photopicker.PhotoPickPreviewActivity.class)
                .putParcelableArrayListExtra("params_preview_photos", photos).putExtra("params_preview_position", 0));
        assertOnScreen(opened(), R.id.photo_pick_preview_back, R.id.photo_pick_preview_check, R.id.photo_pick_preview_finish);
        caller.startActivity(new Intent(caller, com.yy.mobile.ui.setting.EnvSettingActivity.class));
        Activity env = opened();
        assertOnScreen(env, R.id.title_bar, R.id.rg_uri_setting, R.id.rg_web_setting, R.id.et_svc_type);
        // Beyond the ids, checks that the window shows the given label text.
        assertTrue(AppRunner.shows(env.getWindow().getDecorView(), "网页调试模式"));
    }
}
