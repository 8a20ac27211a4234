/*
 * Checks three screens that show content from a local HTTP server: the nearby location popup, the
 * preview cards and the topic detail list. Each test starts an AnswerServer and points one static
 * LiveListUriConfig URL at it. It registers putBack before changing that URL, so closeScreens can
 * restore the URL and stop the server after the test. openServed bundles that sequence for tests
 * that serve one fixed answer. Other tests build their own server to answer by path or by page.
 * waitFor polls until the served data reaches the views, and rowShowing and positionsShowing find
 * rows in a ListView by their text.
 */
package com.yy.mobile.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvato.core.LiveListUriConfig;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The nearby location popup, the preview cards and the topic rows show their served content and controls, each as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyLocationPreviewAndTopicListsTest {
    /**
     * Kept in a field so closeScreens can stop it even when the test fails partway.
     */
    private HttpServer server;
    /** Puts back the app settings that a test pointed at its server. */
    private Runnable putBack = () -> { };

    @After
    public void closeScreens() {
        AppRunner.closeScreens();
        putBack.run();
        // Still null if a test failed before it started a server.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Lets the app's requests and posts run (up to 6 s) until the condition holds, and checks it. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The polling happens in MessageCenterServedTest.await. The assertion afterwards checks
        // the condition once more, so a timeout fails with the what message.
        com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.await(condition);
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Starts the app with a local server that answers every request with the JSON, points the app's
     * setting at it, and opens the screen of the type that the navigation from the main screen starts.
     */
    private Activity openServed(String json, Consumer<String> pointAt, Consumer<Activity> navigate,
            Class<? extends Activity> type) throws Exception {
        // The answer function ignores the request address, so every path gets the same JSON.
        server = AnswerServer.start(address -> json);
        AppRunner.startApp();
        // The setting changes after startApp and before MainActivity starts, so the screens built
        // next use the server's base URL.
        pointAt.accept(AnswerServer.base(server));
        Activity main = AppRunner.start(MainActivity.class.getName());
        navigate.accept(main);
        return StartHomeAndLoginScreensOpenTest.opened(main, type);
    }

    /** The list's row on screen that shows the text. */
    private static View rowShowing(ListView list, String text) {
        // Only the child views that are laid out now are searched, so a row scrolled out of view
        // is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // Throws instead of returning null, so callers can chain findViewById on the result.
        throw new AssertionError("no row shows " + text);
    }

    @Test
    public void nearbyLocationLabelOpensThePopupWithTheServedPlacesAndItsCancelClosesIt() throws Exception {
        // Only the place-list path gets the two places; any other request gets code -1.
        server = AnswerServer.start(address -> address.getPath().endsWith("/social/mobyy/near/prvlist")
                ? "{\"code\":0,\"message\":\"ok\",\"data\":[\"北京\",\"上海\"]}" : "{\"code\":-1}");
        AppRunner.startApp();
        // The social core keeps the first place list it gets: what it holds now goes back after.
        com.garvato.core.social.SocialService social = com.garvato.core.CoreManager.getCore(com.garvato.core.social.SocialService.class);
        // prvList is private, so it is read and swapped by reflection. An empty list makes the
        // core fetch places from this server.
        java.lang.reflect.Field places = social.getClass().getDeclaredField("prvList");
        places.setAccessible(true);
        Object givenPlaces = places.get(social);
        String given = LiveListUriConfig.dataServerUrl;
        // Set before any change below, so even a failure right after still gets both values put
        // back.
        putBack = () -> {
            LiveListUriConfig.dataServerUrl = given;
            try {
                places.set(social, givenPlaces);
            } catch (IllegalAccessException unexpected) {
                throw new IllegalStateException(unexpected);
            }
        };
        LiveListUriConfig.dataServerUrl = AnswerServer.base(server);
        places.set(social, new java.util.ArrayList<String>());
        Activity main = AppRunner.start(MainActivity.class.getName());
        // Switches to the moment tab, where the location label lives, and idles so the tab's views
        // are built.
        main.findViewById(R.id.rb_moment).performClick();
        ShadowLooper.idleMainLooper();
        View label = main.findViewById(R.id.tv_live_location);
        assertTrue(AppRunner.onScreen(label) && AppRunner.shows(label, "地区"));
        label.performClick();
        // The popup is not part of the activity's views, so it is taken from the application's
        // shadow as the newest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        waitFor("no places listed", () -> content.findViewById(R.id.lv_location_list).isShown() && AppRunner.shows(content, "北京"));
        // Once the places are listed, the loading text must be hidden.
        assertFalse(content.findViewById(R.id.tv_location_list_loading).isShown());
        View cancel = content.findViewById(R.id.tv_location_cancel);
        assertTrue(AppRunner.onScreen(cancel) && AppRunner.shows(cancel, "取消"));
        cancel.performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void previewCardsShowTheirWordsAndATappedCardOpensItsPictureAndShare() throws Exception {
        String given = LiveListUriConfig.previewListUrl;
        putBack = () -> LiveListUriConfig.previewListUrl = given;
        // The page is opened with 7, the id and eventId of the first card, 晚间歌会. That is why the
        // first card is expected open and the second closed.
        Activity preview = openServed("{\"code\":0,\"data\":{\"isLastPage\":1,\"data\":["
                + "{\"id\":7,\"eventId\":7,\"title\":\"晚间歌会\",\"biz\":\"all\",\"desc\":\"一起唱\",\"fans\":3},"
                + "{\"id\":8,\"eventId\":8,\"title\":\"清晨电台\",\"biz\":\"all\",\"desc\":\"早安\",\"fans\":5}]}}",
                base -> LiveListUriConfig.previewListUrl = base + "/previewV2/infoList",
                main -> NavigationUtils.toLivingPreviewPage(main, 7), com.yy.mobile.ui.home.navto.PreviewActivity.class);
        // Waits for the second card's title, so both served cards have been bound.
        waitFor("no preview cards", () -> AppRunner.shows(preview.getWindow().getDecorView(), "清晨电台"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                preview.findViewById(R.id.living_pre_list_view)).getRefreshableView();
        View first = rowShowing(list, "晚间歌会");
        assertTrue(AppRunner.onScreen(first.findViewById(R.id.pre_follow_btn_d)) && AppRunner.shows(first, "预约"));
        // The card the page opened on shows its picture and share; the other is closed until tapped.
        assertTrue(first.findViewById(R.id.pre_share_d).isShown());
        View second = rowShowing(list, "清晨电台");
        assertFalse(second.findViewById(R.id.rl_pre_thumnb_d).isShown());
        second.performClick();
        // The row is looked up again by its text, because the list may bind the card to a
        // different row view when it redraws after the tap.
        waitFor("the tapped card did not open", () -> rowShowing(list, "清晨电台").findViewById(R.id.pre_share_d).isShown());
        assertTrue(AppRunner.shows(rowShowing(list, "清晨电台"), "早安"));
    }

    @Test
    public void topicDetailShowsItsHeaderAndTwoRoomsARow() throws Exception {
        String given = LiveListUriConfig.topicDataUrl;
        putBack = () -> LiveListUriConfig.topicDataUrl = given;
        // Two rooms are served with type 1 and an empty bannerUrl.
        Activity topic = openServed("{\"code\":0,\"data\":{\"isLastPage\":1,\"bannerUrl\":\"\","
                + "\"topicName\":\"夏日歌会\",\"topicDesc\":\"唱起来\",\"dataList\":["
                + "{\"type\":1,\"desc\":\"甲房间\"},{\"type\":1,\"desc\":\"乙房间\"}]}}",
                base -> LiveListUriConfig.topicDataUrl = base + "/topic/data",
                main -> NavigationUtils.toTopicDetail(main, 4), com.yy.mobile.ui.home.navto.TopicDetailActivity.class);
        waitFor("no topic rooms", () -> AppRunner.shows(topic.getWindow().getDecorView(), "乙房间"));
        assertTrue(AppRunner.shows(topic.getWindow().getDecorView(), "夏日歌会"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                topic.findViewById(R.id.lvbc_listview_h)).getRefreshableView();
        // Both rooms sit in one row: the row showing 甲房间 also shows 乙房间 in its right container.
        View right = rowShowing(list, "甲房间").findViewById(R.id.topic_detail_container_right);
        assertTrue(AppRunner.onScreen(right) && AppRunner.shows(right, "乙房间"));
    }

    @Test
    public void topicDetailsNextPageAddsItsRoomsOnceBelowTheFirst() throws Exception {
        String given = LiveListUriConfig.topicDataUrl;
        putBack = () -> LiveListUriConfig.topicDataUrl = given;
        String head = "{\"code\":0,\"data\":{\"bannerUrl\":\"\",\"topicName\":\"夏日歌会\",\"topicDesc\":\"唱起来\",";
        // getQuery is null when there is no query, and String.valueOf turns that into "null" so
        // contains does not throw. Only a page_no=2 request gets the last page with 丙房间 and 丁房间;
        // every other request gets page one, marked isLastPage 0.
        server = AnswerServer.start(address -> String.valueOf(address.getQuery()).contains("page_no=2")
                ? head + "\"isLastPage\":1,\"dataList\":[{\"type\":1,\"desc\":\"丙房间\"},{\"type\":1,\"desc\":\"丁房间\"}]}}"
                : head + "\"isLastPage\":0,\"dataList\":[{\"type\":1,\"desc\":\"甲房间\"},{\"type\":1,\"desc\":\"乙房间\"}]}}");
        AppRunner.startApp();
        LiveListUriConfig.topicDataUrl = AnswerServer.base(server) + "/topic/data";
        Activity main = AppRunner.start(MainActivity.class.getName());
        NavigationUtils.toTopicDetail(main, 5);
        Activity topic = StartHomeAndLoginScreensOpenTest.opened(main, com.yy.mobile.ui.home.navto.TopicDetailActivity.class);
        waitFor("no topic rooms", () -> AppRunner.shows(topic.getWindow().getDecorView(), "乙房间"));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                topic.findViewById(R.id.lvbc_listview_h)).getRefreshableView();
        // The user flicks to the end of the list, which asks for the next page.
        list.fling(4000);
        // Waits until the list holds more than two entries, which only the second page can add.
        waitFor("the next page did not come", () -> list.getCount() > 2);
        // Exactly one position each means page two was added once and page one was not repeated.
        assertEquals(1, positionsShowing(list, "丁房间").size());
        assertEquals(1, positionsShowing(list, "甲房间").size());
    }

    /** The list's positions whose row shows the text, found by scrolling the list from top to end. */
    private static java.util.Set<Integer> positionsShowing(ListView list, String text) {
        // Scrolling one step at a time shows each row several times; the TreeSet keeps each
        // position once.
        java.util.Set<Integer> positions = new java.util.TreeSet<>();
        for (int position = 0; position < list.getCount(); position++) {
            // The list has to lay out after each setSelection before its children reflect the new
            // scroll position.
            list.setSelection(position);
            ShadowLooper.idleMainLooper();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRunner.shows(list.getChildAt(i), text)) {
                    // The position is the first visible position plus the child index. For
                    // example, a row at position 3 seen as child 1 when the first visible position
                    // is 2 still gives 3.
                    positions.add(list.getFirstVisiblePosition() + i);
                }
            }
        }
        return positions;
    }
}
