package com.yy.mobile.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.cavalier.CavalierProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.home.LivingHomeFragment;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.garvato.core.channel.LastChosenGame;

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
 * The home list's top live and double rows, and the anchor's live top bar (fans count, close button), show their
 * views with their size and text, each screen opened as the app opens it. A bare View (wrap_content, measured as
 * all the room left) hid these rows and bars, or their code cast such a View to the widget it binds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLiveListAndAnchorTopBarTest {

    private Activity main;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private final List<LiveNavInfo> givenNavs = new ArrayList<>();
    private boolean givenNavsLoaded;

    /** The live core's nav list, which keeps the first navs it hears for the life of the core. */
    private static List<LiveNavInfo> navList() {
        return CoreManager.getCore(LiveCoreService.class).getNavItems();
    }

    @Before
    public void startTheApp() throws Exception {
        AppRunner.startApp();
        givenNavs.addAll(navList());
        givenNavsLoaded = CoreManager.getCore(LiveCoreService.class).isNavLoaded();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(home);
        main = home.get();
    }

    @After
    public void closeWhatWasOpened() throws Exception {
        for (ActivityController<? extends Activity> screen : opened) {
            screen.pause().stop().destroy();
        }
        CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(true);
        // the navs served here leave the live core, for the home screens of later tests
        navList().clear();
        navList().addAll(givenNavs);
        CoreManager.getCore(LiveCoreService.class).setLoading(givenNavsLoaded);
        // the cores played here go back to the app's own
        AppRunner.startApp();
    }

    /** Whether the view is shown with a size on the screen and reads the text. */
    private static boolean showsText(View view, String text) {
        return view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.getWidth() > 0 && view.getHeight() > 0 && AppRunner.onScreen(view);
    }

    /** Waits (up to 5 s) for a laid-out row of the list that holds the id, and returns that view. */
    private static View row(ListView list, int id) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            for (int child = 0; child < list.getChildCount(); child++) {
                View found = list.getChildAt(child).findViewById(id);
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no row holds " + list.getResources().getResourceEntryName(id));
    }

    @Test
    public void homeListShowsTheTopLiveAndBothLivesOfADoubleRow() throws Exception {
        // one nav whose home page is a live module: a top live and a pair of lives
        HttpServer server = AnswerServer.start(uri -> uri.getPath().endsWith("/navs")
                ? "{\"code\":0,\"data\":[{\"id\":1,\"serv\":1,\"name\":\"hot\",\"biz\":\"toplives\"}]}"
                : "{\"code\":0,\"data\":[{\"type\":1005,\"id\":6,\"name\":\"hot\",\"top\":1,\"pageable\":0,\"data\":["
                + "{\"type\":1,\"id\":21,\"uid\":101,\"sid\":11,\"desc\":\"top live\",\"users\":5},"
                + "{\"type\":1,\"id\":22,\"uid\":102,\"sid\":12,\"desc\":\"left live\",\"users\":6},"
                + "{\"type\":1,\"id\":23,\"uid\":103,\"sid\":13,\"desc\":\"right live\",\"users\":7}]}]}");
        String givenNavsUrl = LiveListUriConfig.navsUrl;
        String givenHost = LiveListUriConfig.idxHost;
        LiveListUriConfig.navsUrl = AnswerServer.base(server) + "/mobyy/navs";
        LiveListUriConfig.idxHost = AnswerServer.base(server);
        try {
            // navs an earlier test served would stay in the core and keep this test's navs out
            navList().clear();
            CoreManager.getCore(LiveCoreService.class).setLoading(false);
            // the home screen as the app opens it, now that its lists come from this server
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            opened.add(home);
            LivingHomeFragment page = null;
            for (int i = 0; i < 250 && page == null; i++) {
                ShadowLooper.idleMainLooper();
                page = AppRunner.shownFragment(home.get().getSupportFragmentManager(), LivingHomeFragment.class);
                Thread.sleep(20);
            }
            assertNotNull("no home page", page);
            ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.living_list_view_home)).getRefreshableView();
            assertTrue(showsText(row(list, R.id.txt_top_live_desc), "top live"));
            View pair = (View) row(list, R.id.living_container_left).getParent();
            assertTrue(showsText(((ViewGroup) pair.findViewById(R.id.living_container_left)).findViewById(R.id.living_common_livedesc), "left live"));
            assertTrue(showsText(((ViewGroup) pair.findViewById(R.id.living_container_right)).findViewById(R.id.living_common_livedesc), "right live"));
            assertTrue(pair.findViewById(R.id.living_common_thumb).getHeight() > 0);
        } finally {
            LiveListUriConfig.navsUrl = givenNavsUrl;
            LiveListUriConfig.idxHost = givenHost;
            server.stop(0);
        }
    }

    @Test
    public void liveTopBarShowsTheAnchorsFansCountAndItsCloseButton() throws Exception {
        // signed in as 42, the user starts a camera live from the home screen
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(false);
        LastChosenGame.setFirstFlag(false);
        LiveActivityNavigator.toMobileLiveMShowActivity(main, 1L, 2L);
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
            assertNotNull("the live screen was not started", intent);
        } while (!MobileLiveMShowActivity.class.getName().equals(intent.getComponent().getClassName()));
        ActivityController<MobileLiveMShowActivity> screen = Robolectric.buildActivity(MobileLiveMShowActivity.class, intent).setup();
        opened.add(screen);
        FragmentActivity room = screen.get();
        ShadowLooper.idleMainLooper();
        TextureView preview = find(room.getWindow().getDecorView(), TextureView.class);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 720, 1280);
        room.findViewById(R.id.start_live).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // the anchor's fans count arrives; the top bar shows it beside the head, and the close button
        CoreManager.notifyClients(IArtistClient.class, "onUserFansNumRsp", 0, 42L, 12);
        ShadowLooper.idleMainLooper();
        assertTrue(showsText(room.findViewById(R.id.tv_fans_count), room.getString(R.string.mobile_live_anchor_fans_count_text, "12")));
        assertTrue(showsText(room.findViewById(R.id.iv_close), room.getString(R.string.close)));
        assertTrue(room.findViewById(R.id.civ_user_head).getHeight() > 0);
    }

    @Test
    public void aNewDevicesDiamondRewardShowsOnceTheUserLeavesTheHomeTab() throws Exception {
        // signed out, the device's diamond reward arrives; then the home screen opens on its live tab
        CavalierProtocol.NickGuidRsp reward = new CavalierProtocol.NickGuidRsp();
        reward.hintType = new Uint32(1);
        reward.count = new Uint32(3);
        LoadedIconsAndLinkMicApplyListTest.receive(reward);
        // the home screen counts its starts in the app's preferences: the count is given back
        int starts = CommonPrefs.getInstance().getInt("start_times");
        try {
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            opened.add(home);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // the user goes to the moment tab: the reward band tells of the 3 diamonds
            home.get().findViewById(R.id.rb_moment).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(AppRunner.shows(home.get().getWindow().getDecorView(), "你有3碎钻奖励，"));
        } finally {
            CommonPrefs.getInstance().putInt("start_times", starts);
        }
    }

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
