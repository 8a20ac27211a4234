/*
 * Checks that the history list holds each served notice once when a reload from the start and a
 * next-page request arrive together. The server gives out notices 4001 and 4002 on the first query
 * and an empty list on every later one. The test opens the history once so the app has the
 * notices, then closes it. It blocks the app's task executor with four waiting tasks and reopens
 * the history. Then it frees the executor, drives the list's scroll listener as if the user let go
 * at its end, and counts both visible rows and adapter items. Screens are tracked in opened and
 * torn down last-first, and the app is signed out after each test.
 */
package com.yy.mobile.ui.messagenotifycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The message center's history lists each served notice once, even when a reload and the next page come in together. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeHistoryListsEachNoticeOnceTest {
    /**
     * Controllers of the screens this test built, kept in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private HttpServer server;

    @After
    public void closeAndSignOut() {
        // Closes the screens newest first, the reverse of how they stacked. The server is stopped
        // only if the test got as far as starting it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        if (server != null) {
            server.stop(0);
        }
        AppRunner.startApp();
        CoreManager.notifyClients(IAuthClient.class, "onLogout");
    }

    /**
     * Like MessageCenterServedTest.opened, but keeps the controller so the teardown, or the test
     * itself, can pause, stop and destroy the screen.
     */
    private Activity opened(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /**
     * Same JSON as MessageCenterServedTest.message, with uid fixed at 5001, the signed-in user.
     */
    private static String notice(long id, String title, String content) {
        String xml = "\u2029<message><messageTitle data=\"" + title + "\"/><messageContent data=\"" + content + "\"/></message>";
        return "{\"uid\":5001,\"msgtype\":1,\"templateid\":1,\"createtime\":" + System.currentTimeMillis()
                + ",\"msgid\":" + id + ",\"msgxml\":\"" + xml.replace("\"", "\\\"") + "\"}";
    }

    /** The rows of the history list that show the text. */
    private static int rowsShowing(ListView list, String text) {
        // A child counts only when it both shows the text and is on screen. A duplicate laid out
        // outside the visible area would therefore not be counted, which is why the adapter count
        // is checked as well.
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.shows(list.getChildAt(i), text) && AppRunner.onScreen(list.getChildAt(i))) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void eachServedNoticeIsListedOnceInTheHistory() throws Exception {
        // the server hands the two notices out once (the app then has them deleted there)
        String notices = "{\"code\":0,\"data\":[" + notice(4001, "管理员任命", "你已是管理员") + ","
                + notice(4002, "房间审核通过", "你的房间已通过审核") + "]}";
        // Flips on the first notice query, so only that query receives the two notices; config
        // requests never touch the flag.
        AtomicBoolean handedOut = new AtomicBoolean();
        server = AnswerServer.start(address -> address.getPath().endsWith("messageTypeV5.json")
                ? "{\"yyVersion\":\"\",\"download\":\"\",\"tabs\":[{\"key\":\"1\",\"value\":\"前台管理\"}]}"
                : handedOut.getAndSet(true) ? "{\"code\":0,\"data\":[]}" : notices);
        AppRunner.startApp();
        Activity main = MessageCenterServedTest.signedInMain(server);

        NavigationUtils.toMessageCenter(main);
        Activity center = opened(main, MessageCenterActivity.class);
        // Polls the same way MessageCenterServedTest.await does, until the classify row arrives.
        for (int i = 0; i < 300 && !AppRunner.shows(center.getWindow().getDecorView(), "前台管理"); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ListView classifies = ((PullToRefreshListView) center.findViewById(R.id.message_center_list)).getRefreshableView();
        classifies.getChildAt(classifies.getHeaderViewsCount()).performClick();
        Activity history = opened(center, MessageHistoryActivity.class);
        ListView first = ((PullToRefreshListView) history.findViewById(R.id.message_history_list)).getRefreshableView();
        // Waits until the first history shows a notice, meaning the served notices have reached
        // the app.
        for (int i = 0; i < 300 && rowsShowing(first, "房间审核通过") == 0; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // back to the center, and into the history again while the app's workers are busy, so the
        // notices read anew wait there to be made into rows; then the user lets the list go at its
        // end, and it asks for the next page while the reload from the start comes in
        opened.remove(opened.size() - 1).pause().stop().destroy();
        CountDownLatch busy = new CountDownLatch(1);
        // Four tasks each wait on the latch for up to 5 s, keeping the executor busy while the
        // history reopens.
        for (int i = 0; i < 4; i++) {
            ScheduledTaskExecutor.getInstance().execute(() -> {
                try {
                    busy.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            });
        }
        // The center's classify list from the first visit is reused; clicking its row again starts
        // a second history screen.
        classifies.getChildAt(classifies.getHeaderViewsCount()).performClick();
        ListView list = ((PullToRefreshListView) opened(center, MessageHistoryActivity.class)
                .findViewById(R.id.message_history_list)).getRefreshableView();
        // Gives the reload time to begin and the main looper one pass while the tasks still block.
        // Then the latch is released and the held work gets time to finish.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        busy.countDown();
        Thread.sleep(300);
        // the list reports the user letting go at its end, as AbsListView does
        Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
        listener.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) listener.get(list);
        // onScroll with first item 0 and a visible count equal to the total reports the last item
        // as visible. Touch-scroll followed by idle is the release.
        scroll.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // the reload and the next page have come in: the list shows each notice once
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Measures and lays out the list at its current size, so its children match the adapter
        // after both updates before they are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        assertEquals(1, rowsShowing(list, "管理员任命"));
        assertEquals(1, rowsShowing(list, "房间审核通过"));
        // Adapter items minus header and footer views must be exactly the two notices, which
        // catches a duplicate that is not laid out as a visible row.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
