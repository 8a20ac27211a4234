package com.yy.mobile.ui.profile;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** Issue 33's layout sweep: each screen, opened as the app opens it, has its key views on the screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I33ScreensTest {

    private Activity caller;

    @Before
    public void startApp() {
        AppRunner.startApp();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the activity that the last navigation call asked for, with its extras, and writes its PNG. */
    private Activity opened() throws Exception {
        Intent intent = Shadows.shadowOf(caller).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        AppRunner.show(screen);
        return screen;
    }

    private static void assertOnScreen(Activity screen, int... ids) {
        for (int id : ids) {
            assertTrue(screen.getResources().getResourceEntryName(id) + " is not on the screen",
                    AppRunner.onScreen(screen.findViewById(id)));
        }
    }

    @Test
    public void profileAndSettingScreens() throws Exception {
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
            Activity screen = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
            android.view.View bar = titleBar(screen.getWindow().getDecorView());
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(type.getSimpleName(), AppRunner.onScreen(bar) && bar.getGlobalVisibleRect(shown) && shown.top < 100);
        }
    }
}
