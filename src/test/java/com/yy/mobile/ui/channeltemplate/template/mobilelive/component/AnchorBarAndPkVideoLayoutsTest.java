/*
 * Opens the camera live screen through another test's helper and checks the anchor bar's five
 * buttons. Each must be on screen with a size, and each must lie right of the one before it, in
 * the order of the id list. The private chat button must show its text, and a touch at the setting
 * button's centre, sent through the window, must open the setting list fragment. A second test
 * adds the PK video fragment to a bare host and checks both video layouts have height. Every
 * opened screen is recorded and destroyed after the test.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.EmptyActivity;
import com.yy.mobile.ui.LiveRoomTipsAndButtonsTest;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting.MobileLiveSettingViewListFragment;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The anchor's bottom bar in the mobile live room (once a pile of bare Views, each as big as the bar) shows its
 * buttons side by side and its setting button opens the setting panel; the PK video view opens with its two videos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnchorBarAndPkVideoLayoutsTest {

    /**
     * Screens in the order they were opened.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void close() {
        // Closes screens from the last one opened to the first.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
    }

    /**
     * Passed as a method reference to the helper, so the screens it builds are set up and recorded
     * here.
     */
    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen.setup());
        return screen.get();
    }

    @Test
    public void anchorBarButtonsShowSideBySideAndSettingTapOpensItsPanel() {
        MobileLiveMShowActivity screen = LiveRoomTipsAndButtonsTest.openCameraLive(EmptyActivity.class, 1L, 2L, true, this::open, 300, R.id.iv_setting);
        int[] ids = {R.id.iv_gift_list, R.id.tv_private_chat, R.id.iv_switch_camera, R.id.iv_share, R.id.iv_setting};
        Rect last = null;
        // The expected left-to-right order is the order of the ids array, and shown.left >=
        // last.right rules out any overlap.
        for (int id : ids) {
            View button = screen.findViewById(id);
            Rect shown = new Rect();
            // The failure message gives the button's name, shown state, size, visible rect and the
            // root height.
            assertTrue(screen.getResources().getResourceEntryName(id) + " " + button.isShown() + " " + button.getWidth() + "x" + button.getHeight() + " at " + shown + " root " + screen.getWindow().getDecorView().getHeight(),
                    AppRunner.onScreen(button) && button.getGlobalVisibleRect(shown) && button.getWidth() > 0 && button.getHeight() > 0);
            assertTrue(screen.getResources().getResourceEntryName(id) + " " + shown + " after " + last, last == null || shown.left >= last.right);
            last = shown;
        }
        assertTrue(AppRunner.shows(screen.findViewById(R.id.tv_private_chat), screen.getString(R.string.private_chat)));
        // a finger on the setting button reaches it (no view of the bar lies over it) and opens the setting panel
        View setting = screen.findViewById(R.id.iv_setting);
        // Writes a snapshot for inspection only, and nothing asserts on it.
        png(setting.getRootView(), "AnchorBar");
        int[] at = new int[2];
        setting.getLocationInWindow(at);
        // Window coordinates of the button's centre.
        float x = at[0] + setting.getWidth() / 2f;
        float y = at[1] + setting.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        // Dispatching at the decor view lets the view tree pick the target, so a view lying over
        // the button would take the touch instead.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the setting panel's fragment 300 ms of looper time to be added.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotNull(AppRunner.shownFragment(screen.getSupportFragmentManager(), MobileLiveSettingViewListFragment.class));
    }

    @Test
    public void pkVideoOpensWithItsTwoVideos() {
        // its layout held plain Views where the fragment takes FrameLayouts and video views: opening it threw
        android.support.v4.app.FragmentActivity host = open(Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class));
        com.yy.mobile.ui.meidabasicvideoview.MediaPkVideoViewFragment pk = com.yy.mobile.ui.meidabasicvideoview.MediaPkVideoViewFragment.newInstance();
        // commitNow adds the fragment at once, before the idle.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pk).commitNow();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        View first = pk.getView().findViewById(R.id.layout_video_view);
        View second = pk.getView().findViewById(R.id.layout_video_view2);
        assertTrue(AppRunner.onScreen(first) && AppRunner.onScreen(second) && first.getHeight() > 0 && second.getHeight() > 0);
    }

    /**
     * Renders the view to a PNG under target/screens. A zero-sized root makes createBitmap throw,
     * and a write error is rethrown as an AssertionError so the test fails.
     */
    private static void png(View root, String name) {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        new java.io.File("target/screens").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
