package com.yy.mobile.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImDbReadyClient;
import com.garvato.core.im.IImLoginClient;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.MineMessageInfo;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImMsgCore;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.base.IDontDisturbCore;
import com.im.protocol.base.ProtocolStructs.MemberInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** Strangers' greetings that arrive right after sign-in are listed under 打招呼, not in My chats. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingsAfterSignInListedUnderSayHelloTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The chats whose newest message the IM store has handed to the message tab. */
    private final Set<Long> tabbed = new HashSet<>();
    /** The say-hello list as the message center last answered it. */
    private final List<MineMessageInfo> sayHellos = new ArrayList<>();
    private final Object tabListener = new Object() {
        @CoreEvent(clientClass = IIm1v1MsgClient.class)
        public void onNotifyMsgTabNewMsgs(Map<Long, List<Im1v1MsgInfo>> msgs) {
            tabbed.addAll(msgs.keySet());
        }

        @CoreEvent(clientClass = IMineMessageClient.class)
        public void onQueryAllMineSayHelloList(int result, List<MineMessageInfo> list) {
            sayHellos.clear();
            sayHellos.addAll(list);
        }
    };

    @After
    public void closeScreens() {
        CoreManager.removeClient(tabListener);
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    private Activity openedFrom(Activity caller) throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A stranger's greeting (stranger type 11) as the IM server's pulled messages (41009) bring it. */
    private static void greeting(long from, String text) {
        IDontDisturbCore.Record record = new IDontDisturbCore.Record();
        record.seqId = (int) (from * 10);
        record.subSeqId = record.seqId;
        record.text = text;
        record.type = 11;
        record.level = 1700000000;
        MemberInfo records = new MemberInfo();
        records.records = new ArrayList<>();
        records.records.add(record);
        Map<Long, MemberInfo> pulled = new HashMap<>();
        pulled.put(from, records);
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(41009, 100L, 0L, pulled);
    }

    /** The rows of the laid-out list on the screen with a shown text that holds the given text. */
    private static List<View> rowsShowing(ListView list, String text) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text) && AppRunner.onScreen(list.getChildAt(i))) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static boolean holds(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void greetingsThatArriveRightAfterSignInAreListedUnderSayHelloAndNotAsChats() throws Exception {
        AppRunner.startApp();
        Activity caller = open(Activity.class, null);
        // signed in to IM as a new user: the stored rows are not loaded yet when the greetings come
        long self = 4050L;
        ImMsgCore db = DbManager.getDbCore(ImMsgCore.class);
        await(() -> {
            CoreManager.notifyClients(IImLoginClient.class, "onImLoginSucceed", self);
            DbHelper helper = ((AbstractBaseDb) db).getDbHelper();
            return helper != null && (self + ".db").equals(helper.getDbName());
        });
        CoreManager.addClient(tabListener);
        greeting(4051L, "hi from ann");
        greeting(4052L, "hi from bob");
        // the greetings are listed (the stored rows loaded), while the store's 100 ms hand-over of each
        // chat's newest message to the message tab is still to come
        long deadline = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (sayHellos.size() < 2 && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(2, sayHellos.size());
        // the sign-in's other database-ready event (sent again for the open database) drops the loaded rows
        CoreManager.notifyClients(IImDbReadyClient.class, "onImLoginDbReady", self + ".db");
        // once stored, each greeting's chat is handed to the message tab as its newest message
        await(() -> tabbed.contains(4051L) && tabbed.contains(4052L));

        NavigationUtils.toMyChat(caller);
        Activity chats = openedFrom(caller);
        ListView list = chats.findViewById(R.id.message_list);
        // the say-hello entry takes the newest greeting; no chat row of its own shows either
        await(() -> !rowsShowing(list, "hi from").isEmpty());
        for (View row : rowsShowing(list, "hi from")) {
            assertTrue("a greeting is listed as a chat", AppRunner.shows(row, "收到的打招呼"));
        }

        rowsShowing(list, "收到的打招呼").get(0).performClick();
        ListView greetings = openedFrom(chats).findViewById(R.id.message_list);
        await(() -> rowsShowing(greetings, "hi from ann").size() == 1 && rowsShowing(greetings, "hi from bob").size() == 1);
    }
}
