/*
 * Runs the message center end to end against a local HTTP server that answers the classify config
 * and the notice query by path. The app is signed in as user 5001: PlayedCores makes the auth core
 * report a login and user 5001, and IAuthClient listeners hear onLoginSucceed. The first two tests
 * then walk from the main screen to the center, a classify's history and a notice's detail. They
 * check that another user's notice is not shown and that one of an unknown template is still
 * listed and opens. In finally, each deletes the notices the run stored, puts the app's own auth
 * core back and signs out. The static helpers are also called from
 * NoticeHistoryListsEachNoticeOnceTest.
 */
package com.yy.mobile.ui.messagenotifycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvato.core.CoreManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvato.core.PlayedCores;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.db.DbManager;
import com.garvato.core.db.DbTask;
import com.garvato.core.messagenotifycenter.IMessageNotifyCenterDb;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterDb;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterInfo;
import com.garvato.core.messagenotifycenter.templetmessage.ContentTemplateMessage;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The message center shows the notices the server holds for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageCenterServedTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Polls for at most 300 rounds. Each round advances the main looper 50 ms and sleeps 20 ms of
     * real time so the server and worker threads can answer, which is up to 15 s of looper time.
     * It returns quietly on timeout, so callers assert the condition themselves afterwards.
     */
    public static void await(BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 300 && !shown.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /**
     * Builds and sets up the activity that the given screen last started, passing the started
     * intent. If nothing was started it fails with the expected class's name. The activity goes
     * through AppRunner.screen like the other screens these tests build.
     */
    public static Activity opened(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    /**
     * Builds one notice as an entry of the query answer's JSON. The XML carries the title and
     * content, and its quotes are escaped so it fits inside the msgxml string. The title and
     * content are inserted unescaped, so they must not contain quotes or XML markup. Example:
     * message(5001, 11, ...) gives uid 5001, msgid 11, msgtype 1, template 1, created at the
     * current time.
     */
    public static String message(long uid, long id, String title, String content) {
        String xml = "\u2029<message><messageTitle data=\"" + title + "\"/><messageContent data=\"" + content + "\"/></message>";
        return "{\"uid\":" + uid + ",\"msgtype\":1,\"templateid\":1,\"createtime\":" + System.currentTimeMillis()
                + ",\"msgid\":" + id + ",\"msgxml\":\"" + xml.replace("\"", "\\\"") + "\"}";
    }

    /** The main screen, with the message center asking the server for its classes and notices, signed in as user 5001. */
    public static Activity signedInMain(HttpServer server) throws Exception {
        // Both message URLs point at the local server before the main screen starts, so the
        // center's config and query requests reach it.
        String base = AnswerServer.base(server);
        UrlConfig.MessageTypeConfigUrl = base + "/message/m/android/messageTypeV5.json";
        UrlConfig.MessageQueryUrl = base + "/message/v2/query";
        Activity main = AppRunner.start(MainActivity.class.getName());
        // The auth core is made to report logged in as 5001 first, then the login success for 5001
        // is announced to IAuthClient listeners.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 5001L);
        CoreManager.notifyClients(IAuthClient.class, "onLoginSucceed", 5001L);
        return main;
    }

    /** Deletes the stored notices of these ids. */
    public static void forget(Long... ids) throws InterruptedException {
        // The delete runs as a task on the notice database's queue, and the caller waits up to 5 s
        // for it.
        MessageNotifyCenterDb db = (MessageNotifyCenterDb) DbManager.getDbCore(IMessageNotifyCenterDb.class);
        CountDownLatch removed = new CountDownLatch(1);
        db.submitTask(new DbTask() {
            @Override
            public void execute() throws Exception {
                try {
                    Dao<MessageNotifyCenterInfo, Integer> notices = db.getDao(MessageNotifyCenterInfo.class);
                    DeleteBuilder<MessageNotifyCenterInfo, Integer> stored = notices.deleteBuilder();
                    stored.where().in("messageId", (Object[]) ids);
                    stored.delete();
                } finally {
                    // Counting down in finally releases the wait even when the delete throws, so a
                    // failure does not hold the caller for the full 5 s.
                    removed.countDown();
                }
            }
        });
        removed.await(5, TimeUnit.SECONDS);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void servedNoticesShowInTheCenterItsHistoryAndDetail() throws Exception {
        // Answers by path. The config path gets a single tab, and any other path gets notices 11
        // and 12 for user 5001 plus notice 13 for user 6002.
        HttpServer server = AnswerServer.start(address -> address.getPath().endsWith("messageTypeV5.json")
                ? "{\"yyVersion\":\"\",\"download\":\"\",\"tabs\":[{\"key\":\"1\",\"value\":\"前台管理\"}]}"
                : "{\"code\":0,\"data\":[" + message(5001, 11, "开播提醒", "主播开播了") + ","
                + message(5001, 12, "上麦通知", "你已上麦") + "," + message(6002, 13, "别人的", "不是你的") + "]}");
        // Holds the app's own auth core so that finally can put it back in CoreManager's registry.
        // It stays null if startApp throws first.
        IAuthCore appAuth = null;
        try {
            AppRunner.startApp();
            appAuth = CoreManager.getAuthCore();
            Activity main = signedInMain(server);

            NavigationUtils.toMessageCenter(main);
            Activity center = opened(main, MessageCenterActivity.class);
            View decor = center.getWindow().getDecorView();
            // The classify row appears only after the config answer has come back over HTTP. The
            // test waits for it, then asserts, because await does not fail on timeout.
            await(() -> AppRunner.shows(decor, "前台管理"));
            assertTrue("the center shows no classify row", AppRunner.shows(decor, "前台管理"));

            ListView rows = ((PullToRefreshListView) center.findViewById(R.id.message_center_list)).getRefreshableView();
            // The first row after the list's headers is the one classify served, and tapping it
            // opens that classify's history.
            rows.getChildAt(rows.getHeaderViewsCount()).performClick();
            Activity history = opened(center, MessageHistoryActivity.class);
            View historyView = history.getWindow().getDecorView();
            await(() -> AppRunner.shows(historyView, "你已上麦"));
            assertTrue(AppRunner.shows(historyView, "开播提醒"));
            assertTrue(AppRunner.shows(historyView, "你已上麦"));
            assertFalse(AppRunner.holdsText(historyView, "不是你的"));

            ListView messages = ((PullToRefreshListView) history.findViewById(R.id.message_history_list)).getRefreshableView();
            View row = null;
            // Keeps the last row that holds the text; if no row does, row stays null and the click
            // below throws.
            for (int i = 0; i < messages.getChildCount(); i++) {
                if (AppRunner.holdsText(messages.getChildAt(i), "你已上麦")) {
                    row = messages.getChildAt(i);
                }
            }
            row.findViewById(R.id.rl_bg_msg_item).performClick();
            Activity detail = opened(history, MessageDetailActivity.class);
            assertTrue(AppRunner.shows(detail.getWindow().getDecorView(), "你已上麦"));
        } finally {
            server.stop(0);
            // the notices stored for user 5001 go again, so later tests start from an empty store
            forget(11L, 12L, 13L);
            // the sandbox's later tests start logged out
            Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
            CoreManager.notifyClients(IAuthClient.class, "onLogout");
        }
    }

    /** A served notice of a template the app does not know (25) is listed in the history and opens when tapped. */
    @Test
    @SuppressWarnings("unchecked")
    public void aNoticeOfAnUnknownTemplateIsListed() throws Exception {
        // Same server as in the first test, but notice 21's template id is changed from 1 to 25 by
        // rewriting its JSON text. Notice 22 is an ordinary one served alongside it.
        HttpServer server = AnswerServer.start(address -> address.getPath().endsWith("messageTypeV5.json")
                ? "{\"yyVersion\":\"\",\"download\":\"\",\"tabs\":[{\"key\":\"1\",\"value\":\"前台管理\"}]}"
                : "{\"code\":0,\"data\":[" + message(5001, 21, "新玩法", "新模板的通知").replace("\"templateid\":1", "\"templateid\":25")
                + "," + message(5001, 22, "上麦通知", "你已上麦") + "]}");
        IAuthCore appAuth = null;
        try {
            AppRunner.startApp();
            appAuth = CoreManager.getAuthCore();
            Activity main = signedInMain(server);
            NavigationUtils.toMessageCenter(main);
            Activity center = opened(main, MessageCenterActivity.class);
            await(() -> AppRunner.shows(center.getWindow().getDecorView(), "前台管理"));
            ListView rows = ((PullToRefreshListView) center.findViewById(R.id.message_center_list)).getRefreshableView();
            rows.getChildAt(rows.getHeaderViewsCount()).performClick();
            Activity history = opened(center, MessageHistoryActivity.class);
            View historyView = history.getWindow().getDecorView();
            // Waits for both notices, so the list holds the unknown-template row and a known one
            // before any tap.
            await(() -> AppRunner.shows(historyView, "新模板的通知") && AppRunner.shows(historyView, "你已上麦"));
            // a tap on it marks it read, so the list lays its rows out anew, and opens it
            ListView messages = ((PullToRefreshListView) history.findViewById(R.id.message_history_list)).getRefreshableView();
            // Taps the item background of each row holding the unknown notice's content.
            for (int i = 0; i < messages.getChildCount(); i++) {
                if (AppRunner.holdsText(messages.getChildAt(i), "新模板的通知")) {
                    messages.getChildAt(i).findViewById(R.id.rl_bg_msg_item).performClick();
                }
            }
            // Advances the main looper 100 ms so the re-layout and the detail start are processed
            // before the checks.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The other notice must still show after the rows are laid out again.
            assertTrue(AppRunner.shows(historyView, "你已上麦"));
            assertTrue(AppRunner.shows(opened(history, MessageDetailActivity.class).getWindow().getDecorView(), "新模板的通知"));
        } finally {
            server.stop(0);
            forget(21L, 22L);
            Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
            CoreManager.notifyClients(IAuthClient.class, "onLogout");
        }
    }

    @Test
    public void aNoticeQuotingAnImageWithoutUrlKeepsItsAction() {
        // Parsed without the server: an image with an empty url element inside the quoted
        // sub-content must still leave the message action after it read.
        MessageNotifyCenterInfo info = new MessageNotifyCenterInfo();
        info.messageXml = "\u2029<message><messageSubContent data=\"quoted\"><img><url/></img></messageSubContent>"
                + "<messageAction data=\"notice-action\"/></message>";
        ContentTemplateMessage notice = new ContentTemplateMessage(info);
        assertEquals("notice-action", notice.messageAction);
    }
}
