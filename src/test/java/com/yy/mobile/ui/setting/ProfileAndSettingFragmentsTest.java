/*
 * Opens profile and setting screens through the entries the app offers and checks that the right
 * fragment is shown after each tap. opened reads the next intent that a screen started, builds the
 * activity it names, records its controller in screens and idles the main looper. The @After hook
 * destroys each recorded screen and then calls closeScreens. The product menu test signs in user
 * 5001 through PlayedCores and opens that user's page, so the page is the user's own. Its finally
 * block puts the app's auth core back into CoreManager's static cores map by reflection.
 */
package com.yy.mobile.ui.setting;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.PopupWindow;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.profile.anchor.UserDuanpaiFragment;
import com.yy.mobile.ui.profile.anchor.UserProductFragment;
import com.yy.mobile.ui.profile.anchor.UserShenquFragment;
import com.yy.mobile.ui.setting.uishow.YYUIActionSheetFragment;
import com.yy.mobile.ui.setting.uishow.YYUIButtonFragment;
import com.yy.mobile.ui.setting.uishow.YYUIDialogUserFragment;
import com.yy.mobile.ui.setting.uishow.YYUIShowTipsFragment;
import com.yy.mobile.ui.setting.uishow.YYUIToastFragment;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The profile and setting fragments that open only when a tab, menu entry or demo entry is pressed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileAndSettingFragmentsTest {

    /**
     * Controllers are kept so close can take each one through pause, stop and destroy before
     * closeScreens runs.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void close() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        AppRunner.closeScreens();
    }

    /**
     * The caller must have just started an activity: its latest started intent is built into a
     * screen of the class named in the intent's component.
     */
    private FragmentActivity opened(Activity caller) throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        // The class comes from the intent's component name, so any activity the caller starts can
        // be opened this way. A component that is not an Activity fails here with a
        // ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup();
        screens.add(screen);
        settle();
        return (FragmentActivity) screen.get();
    }

    /**
     * 300 ms of main-looper time lets fragment transactions and posted work finish after a tap.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Finding the shown fragment of the type is left to AppRunner.shownFragment; a null result
     * makes the asserts below fail.
     */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        return AppRunner.shownFragment(manager, type);
    }

    private static void assertShown(FragmentActivity screen, Class<? extends Fragment> type) {
        assertNotNull(type.getSimpleName() + " is not shown", shown(screen.getSupportFragmentManager(), type));
    }

    /** The environment screen's YYUI entry opens the demo list; each entry shows its demo page. */
    @Test
    public void yyUiDemoEntriesShowTheirPages() throws Exception {
        ActivityController<EnvSettingActivity> env = AppRunner.screen(Robolectric.buildActivity(EnvSettingActivity.class)).setup();
        screens.add(env);
        // The YYUI entry starts the demo list screen, which opened builds next.
        env.get().findViewById(com.duowan.mobile.R.id.yyui_show).performClick();
        FragmentActivity demos = opened(env.get());
        int[] entries = {com.duowan.mobile.R.id.yyui_button_layout, com.duowan.mobile.R.id.yyui_action_sheet_layout,
                com.duowan.mobile.R.id.yyui_tips_layout, com.duowan.mobile.R.id.yyui_dialog_layout,
                com.duowan.mobile.R.id.yyui_toast_layout};
        Class<?>[] pages = {YYUIButtonFragment.class, YYUIActionSheetFragment.class, YYUIShowTipsFragment.class,
                YYUIDialogUserFragment.class, YYUIToastFragment.class};
        // entries and pages are parallel arrays: the entry at each index is expected to show the
        // fragment at the same index. All pages are opened one after another on the same demo
        // screen.
        for (int i = 0; i < entries.length; i++) {
            demos.findViewById(entries[i]).performClick();
            settle();
            assertShown(demos, pages[i].asSubclass(Fragment.class));
        }
    }

    /** On one's own personal page, the product tab's sort menu switches to the shenqu and duanpai lists. */
    @Test
    @SuppressWarnings("unchecked")
    public void ownProductMenuShowsShenquAndDuanpaiLists() throws Exception {
        // The app's auth core is kept so the finally block can put it back.
        IAuthCore appAuth = CoreManager.getAuthCore();
        try {
            // The signed-in id is the same 5001 that is passed to toNewPersonPageTab, so the page
            // opened is the user's own page.
            PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 5001L);
            Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
            // With tab index 2, the page is expected to show UserProductFragment.
            NavigationUtils.toNewPersonPageTab(caller, 5001L, 2);
            FragmentActivity page = opened(caller);
            UserProductFragment products = shown(page.getSupportFragmentManager(), UserProductFragment.class);
            assertNotNull("the product list is not shown", products);
            Class<?>[] lists = {UserShenquFragment.class, UserDuanpaiFragment.class};
            int[] entries = {com.ixnofen.R.id.selete_product_shenqu, com.ixnofen.R.id.selete_product_duanpai};
            Fragment current = products;
            for (int i = 0; i < lists.length; i++) {
                // Tapping the top bar opens the sort menu as a popup window, and the latest popup
                // is taken as that menu.
                current.getView().findViewById(com.ixnofen.R.id.user_base_top_bar).performClick();
                PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                menu.getContentView().findViewById(entries[i]).performClick();
                settle();
                // current becomes the list just shown, so the next round taps that fragment's top
                // bar.
                current = shown(page.getSupportFragmentManager(), lists[i].asSubclass(Fragment.class));
                assertNotNull(lists[i].getSimpleName() + " is not shown", current);
            }
        } finally {
            // The finally block runs even when an assertion fails. It writes the saved core
            // straight into CoreManager's static cores map, so later tests get the app's auth core
            // again.
            Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
        }
    }
}
