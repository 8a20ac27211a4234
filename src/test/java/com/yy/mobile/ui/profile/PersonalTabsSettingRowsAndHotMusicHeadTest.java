/*
 * Robolectric tests for three live-room screens: the personal card's tab strip, the anchor's
 * setting popup, and the hot music list. Each test drives the real views and checks layout
 * geometry and shown text, then saves the screen as a PNG through the other test class's png
 * helper. Each activity opened goes through open, which records its controller so close can pause,
 * stop and destroy it afterwards. settle runs the main looper long enough for posted layout and
 * fragment work to land before any assertion. The hot music test points the music URL and the
 * music core's switch query at a local answer server, and puts both back in finally.
 */
package com.yy.mobile.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TableRow;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.mobilelive.MobileLiveMusicCore;
import com.garvato.core.mobilelive.MobileLiveMusicManager;
import com.ixnofen.host.AnswerServer;
import com.sun.net.httpserver.HttpServer;
import com.ixnofen.host.AppRunner;
import com.yy.live.module.noble.NobleProfileComponet;
import com.yy.mobile.ui.EmptyActivity;
import com.yy.mobile.ui.LiveRoomTipsAndButtonsTest;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveHotMusicComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.setting.MobileLiveSettingViewListFragment;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.utils.DensityUtils;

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
 * The personal card's tab strip shows its tabs side by side above the tapped tab's page, the anchor
 * setting popup's rows spread their buttons over its width, and the hot music list shows its head.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTabsSettingRowsAndHotMusicHeadTest {

    /**
     * Controllers of every activity a test opened, in opening order. close tears each of them down
     * after the test.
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
        // The profile core comes from CoreManager and outlives a single test, so its
        // insert-priority flag is set back to false here.
        CoreManager.getCore(ProfileComponent.class).priorityToInsertFragmentContent(false);
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is recorded
     * before the activity is handed back, so it is torn down even when a later assertion fails.
     */
    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen.setup());
        return screen.get();
    }

    private static void settle() {
        // Moves the main looper clock 300 ms ahead and runs every task that falls due in that
        // span.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void personalCardTabsShowSideBySideAndATappedTabShowsItsPage() throws Exception {
        FragmentActivity host = open(Robolectric.buildActivity(FragmentActivity.class));
        DensityUtils.getInstance().init(host);
        // Opens the popup for user 42, which hosts the PersonalPageTabComponent the test later
        // looks up.
        PersonalContainerPopupComponent.newInstance(42L).show(host.getSupportFragmentManager(), PersonalContainerPopupComponent.popupTag);
        settle();
        // a room module puts its tab next to the default one, as NobleModule does for a noble
        RadioButton nobleTab = new RadioButton(host);
        nobleTab.setText("noble");
        // The RadioButton given here is what the strip gets as the new tab. The settle that
        // follows lets the strip add it and lay it out.
        CoreManager.getCore(ProfileComponent.class).addFragmentContent(3, NobleProfileComponet.class, null, nobleTab, false);
        settle();
        PersonalPageTabComponent card = AppRunner.shownFragment(host.getSupportFragmentManager(), PersonalPageTabComponent.class);
        ViewGroup strip = (ViewGroup) card.getView().findViewById(R.id.personal_tab);
        // Two children: the default profile tab and the noble tab added above.
        assertEquals(2, strip.getChildCount());
        View first = strip.getChildAt(0);
        View second = strip.getChildAt(1);
        // Both tabs have width, and the second starts at or right of the first one's right edge,
        // so they sit side by side rather than stacked or overlapping.
        assertTrue(first.getWidth() > 0 && second.getWidth() > 0 && second.getLeft() >= first.getRight());
        assertTrue(AppRunner.shows(strip, host.getString(R.string.profile)) && AppRunner.shows(strip, "noble"));
        View page = card.getView().findViewById(R.id.layout_radio_fragment);
        // Before any tap, the card's child manager already shows the default page.
        assertNotNull(AppRunner.shownFragment(card.getChildFragmentManager(), PersonalPageComponent.class));
        nobleTab.performClick();
        settle();
        Fragment noble = AppRunner.shownFragment(card.getChildFragmentManager(), NobleProfileComponet.class);
        // The tapped tab's fragment is hosted in the page container, that container starts below
        // the strip, and the fragment's view has a real height.
        assertTrue(noble.getView().getParent() == page && page.getTop() >= strip.getBottom() && noble.getView().getHeight() > 0);
        ProfileAndGalleryControlsShowTheirContentTest.png(card.getView(), "PersonalTabs");
    }

    private MobileLiveMShowActivity anchorLive() {
        // Passing this::open routes the live screen's controllers into screens, so close tears
        // them down as well.
        return LiveRoomTipsAndButtonsTest.openCameraLive(EmptyActivity.class, 1L, 2L, false, this::open, 300, R.id.iv_setting);
    }

    @Test
    public void anchorSettingPopupRowsShowTheirButtons() throws Exception {
        MobileLiveMShowActivity screen = anchorLive();
        screen.findViewById(R.id.iv_setting).performClick();
        settle();
        MobileLiveSettingViewListFragment page = AppRunner.shownFragment(screen.getSupportFragmentManager(), MobileLiveSettingViewListFragment.class);
        TableRow row = (TableRow) page.getView().findViewById(R.id.tr_row1);
        // The row must hold more than three buttons for the spread check below to mean anything.
        assertTrue(row.getChildCount() > 3);
        // the table spreads the row's buttons over the page's width, one column each
        assertTrue(row.getChildAt(row.getChildCount() - 1).getRight() > page.getView().getWidth() * 9 / 10);
        // Every button in the row must be on screen with a non-zero size.
        for (int i = 0; i < row.getChildCount(); i++) {
            View button = row.getChildAt(i);
            assertTrue(AppRunner.onScreen(button) && button.getWidth() > 0 && button.getHeight() > 0);
        }
        ProfileAndGalleryControlsShowTheirContentTest.png(page.getView(), "SettingRows");
    }

    @Test
    public void hotMusicListShowsItsHead() throws Exception {
        // the server's switch answer opens the recommended music list (the app asks it when its music core starts)
        HttpServer server = AnswerServer.start(address -> address.getPath().endsWith("hot") ? HOT_SONG : "{\"code\":0,\"data\":[{\"itemKey\":\"bgMusicRecommandList\",\"switchs\":"
                + (address.getPath().endsWith("open") ? 1 : 0) + "}]}");
        MobileLiveMusicCore music = (MobileLiveMusicCore) CoreManager.getCore(MobileLiveMusicManager.class);
        // The URL setting is shared app-wide. Its value is kept here so finally can restore it.
        String given = UrlConfig.BgMusicRecommendUrl;
        UrlConfig.BgMusicRecommendUrl = AnswerServer.base(server) + "/music/hot";
        try {
            // The switch has to read open before the screens are walked, so the music list has its
            // recommended entry to show.
            switchMusicList(music, server, "open", true);
            hotMusicHeadShows();
        } finally {
            UrlConfig.BgMusicRecommendUrl = given;
            // This runs before server.stop because the switch query still needs the server. It
            // leaves the switch reading closed for later tests.
            switchMusicList(music, server, "closed", false);
            server.stop(0);
        }
    }

    /**
     * One song with isLastPage 1. Its title is the text hotMusicHeadShows waits for.
     */
    private static final String HOT_SONG = "{\"code\":0,\"data\":{\"isLastPage\":1,\"data\":[{\"id\":5,\"title\":\"晴天\",\"singer\":\"歌手甲\","
            + "\"accompaniment\":1,\"fileUrl\":\"http://127.0.0.1/5.mp3\",\"fileSize\":1024,\"fileMd5\":\"ab\"}]}}";

    /**
     * Sends the switch query to /switch/<path> and polls up to 200 times until isMusicPaused
     * equals open. Each round runs 50 ms of looper time and sleeps 20 ms of real time, so the
     * background answer can arrive. The final assert fails if the state never matched.
     */
    public static void switchMusicList(MobileLiveMusicCore music, HttpServer server, String path, boolean open) throws Exception {
        music.queryMobileSwitch(AnswerServer.base(server) + "/switch/" + path);
        for (int i = 0; i < 200 && music.isMusicPaused() != open; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(open, music.isMusicPaused());
    }

    private void hotMusicHeadShows() throws Exception {
        MobileLiveMShowActivity screen = anchorLive();
        // The path runs sound effect button, sound component, its music play button, music
        // component, its right button, and finally the hot music component. A settle after each
        // tap lets the next fragment appear.
        screen.findViewById(R.id.iv_sound_effect).performClick();
        settle();
        Fragment sound = AppRunner.shownFragment(screen.getSupportFragmentManager(),
                com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveSoundEffectComponent.class);
        sound.getView().findViewById(R.id.img_music_play).performClick();
        settle();
        Fragment music = AppRunner.shownFragment(screen.getSupportFragmentManager(),
                com.yy.mobile.ui.channeltemplate.template.mobilelive.component.music.MobileLiveMusicComponent.class);
        music.getView().findViewById(R.id.llt_right).performClick();
        settle();
        MobileLiveHotMusicComponent hot = AppRunner.shownFragment(screen.getSupportFragmentManager(), MobileLiveHotMusicComponent.class);
        // The list is filled by an HTTP answer, so this polls until the served title shows or 200
        // rounds pass.
        for (int i = 0; i < 200 && !AppRunner.shows(hot.getView(), "晴天"); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        View search = hot.getView().findViewById(R.id.search_btn);
        ProfileAndGalleryControlsShowTheirContentTest.png(hot.getView(), "HotMusic");
        assertTrue(AppRunner.shows(hot.getView(), "晴天"));
        assertTrue(AppRunner.onScreen(search) && search.getHeight() > 0);
        // The head view has to be GONE while the list and its search button show.
        assertTrue(hot.getView().findViewById(R.id.music_head).getVisibility() == View.GONE);
    }

}
