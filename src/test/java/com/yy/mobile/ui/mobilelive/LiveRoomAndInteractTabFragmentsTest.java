package com.yy.mobile.ui.mobilelive;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import android.app.Activity;
import android.content.Intent;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.bench.BenchProtocol;
import com.garvato.core.bench.IBenchClient;
import com.yy.mobile.ui.EmptyActivity;
import com.yy.mobile.ui.LiveRoomTipsAndButtonsTest;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting.MobileLiveSettingViewListFragment;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.basicfunction.bench.CompeteBenchPopupComponent;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.ui.ylink.TemplateSelector;
import com.yy.utils.DensityUtils;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.interact.InteractAppFragment;
import com.yy.mobile.ui.interact.InteractFragment;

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

import java.util.concurrent.TimeUnit;

/**
 * The fragments of the main screen's interact tab, the live room and the broadcaster's room that open
 * only when a tap or data arrives: the interact app list, the bench popup, the revenue marquee, the
 * anchor's setting page and the link-mic room's song chooser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveRoomAndInteractTabFragmentsTest {

    private final java.util.List<ActivityController<? extends Activity>> screens = new java.util.ArrayList<>();

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    /** The rooms opened are left again, as the user leaves them (a room left open keeps the channel switching). */
    @After
    public void close() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        AppRunner.closeScreens();
    }

    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen.setup());
        return screen.get();
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The fragment of this type that the screen shows (its view on screen), or null. */
    private static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        return AppRunner.shownFragment(screen.getSupportFragmentManager(), type);
    }

    @Test
    public void interactTabShowsTheAppListPage() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
        main.findViewById(R.id.rb_interact).performClick();
        settle();
        assertNotNull(shown(main, InteractFragment.class));
        assertNotNull(shown(main, InteractAppFragment.class).getView().findViewById(R.id.lv_app));
    }

    /** The room the app opens for a channel: the waiting screen's intent, taken by the live room. */
    private LiveTemplateActivity room() {
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        DensityUtils.getInstance().init(host);
        TemplateSelector.getInstance().universalToChannel(host, 123L, 456L, "share", "0", null);
        Intent waiting = Shadows.shadowOf(host).getNextStartedActivity();
        LiveTemplateActivity room = open(AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(waiting).setClass(host, LiveTemplateActivity.class))));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return room;
    }

    @Test
    public void benchOpenedInTheRoomShowsTheBenchPopup() {
        LiveTemplateActivity room = room();
        CoreManager.notifyClients(IBenchClient.class, "onBenchBroadcastOpened", 1L, 60L, new BenchProtocol.BenchInfoList());
        settle();
        assertNotNull(shown(room, CompeteBenchPopupComponent.class).getView().findViewById(R.id.tv_bench_close));
    }

    @Test
    public void aPlaneInTheRoomRunsInTheRevenueMarquee() {
        LiveTemplateActivity room = room();
        com.garvato.core.channel.ChannelMessage plane = new com.garvato.core.channel.ChannelMessage();
        plane.uid = 7;
        plane.nickname = "fan";
        plane.text = "fan flies a plane yy://pd-[sid=123&subid=456]";
        CoreManager.notifyClients(com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient.class, "appendRevenueMessage",
                plane, com.yy.mobile.ui.publicchat.PublicChatRevenueController.Priority.PLANE);
        settle();
        java.util.ArrayList<android.view.View> marquee = new java.util.ArrayList<>();
        room.getWindow().getDecorView().findViewsWithText(marquee, "fan flies a plane", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertTrue(marquee.size() == 1 && marquee.get(0).isShown());
        // the plane's channel ticket leaves the line and shows as the marquee's 飞机票 tag
        android.view.View tag = room.findViewById(R.id.public_chat_marque_ticket_bg);
        assertTrue(!((android.widget.TextView) marquee.get(0)).getText().toString().contains("yy://") && AppRunner.onScreen(tag) && AppRunner.shows(tag, "飞机票"));
    }

    @Test
    public void settingButtonOfTheAnchorsRoomShowsTheSettingPage() {
        MobileLiveMShowActivity screen = LiveRoomTipsAndButtonsTest.openCameraLive(EmptyActivity.class, 1L, 2L, false,
                c -> AppRunner.screen(c).setup().get(), 300, R.id.iv_setting);
        screen.findViewById(R.id.iv_setting).performClick();
        settle();
        assertNotNull(shown(screen, MobileLiveSettingViewListFragment.class));
    }

    @Test
    public void linkMicRoomTemplateBringsTheSongChooser() throws Exception {
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        DensityUtils.getInstance().init(host);
        // The room the app opens once the anchor's link-mic auth passes: the special template 6.
        LiveTemplateActivity room = open(AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(host, LiveTemplateActivity.class).putExtra("template_type", 6))));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Its live component creates the link-mic modules; the song chooser's module puts the chooser
        // (the song plug-in's seat) in the room's bottom layout.
        assertNotNull(com.yy.live.basic.ModuleRegistry.getInstance().getModule("com.yy.live.module.songchoose.MultiMicSongChooseModule"));
        android.view.ViewGroup bottom = (android.view.ViewGroup) room.findViewById(R.id.layout_live_bottom);
        assertTrue(bottom.isShown() && bottom.getChildCount() > 0);
    }
}
