/*
 * Three tests check views that the code taps or hides. A tapped notice row opens its detail page.
 * The replay leave page still answers taps after refused answers and a reload. The mic card hides
 * while the anchor's stream plays and returns when the stream stops. Each test starts the app
 * first. Teardown closes screens, stops any answer server, starts the app again and broadcasts a
 * logout, so the next test begins signed out. touch sends a real down and up through the window,
 * so the view that finally handles the tap is the one hit-testing finds.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.await;
import static com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.message;
import static com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest.opened;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.mobilelive.MobileLiveProtocol;
import com.garvato.core.mobilelive.MobileLiveProtocol.QueryLeaveReplayInfoRsp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.norletix.video.MediaVideoImp;
import com.norletix.video.StreamConstants;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageCenterActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageCenterServedTest;
import com.yy.mobile.ui.messagenotifycenter.MessageDetailActivity;
import com.yy.mobile.ui.messagenotifycenter.MessageHistoryActivity;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayActivity;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayLeaveActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The row, card and page bodies that the code taps or hides hold their views: a tapped notice row opens its detail,
 * the replay leave page answers its taps, the mic card hides while the anchor's stream plays.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeRowReplayLeavePageAndMicCardTest {
    /**
     * Set only by the notice test, so teardown stops a server only when one was started.
     */
    private HttpServer server;

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @After
    public void closeAndSignOut() {
        AppRunner.closeScreens();
        if (server != null) {
            server.stop(0);
        }
        AppRunner.startApp();
        CoreManager.notifyClients(IAuthClient.class, "onLogout");
    }

    /**
     * Takes the next started activity from the shadow. Each call consumes one start, so two calls
     * in a row check two successive starts. Fails when nothing was started or the start went to
     * another class.
     */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A finger put down and lifted on the middle of the view, through its window. */
    private static void touch(View view) {
        // A view that is hidden or has no size cannot receive a touch, so the test fails here with
        // the view named.
        assertTrue("not on screen: " + view, AppRunner.onScreen(view) && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The point is the view's centre in window coordinates. For example, a 200×60 view at (10,
        // 100) is touched at (110, 130).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click and any activity start it posts run before the caller checks the result.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** The shown text view of the tree that reads the text, or null. */
    private static TextView text(View root, String text) {
        // Only shown views that match the whole text count, so hidden copies of the same text are
        // skipped.
        return LoadedIconsAndLinkMicApplyListTest.find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }

    @Test
    public void aTappedNoticeOpensItsDetail() throws Exception {
        // The path ending in messageTypeV5.json gets one notice tab. Every other request gets the
        // two messages, both under type 5001.
        server = AnswerServer.start(address -> address.getPath().endsWith("messageTypeV5.json")
                ? "{\"yyVersion\":\"\",\"download\":\"\",\"tabs\":[{\"key\":\"1\",\"value\":\"前台管理通知\"}]}"
                : "{\"code\":0,\"data\":[" + message(5001, 4501, "房管任命", "你已是房管") + ","
                + message(5001, 4502, "审核结果", "房间已通过审核") + "]}");
        Activity main = MessageCenterServedTest.signedInMain(server);
        try {
            NavigationUtils.toMessageCenter(main);
            Activity center = opened(main, MessageCenterActivity.class);
            await(() -> AppRunner.shows(center.getWindow().getDecorView(), "前台管理通知"));
            // The tab's text is touched, not its row, so the row under the text must be the view
            // that takes the tap.
            touch(text(center.getWindow().getDecorView(), "前台管理通知"));
            Activity history = opened(center, MessageHistoryActivity.class);
            ListView list = ((PullToRefreshListView) history.findViewById(R.id.message_history_list)).getRefreshableView();
            await(() -> text(list, "审核结果") != null);
            // a finger on the notice's title: the row's body under it opens the notice
            touch(text(list, "审核结果"));
            Activity detail = opened(history, MessageDetailActivity.class);
            assertTrue(AppRunner.shows(detail.getWindow().getDecorView(), "房间已通过审核"));
        } finally {
            // Runs even when an assertion fails, so the two messages served here do not carry over
            // into later tests.
            MessageCenterServedTest.forget(4501L, 4502L);
        }
    }

    /**
     * Builds a reply with the given result code and type 2, holding one record per title. The
     * record's live id is derived from the title, so "夜场" yields "live-夜场", which the test checks
     * after tapping that record.
     */
    private static void answerLeaveReplays(int result, String... titles) {
        QueryLeaveReplayInfoRsp answer = new QueryLeaveReplayInfoRsp();
        answer.result = new Uint32(result);
        answer.type = new Uint32(2);
        for (String title : titles) {
            Map<String, String> replay = new HashMap<>();
            for (String key : new String[] {"uid", "ballot", "viewer", "record_viewer", "t_begin", "t_end", "flag"}) {
                replay.put(key, "7");
            }
            replay.put("title", title);
            replay.put("live_id", "live-" + title);
            answer.recordList.add(replay);
        }
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void theReplayLeavePageAnswersTapsAfterARefusalAndAReload() {
        Activity host = AppRunner.screen(Robolectric.buildActivity(EmptyActivity.class)).setup().get();
        // The replay id "r45" is the one the leave page's button must open again at the end.
        LiveActivityNavigator.toMobileLiveReplay(host, "r45", 42L, null, null, "replay", 0, 0);
        Activity replay = opened(host, MobileLiveReplayActivity.class);
        // the server refuses the replay: the app leaves through the replay-leave page
        MobileLiveProtocol.QueryLiveSetRecordRsp refused = new MobileLiveProtocol.QueryLiveSetRecordRsp();
        // A result of 1 makes the app leave through the replay-leave page, which the next line
        // expects to be started.
        refused.result = new Uint32(1);
        CoreManager.notifyClients(IEntClient.class, "onReceive", refused);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Activity leave = opened(replay, MobileLiveReplayLeaveActivity.class);
        // its recommendations are refused too: the state asks for a tap, which reloads
        answerLeaveReplays(1);
        View state = leave.findViewById(R.id.no_data_text);
        touch(state);
        // After the tap the state view is hidden, which shows the tap started a reload. The second
        // answer then fills the list.
        assertTrue(!state.isShown());
        answerLeaveReplays(0, "夜场", "早场");
        View page = leave.getWindow().getDecorView();
        touch(text(page, "夜场"));
        assertEquals("live-夜场", started(leave, MobileLiveReplayActivity.class).getStringExtra("data_replay_id"));
        // The leave button starts the replay again with the same id the page was opened with.
        touch(leave.findViewById(R.id.leave_replay));
        assertEquals("r45", started(leave, MobileLiveReplayActivity.class).getStringExtra("data_replay_id"));
    }

    /** The media engine tells the app that the anchor's stream 45 arrived (1), started (2) or stopped (3). */
    private static void stream(int state) {
        StreamConstants.PublishState stream = new StreamConstants.PublishState();
        stream.userGroupId = 7;
        stream.streamId = 45;
        stream.state = state;
        stream.metaDatas = new HashMap<>();
        ((MediaVideoImp) SdkFacade.getInstance().getMediaEngine()).sendMessageToHandlers(102, stream);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }

    @Test
    public void theMicCardIsGoneWhileTheAnchorsStreamPlaysAndBackWhenItStops() throws Exception {
        // The active network is replaced with a connected Wi-Fi one and the previous value is
        // saved, so the finally block can put it back.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo before = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            Activity main = AppRunner.start(MainActivity.class.getName());
            NavigationUtils.toChannelWithTemplate(main, 100, 200, "test", "16777217");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The intent that main started is copied and aimed at LiveTemplateActivity, then that
            // activity is built from it. The room thus gets the same extras the navigation
            // produced.
            Activity room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                    new Intent(shadowOf(main).getNextStartedActivity()).setClass(main, LiveTemplateActivity.class))).setup().get();
            ((Session) SdkFacade.getInstance().getCallback()).notifyListeners(ChannelJoinTest.joinAnswer(100, 200));
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // the mic card's picture, over the room's video area
            View card = room.findViewById(R.id.iv_mic_card_bg);
            // The stream first arrives (1) and then starts (2). Only after both is the video area
            // expected on screen and the card expected hidden.
            stream(1);
            stream(2);
            assertTrue(AppRunner.onScreen(room.findViewById(R.id.layout_video_view)));
            assertTrue("the card stays over the video", !card.isShown());
            // State 3 stops the stream, and the card must be shown again with a height above zero.
            stream(3);
            assertTrue("the card is not back", AppRunner.onScreen(card) && card.getHeight() > 0);
        } finally {
            // The network, channel and media engine are reset even when the test fails, so later
            // tests do not run inside this room's state.
            network.setActiveNetworkInfo(before);
            CoreManager.getChannelController().leaveChannel();
            SdkFacade.getInstance().deInit();
        }
    }
}
