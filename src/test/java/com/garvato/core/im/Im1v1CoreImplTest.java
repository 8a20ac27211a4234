package com.garvato.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.util.Pair;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.DbManager;
import com.ixnofen.host.AppRunner;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.base.IDontDisturbCore;
import com.im.protocol.base.ProtocolStructs.MemberInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Private messages through the IM core: one sent to a buddy with no stored chat yet, and one that
 * the IM SDK delivers, each reaching the chat screens and the IM store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Im1v1CoreImplTest {
    private static final long SELF = 42L;
    private static final long NEW_BUDDY = 9L;
    private static final long SENDER = 11L;

    /** Hears the IM core and the IM database as the chat screen does. */
    public static class Listener {
        final List<Map<Long, List<Im1v1MsgInfo>>> tabMsgs = new ArrayList<>();
        final List<Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>> newMsgs = new ArrayList<>();
        final Map<Long, List<Im1v1MsgInfo>> pages = new HashMap<>();
        final List<Long> lookedUp = new ArrayList<>();

        @CoreEvent(clientClass = IIm1v1MsgClient.class)
        public void onNotifyMsgTabNewMsgs(Map<Long, List<Im1v1MsgInfo>> msgs) {
            tabMsgs.add(msgs);
        }

        @CoreEvent(clientClass = IIm1v1MsgClient.class)
        public void onGetNewMessage(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> msgs, boolean fromServer) {
            newMsgs.add(msgs);
        }

        @CoreEvent(clientClass = IImDbClient.class)
        public void queryFriendMsgBySeqID(boolean found, long buddyId, long seqId, String words, Im1v1MsgInfo msg) {
            lookedUp.add(buddyId);
        }

        @CoreEvent(clientClass = IImDbClient.class)
        public void onQueryIm1v1MsgInfoListByIndex(long buddyId, long timestamp, List<Im1v1MsgInfo> msgs, CoreError error) {
            pages.put(buddyId, msgs);
        }
    }

    private final Listener listener = new Listener();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    /** The newest page of a buddy's chat as the chat screen reads it from the IM store. */
    private List<Im1v1MsgInfo> storedChat(ImMsgCore db, long buddy) throws Exception {
        listener.pages.remove(buddy);
        db.syncGroupSeqs(buddy, 0L, 0L, 20L);
        await(() -> listener.pages.containsKey(buddy));
        return listener.pages.get(buddy);
    }

    @Test
    public void aSentAndAReceivedPrivateMessageReachTheChatAndTheStore() throws Exception {
        // The app's start binds and creates the cores; the IM login opens the user's IM store.
        AppRunner.startApp();
        ImMsgCore db = DbManager.getDbCore(ImMsgCore.class);
        await(() -> {
            CoreManager.notifyClients(IImLoginClient.class, "onImLoginSucceed", SELF);
            DbHelper helper = ((AbstractBaseDb) db).getDbHelper();
            return helper != null && (SELF + ".db").equals(helper.getDbName());
        });
        Im1v1MsgCore im = CoreManager.getCore(Im1v1MsgCore.class);
        CoreManager.addClient(listener);

        // Sent: the chat tab shows it at once and the store keeps it, though the buddy has no
        // chat table yet.
        Im1v1MsgInfo sent = im.createMsgInfo(NEW_BUDDY, "first words", 0, false);
        assertNotNull(sent);
        assertEquals(1, listener.tabMsgs.size());
        assertEquals("first words", listener.tabMsgs.get(0).get(NEW_BUDDY).get(0).msgText);
        List<Im1v1MsgInfo> chat = storedChat(db, NEW_BUDDY);
        assertEquals(1, chat.size());
        assertEquals("first words", chat.get(0).msgText);

        // Received: the IM SDK hands a pulled message in (message 41009, per peer its records).
        IDontDisturbCore.Record record = new IDontDisturbCore.Record();
        record.seqId = 5;
        record.subSeqId = 100;
        record.text = "hello there";
        record.level = 1700000000;
        MemberInfo records = new MemberInfo();
        records.records = new ArrayList<>();
        records.records.add(record);
        Map<Long, MemberInfo> pulled = new HashMap<>();
        pulled.put(SENDER, records);
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(41009, 100L, 0L, pulled);
        await(() -> !listener.newMsgs.isEmpty());
        Im1v1MsgInfo got = listener.newMsgs.get(0).get(SENDER).first.get(0);
        assertEquals("hello there", got.msgText);
        assertEquals(SENDER, got.sendUid);
        chat = storedChat(db, SENDER);
        assertEquals(1, chat.size());
        assertEquals("hello there", chat.get(0).msgText);
    }

    @Test
    public void aPulledMessageIsStoredWhileAnAlertForAnotherBuddyWaitsForItsMessage() throws Exception {
        AppRunner.startApp();
        ImMsgCore db = DbManager.getDbCore(ImMsgCore.class);
        await(() -> {
            CoreManager.notifyClients(IImLoginClient.class, "onImLoginSucceed", SELF);
            DbHelper helper = ((AbstractBaseDb) db).getDbHelper();
            return helper != null && (SELF + ".db").equals(helper.getDbName());
        });
        CoreManager.getCore(Im1v1MsgCore.class);
        CoreManager.addClient(listener);

        // An analyzer alert (message 41029) about a message from buddy 77 that is not stored yet
        // waits for that message to arrive.
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(41029, (byte) 1, 77L, 0L, 3L, 0, "alert", 3L, 0L);
        await(() -> listener.lookedUp.contains(77L));

        // A pull then brings a message from another buddy only.
        IDontDisturbCore.Record record = new IDontDisturbCore.Record();
        record.seqId = 5;
        record.subSeqId = 100;
        record.text = "hello there";
        record.level = 1700000000;
        MemberInfo records = new MemberInfo();
        records.records = new ArrayList<>();
        records.records.add(record);
        Map<Long, MemberInfo> pulled = new HashMap<>();
        pulled.put(SENDER, records);
        ImSdkRuntime.getInstance().getHandlerManager().dispatch(41009, 100L, 0L, pulled);
        await(() -> !listener.newMsgs.isEmpty());
        assertEquals("hello there", listener.newMsgs.get(0).get(SENDER).first.get(0).msgText);
        List<Im1v1MsgInfo> chat = storedChat(db, SENDER);
        assertEquals(1, chat.size());
        assertEquals("hello there", chat.get(0).msgText);
    }
}
