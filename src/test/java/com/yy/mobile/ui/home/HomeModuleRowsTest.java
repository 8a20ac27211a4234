/*
 * Serves a home page made of many module types and checks that each tested row, scrolled into
 * view, lays out its text with a size on the screen. A local AnswerServer serves two navs for the
 * navs path and the same module page for every other path. Before the test the live core's navs
 * and loaded flag are saved and cleared so that these navs are fetched. After the test they are
 * restored and the opened screens destroyed. Rows are found by scrolling the home list one
 * position at a time and searching each visible row for an exact text.
 */
package com.yy.mobile.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.home.module.TopBanner;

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

/**
 * The home page's module rows whose layouts held one shared copy of unrelated views (the banner,
 * module and label titles, the label grid, the nav grid, the preview loop, the topic, side-slip
 * and gold lists): served on the home nav, each row shows its content.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeModuleRowsTest {

    /**
     * Thirteen modules, each with an id and a type code. The titles and entry texts below, such as
     * "preview one", "topic two" and "booking two", are the strings the test looks for on screen.
     */
    private static final String PAGE = "{\"code\":0,\"data\":["
            + "{\"type\":1001,\"id\":1,\"data\":[{\"id\":11,\"type\":1,\"sid\":1,\"title\":\"banner one\"},"
            + "{\"id\":12,\"type\":1,\"sid\":2,\"title\":\"banner two\"}]},"
            + "{\"type\":1002,\"view\":1,\"id\":2,\"data\":[{\"id\":21,\"eventId\":21,\"title\":\"preview one\",\"uid\":7},"
            + "{\"id\":22,\"eventId\":22,\"title\":\"preview two\",\"uid\":8}]},"
            + "{\"type\":1111,\"id\":3},"
            + "{\"type\":1003,\"id\":4,\"head\":1,\"name\":\"topics\",\"data\":[{\"id\":41,\"name\":\"topic one\"},{\"id\":42,\"name\":\"topic two\"}]},"
            + "{\"type\":1114,\"id\":5,\"head\":1,\"name\":\"slips\",\"data\":[{\"id\":51,\"type\":1,\"desc\":\"slip one\"},{\"id\":52,\"type\":1,\"desc\":\"slip two\"}]},"
            + "{\"type\":1118,\"id\":6,\"head\":1,\"name\":\"golds\",\"data\":[{\"id\":61,\"type\":1,\"desc\":\"gold one\",\"users\":5},{\"id\":62,\"type\":1,\"desc\":\"gold two\",\"users\":6}]},"
            + "{\"type\":1115,\"id\":7,\"head\":1,\"name\":\"labels\",\"tagswitch\":1,\"data\":[{\"name\":\"label one\"},{\"name\":\"label two\"}]},"
            + "{\"type\":1002,\"view\":2,\"id\":8,\"head\":1,\"name\":\"bookings\",\"data\":[{\"id\":81,\"eventId\":81,\"title\":\"booking one\",\"uid\":7},"
            + "{\"id\":82,\"eventId\":82,\"title\":\"booking two\",\"uid\":8}]},"
            + "{\"type\":1011,\"id\":9,\"data\":[{\"name\":\"tag one\"},{\"name\":\"tag two\"}]},"
            + "{\"type\":1006,\"id\":10,\"data\":[{\"id\":101,\"type\":1,\"tag\":1,\"url\":\"x\"}]},"
            + "{\"type\":1004,\"id\":11,\"url\":\"x\"},"
            + "{\"type\":1008,\"id\":12,\"head\":1,\"name\":\"brand\",\"data\":[{\"type\":1,\"id\":121,\"desc\":\"brand one\"},{\"type\":1,\"id\":122,\"desc\":\"brand two\"}]},"
            + "{\"type\":1110,\"id\":13,\"head\":1,\"name\":\"triples\",\"data\":[{\"type\":1,\"id\":131,\"desc\":\"triple one\",\"vr\":1},{\"type\":1,\"id\":132,\"desc\":\"triple two\"},{\"type\":1,\"id\":133,\"desc\":\"triple three\"}]}"
            + "]}";

    /**
     * Every MainActivity built here is kept so that teardown can destroy it even when an assertion
     * fails.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private final List<LiveNavInfo> givenNavs = new ArrayList<>();
    private boolean givenNavsLoaded;

    /** The live core's nav list, which keeps the first navs it hears for the life of the core. */
    private static List<LiveNavInfo> navList() {
        return CoreManager.getCore(LiveCoreService.class).getNavItems();
    }

    @Before
    public void startTheApp() throws Exception {
        AppRunner.startApp();
        // The saved navs and loaded flag are what startApp left in the core, and teardown puts
        // them back.
        givenNavs.addAll(navList());
        givenNavsLoaded = CoreManager.getCore(LiveCoreService.class).isNavLoaded();
        // navs an earlier test served would stay in the core and keep this test's navs out
        navList().clear();
        CoreManager.getCore(LiveCoreService.class).setLoading(false);
    }

    @After
    public void closeWhatWasOpened() throws Exception {
        for (ActivityController<MainActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
        // the navs served here leave the live core, for the home screens of later tests
        navList().clear();
        // Restoring clears the served navs first. Otherwise the core, which keeps its first navs,
        // would hand these test navs to later home screens.
        navList().addAll(givenNavs);
        CoreManager.getCore(LiveCoreService.class).setLoading(givenNavsLoaded);
        AppRunner.startApp();
    }

    /** Scrolls the list row by row until a row shows the text with a size on the screen, and returns that view. */
    private static View shownRow(ListView list, String text) throws InterruptedException {
        // For each position the list is scrolled there and the looper gets five rounds of idling
        // with short sleeps for layout. The visible rows are then checked. A text view that exists
        // but has zero width or height, or is not on screen, does not count. list.getCount() is
        // read again on each pass.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            for (int frame = 0; frame < 5; frame++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            for (int child = 0; child < list.getChildCount(); child++) {
                TextView found = findText(list.getChildAt(child), text);
                if (found != null && found.getWidth() > 0 && found.getHeight() > 0 && AppRunner.onScreen(found)) {
                    return list.getChildAt(child);
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the string. A
     * partial match does not count.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeModuleRowsShowTheirContent() throws Exception {
        // Any path ending in /navs gets the two navs "hot" and "games"; every other request gets
        // PAGE, whichever nav asked.
        HttpServer server = AnswerServer.start(uri -> uri.getPath().endsWith("/navs")
                ? "{\"code\":0,\"data\":[{\"id\":1,\"serv\":1,\"name\":\"hot\",\"biz\":\"modulerows\"},"
                + "{\"id\":2,\"serv\":1,\"name\":\"games\",\"biz\":\"gamerooms\"}]}"
                : PAGE);
        String givenNavsUrl = LiveListUriConfig.navsUrl;
        String givenHost = LiveListUriConfig.idxHost;
        LiveListUriConfig.navsUrl = AnswerServer.base(server) + "/mobyy/navs";
        LiveListUriConfig.idxHost = AnswerServer.base(server);
        try {
            // The home screen is built directly rather than through AppRunner.screen, and it is
            // kept in opened for teardown.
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
            // Waits until the list holds at least ten rows, so that the page's modules have been
            // loaded into it.
            for (int i = 0; i < 250 && list.getCount() < 10; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // the first banner row is the banner itself, its gallery laid out over the row
            list.setSelection(0);
            ShadowLooper.idleMainLooper();
            View banner = list.getChildAt(0);
            // The banner's gallery must have the same height as the whole banner row, so that the
            // gallery is laid out over the row.
            assertTrue(banner instanceof TopBanner && banner.getHeight() > 0
                    && banner.findViewById(R.id.banner_gallery).getHeight() == banner.getHeight());
            // the preview loop shows its first preview beside its word
            View loop = shownRow(list, "preview one");
            assertTrue(AppRunner.onScreen(loop.findViewById(R.id.txt_preview_icon)));
            // the nav grid shows the navs
            assertTrue(shownRow(list, "games").findViewById(R.id.living_grid_nav).getHeight() > 0);
            // module titles and the rows under them
            shownRow(list, "topics");
            shownRow(list, "topic two");
            shownRow(list, "slips");
            shownRow(list, "slip two");
            shownRow(list, "golds");
            shownRow(list, "gold two");
            shownRow(list, "labels");
            shownRow(list, "label two");
            shownRow(list, "booking two");
        } finally {
            LiveListUriConfig.navsUrl = givenNavsUrl;
            LiveListUriConfig.idxHost = givenHost;
            server.stop(0);
        }
    }
}
