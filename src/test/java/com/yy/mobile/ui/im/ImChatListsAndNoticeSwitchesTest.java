/*
 * Exercises the IM message center with the IM server replaced. Setup signs in to IM as 3100 and
 * waits until the message database is that user's. It then swaps the push manager's ProtoManager
 * for a recorder that keeps outgoing requests in sent, and registers a listener that notes each
 * chat whose newest message the store hands back. Server traffic is played by dispatching numbered
 * messages through the SDK's handler manager, as receive() and answerSetting() do. Screens opened
 * from a plain caller activity are checked by their laid-out rows, and @After undoes setup in
 * reverse order.
 */
package com.yy.mobile.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImDbClient;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImMsgCore;
import com.im.base.ImModuleImpl;
import com.im.outlet.ImSdkRuntime;
import com.im.protobase.ProtoRequest;
import com.im.protocol.base.IDontDisturbCore;
import com.im.protocol.base.ProtocolStructs.MemberInfo;
import com.im.protocol.channel.chat.OutgoingChatPackets;
import com.im.protomgr.ProtoManager;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.notify.NotifyInfo;
import com.yy.mobile.ui.notify.NotifyManager;
import com.yy.mobile.ui.setting.MsgNoticeActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** The IM message center: My chats' rows, the say-hello list, system messages, the notice switches and a link's warning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImChatListsAndNoticeSwitchesTest {
    /**
     * The signed-in IM user; setup expects the message database to be named after it, 3100.db.
     */
    private static final long SELF = 3100L;
    /**
     * The sender whose two texts make the My chats row in the first test.
     */
    private static final long FRIEND = 3111L;

    /**
     * Plain activity that NavigationUtils starts screens from; opened() reads its next started
     * intent.
     */
    private Activity caller;
    /**
     * Requests the app sends to the IM server, appended by the recorder in send order;
     * answerSetting clears the list once it has taken a setting.
     */
    private final List<ProtoRequest> sent = new ArrayList<>();
    /**
     * The push manager's own ProtoManager, saved in setup and put back after each test.
     */
    private Object imServer;
    /** The chats whose newest kept message the IM store has handed to their row again. */
    private final Set<Long> handedOver = new HashSet<>();
    /**
     * Registered through CoreManager.addClient, it receives IImDbClient.onLastestMsg and records
     * the buddy id that tests wait on before sending.
     */
    private final Object storeListener = new Object() {
        @CoreEvent(clientClass = IImDbClient.class)
        public void onLastestMsg(long buddyId, Im1v1MsgInfo info) {
            handedOver.add(buddyId);
        }
    };

    @Before
    public void startAndSignInToIm() throws Exception {
        AppRunner.startApp();
        caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        ImMsgCore db = DbManager.getDbCore(ImMsgCore.class);
        // The login event is sent again on every poll until the IM message core's helper reports
        // 3100.db, so a database that starts late still sees it; await's final check calls the
        // lambda once more and sends it one more time.
        await(() -> {
            CoreManager.notifyClients(IImLoginClient.class, "onImLoginSucceed", SELF);
            DbHelper helper = ((AbstractBaseDb) db).getDbHelper();
            return helper != null && (SELF + ".db").equals(helper.getDbName());
        });
        // The IM SDK's native layer is not here: its requests are recorded as the server gets them.
        Field manager = ImModuleImpl.class.getDeclaredField("manager");
        manager.setAccessible(true);
        // The field is read from the SDK runtime's push manager instance and kept so that teardown
        // can restore it.
        imServer = manager.get(ImSdkRuntime.getInstance().getPushManager());
        // Only the members here are overridden: requests are collected instead of being sent on,
        // the application serves as the context, and the header and footer bytes are empty.
        ProtoManager recorder = new ProtoManager() {
            public void sendRequest(ProtoRequest req) {
                sent.add(req);
            }

            public android.content.Context getAppContext() {
                return RuntimeEnvironment.getApplication();
            }

            public byte[] getHeaderBytes() {
                return new byte[0];
            }

            public byte[] getFooterBytes() {
                return new byte[0];
            }
        };
        manager.set(ImSdkRuntime.getInstance().getPushManager(), recorder);
        // The store listener is added last, after the recorder is in place; teardown removes it
        // first.
        CoreManager.addClient(storeListener);
    }

    @After
    public void restoreImServer() throws Exception {
        // Teardown runs in reverse order of setup: the listener comes out, the original
        // ProtoManager goes back, and then the screens close.
        CoreManager.removeClient(storeListener);
        Field manager = ImModuleImpl.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(ImSdkRuntime.getInstance().getPushManager(), imServer);
        AppRunner.closeScreens();
    }

    /** Drives the main looper (and lets the IM and database threads work) until the condition holds, up to 60 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The 60 s deadline is measured with nanoTime. Each round advances the main looper by 20
        // ms and sleeps 5 ms so background threads can run. The final assertTrue evaluates the
        // condition once more, so a condition met on the last round still passes.
        long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds and sets up the activity the caller started most recently, resolving its class from
     * the intent's component; a missing intent fails with "nothing was started", and an unknown
     * class fails as an AssertionError.
     */
    private Activity opened() {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The IM server's pulled private messages (41009): per sender, texts of the given kind. */
    public static void receive(long from, int kind, String... texts) {
        // All texts go into one MemberInfo under the sender's id and are dispatched as a single
        // pull.
        MemberInfo records = new MemberInfo();
        records.records = new ArrayList<>();
        for (String text : texts) {
            IDontDisturbCore.Record record = new IDontDisturbCore.Record();
            // seqId is 100 plus the text's index plus ten times the sender id, so ids differ per
            // sender: from 3111, the first text gets 31210 and the second 31211. subSeqId repeats
            // it.
            record.seqId = (int) (100 + records.records.size() + from * 10);
            record.subSeqId = record.seqId;
            record.text = text;
            record.type = kind;
            // level counts up from 1700000000 by index, so each later text in a call is newer and
            // the row shows the last one; the time test reads 1700000000 as the send time.
            record.level = 1700000000 + records.records.size();
            records.records.add(record);
        }
        Map<Long, MemberInfo> pulled = new HashMap<>();
        pulled.put(from, records);
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(41009, 100L, 0L, pulled);
    }

    /** The row of the laid-out list that shows the text on the screen, or null. */
    private static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRunner.shows(row, text) && AppRunner.onScreen(row)) return row;
        }
        return null;
    }

    /** The last setting sent to the IM server, answered as accepted (41033). */
    private OutgoingChatPackets.LongMapPacket answerSetting() throws InterruptedException {
        // A one-element array lets the lambda store the packet it finds.
        OutgoingChatPackets.LongMapPacket[] setting = new OutgoingChatPackets.LongMapPacket[1];
        await(() -> {
            // Every pass scans the whole list and keeps the last LongMapPacket, so the newest
            // setting wins when several were sent.
            for (ProtoRequest request : sent) {
                if (request instanceof OutgoingChatPackets.LongMapPacket) setting[0] = (OutgoingChatPackets.LongMapPacket) request;
            }
            return setting[0] != null;
        });
        // Clearing sent makes the next call wait for a new setting rather than find this one
        // again.
        sent.clear();
        // The answer is addressed with the packet's userId masked to its low 32 bits as a
        // non-negative long (an int id of -1 would become 4294967295) and with the signed-in auth
        // user's id; idling then lets the app apply it.
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(41033, setting[0].userId & 0xFFFFFFFFL,
                CoreManager.getAuthCore().getUserId(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return setting[0];
    }

    @Test
    public void aReceivedMessageMakesItsRowInMyChatsWithItsUnreadCountAndASentOneUpdatesIt() throws Exception {
        // Two texts from the friend: the row shows the newer one with an unread count of 2.
        receive(FRIEND, 0, "hello there", "are you in?");
        NavigationUtils.toMyChat(caller);
        Activity screen = opened();
        ListView list = screen.findViewById(R.id.message_list);
        await(() -> rowShowing(list, "are you in?") != null);
        TextView badge = rowShowing(list, "are you in?").findViewById(R.id.msg_count);
        assertTrue(AppRunner.onScreen(badge));
        assertEquals("2", badge.getText().toString());

        // sent once the store has handed the received chat's newest message to its row again (as below)
        await(() -> handedOver.contains(FRIEND));
        // createMsgInfo adds a message the user sends to the friend. The row's text changes, but
        // the unread badge stays at 2 and the older text leaves the list.
        CoreManager.getCore(Im1v1MsgCore.class).createMsgInfo(FRIEND, "on my way", 0, false);
        await(() -> rowShowing(list, "on my way") != null);
        assertEquals("2", ((TextView) rowShowing(list, "on my way").findViewById(R.id.msg_count)).getText().toString());
        assertEquals(null, rowShowing(list, "are you in?"));
    }

    @Test
    public void aRowInMyChatsShowsWhenItsLastMessageWasSent() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is fixed so that the row's time format is the same on any machine, and
        // the finally block restores it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            // Served with the send time 1700000000 s: 2023-11-15 06:13 in Beijing.
            receive(3112L, 0, "sent long ago");
            NavigationUtils.toMyChat(caller);
            ListView list = opened().findViewById(R.id.message_list);
            await(() -> rowShowing(list, "sent long ago") != null);
            TextView time = rowShowing(list, "sent long ago").findViewById(R.id.time);
            assertTrue(AppRunner.onScreen(time));
            assertEquals("11月15日 06:13", time.getText().toString());

            // 100 ms after keeping a received message the store hands the chat's newest kept message to its
            // row again (ImDbManager.clearReadInfo). The message is sent once that is done: a hand-over that
            // looked before it was kept would put the received one back on the row.
            await(() -> handedOver.contains(3112L));

            // A message sent today shows only its time of day.
            CoreManager.getCore(Im1v1MsgCore.class).createMsgInfo(3112L, "sent today", 0, false);
            await(() -> rowShowing(list, "sent today") != null);
            // A message from today shows only a two-digit hour and minute, so it is checked by
            // pattern because the exact time varies.
            assertTrue(((TextView) rowShowing(list, "sent today").findViewById(R.id.time)).getText().toString().matches("\\d\\d:\\d\\d"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void strangersGreetingsShowInTheSayHelloListAndAcceptingThemGoesToTheServer() throws Exception {
        // Greetings are served with kind 11, and each stranger gets its own pull.
        receive(3121L, 11, "hi from ann");
        receive(3122L, 11, "hi from bob");
        NavigationUtils.toMySayHello(caller);
        Activity screen = opened();
        ListView list = screen.findViewById(R.id.message_list);
        await(() -> rowShowing(list, "hi from ann") != null && rowShowing(list, "hi from bob") != null);

        // More -> accept greetings -> confirm: the setting goes out, and the server's answer turns it on.
        screen.findViewById(R.id.iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // Menu items are found by their visible text; after the menu item is clicked, the confirm
        // dialog is the latest dialog.
        clickText(menu.getWindow().getDecorView(), screen.getString(R.string.str_my_message_accept));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        OutgoingChatPackets.LongMapPacket setting = answerSetting();
        // The setting packet carries the property name and then its value, both as strings, and
        // after the answer MineMsgCore holds the tag.
        assertEquals("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", setting.properties.get(0));
        assertEquals("true", setting.properties.get(1));
        assertTrue(CoreManager.getCore(com.garvato.core.im.MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH"));
    }

    /**
     * Fails with the text in the message if no shown view has it; idling after the click lets any
     * dialog the click opens be created.
     */
    private static void clickText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no " + text, found);
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Exact text and isShown are both required, so a hidden view with the same label is skipped;
     * the search is depth-first, parent before children.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aFriendRequestShowsInTheSystemMessagesAndIsPassedOnceAnswered() throws Exception {
        // The IM server hands in a stranger's (uid 3131) friend request with its note (42009).
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(42009, 3131L, (byte) 0, "我是小王，加个好友");
        NavigationUtils.toSystemMessage(caller);
        Activity screen = opened();
        ListView list = screen.findViewById(R.id.msg_list);
        // The row is found by the requester's uid shown as text, and at first it carries the
        // not-passed label.
        await(() -> rowShowing(list, "3131") != null);
        assertTrue(AppRunner.shows(rowShowing(list, "3131"), screen.getString(R.string.str_sys_msg_unpassed)));

        // The user adds the requester: the server's add-buddy result (42018) answers the request.
        com.im.protocol.base.Messages.FriendInfo added = new com.im.protocol.base.Messages.FriendInfo();
        added.mId = 3131L;
        added.mNickname = "小王";
        // After the 42018 result, the system message screen is opened again, so the passed label
        // is checked on a fresh list.
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(42018, added, 1, 0, 0, "");
        NavigationUtils.toSystemMessage(caller);
        ListView reopened = opened().findViewById(R.id.msg_list);
        // Polling covers the time the store takes to mark the request as passed; the label string
        // comes from the first screen's resources.
        await(() -> rowShowing(reopened, "3131") != null
                && AppRunner.shows(rowShowing(reopened, "3131"), screen.getString(R.string.str_sys_msg_passed)));
    }

    @Test
    public void anImPushShowsANotificationOnlyWhileItsNoticeSwitchIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        NotifyInfo push = new NotifyInfo();
        push.type = 2;
        push.skiptype = 1;
        push.imtype = "yy3_0";
        push.pushtext = "ann says hi";
        // The NotifyInfo goes as the payload of an ordered broadcast limited to the app's own
        // package, and the same intent is sent twice.
        Intent broadcast = new Intent("com.duowan.mobile.push.receiver.msg").setPackage(app.getPackageName()).putExtra("payload", push);

        Activity screen = AppRunner.screen(Robolectric.buildActivity(MsgNoticeActivity.class)).setup().get();
        Switch sayHello = screen.findViewById(R.id.switch_say_hello_msg);
        // The switch is first turned off whatever its saved state; each click is followed by
        // answerSetting, which plays the server accepting the change.
        if (sayHello.isChecked()) {
            sayHello.performClick();
            answerSetting();
        }
        app.sendOrderedBroadcast(broadcast, null);
        shadowOf(Looper.getMainLooper()).idle();
        // With the switch off, the shadow notification manager holds no notification.
        assertEquals(0, shadowOf(notifications).size());

        sayHello.performClick();
        answerSetting();
        // The notify manager's paused flag is cleared before the second push, whose single
        // notification is then counted.
        NotifyManager.getInstance().paused = false;
        app.sendOrderedBroadcast(broadcast, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        // A newly built notice screen shows the switch on, so the setting outlives the screen that
        // changed it.
        assertTrue(AppRunner.screen(Robolectric.buildActivity(MsgNoticeActivity.class)).setup().<MsgNoticeActivity>get()
                .<Switch>findViewById(R.id.switch_say_hello_msg).isChecked());
    }

    @Test
    public void aLinksWarningDoesNotChangeWithHowOftenItWasDrawn() {
        com.garvato.core.im.MineMsgCore core = CoreManager.getCore(com.garvato.core.im.MineMsgCore.class);
        // findUrls runs three times in all; the tag count read after the first run must equal the
        // count after the third and be 1, so repeated finds of the same link are not counted
        // again.
        String url = com.yy.mobile.ui.profile.anchor.UrlRichText.findUrls("see www.example.com now").values().iterator().next().url;
        int warning = core.getTagCount(url);
        com.yy.mobile.ui.profile.anchor.UrlRichText.findUrls("see www.example.com now");
        com.yy.mobile.ui.profile.anchor.UrlRichText.findUrls("see www.example.com now");
        assertEquals(warning, core.getTagCount(url));
        assertEquals(1, warning);
    }

    @Test
    public void aLinkSentTwiceOrWithinALongerLinkGetsOneMarkAtItsOwnEnd() {
        com.yy.mobile.ui.profile.anchor.UrlRichText rich = new com.yy.mobile.ui.profile.anchor.UrlRichText();
        rich.render(RuntimeEnvironment.getApplication(), new android.text.SpannableString("www.a.com www.a.com/b www.a.com"), 0);
        assertEquals("www.a.com  a www.a.com/b  a www.a.com  a", rich.getSpannable().toString());
    }
}
