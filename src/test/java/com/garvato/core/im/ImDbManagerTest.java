/*
 * Drives the IM database core through a Robolectric run. The core is registered if needed, and the
 * login notification is sent again until the helper names the SELF database. Two received messages
 * are then saved for buddies that share a table, and a page query for one buddy must return only
 * that buddy's message. Answers arrive as client events on the main looper, so each step polls
 * with await until the Listener's fields show them.
 */
package com.garvato.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbHelper;
import com.garvato.core.db.DbManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The IM store of private messages as the IM core joins it: the IM database opened by the IM
 * login, a received message saved for its buddy and read back as the chat's newest page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImDbManagerTest {
    private static final long SELF = 42L;
    private static final long BUDDY = 7L;
    /** Shares BUDDY's message table (ids are spread over 128 tables by remainder). */
    private static final long OTHER_BUDDY = BUDDY + 128L;

    /** Hears the IM database's answers as Im1v1CoreImpl does. */
    public static class Listener {
        /**
         * Buddy ids in the order their save events arrive; an id saved twice appears twice.
         */
        final List<Long> saved = new ArrayList<>();
        List<Im1v1MsgInfo> page;
        CoreError error;
        /**
         * Set by the page answer, so await can tell a null page or error apart from no answer yet.
         */
        boolean answered;

        @CoreEvent(clientClass = IImDbClient.class)
        public void onSave1v1MsgSuceess(long buddyId, List<Im1v1MsgInfo> infos) {
            saved.add(buddyId);
        }

        @CoreEvent(clientClass = IImDbClient.class)
        public void onQueryIm1v1MsgInfoListByIndex(long buddyId, long timestamp, List<Im1v1MsgInfo> msgs, CoreError error) {
            page = msgs;
            this.error = error;
            answered = true;
        }
    }

    private final Listener listener = new Listener();

    /**
     * Polls up to 250 times, draining the main looper and sleeping 20 ms between checks, which
     * gives a step about five seconds before the final assertTrue fails it.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds an incoming message whose sender and peer are both the buddy; the timestamp grows
     * with seqId, so seq 1 gives 1001 and seq 2 gives 1002.
     */
    private static Im1v1MsgInfo received(long seqId, long from, String text) {
        Im1v1MsgInfo info = new Im1v1MsgInfo();
        info.seqId = seqId;
        info.sendUid = from;
        info.peerUid = from;
        info.msgText = text;
        info.timeStamp = 1000L + seqId;
        return info;
    }

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    @Test
    public void aReceivedPrivateMessageIsStoredAndReadBackForItsBuddyOnly() throws Exception {
        // Registers the database core only when it is not registered yet.
        if (!CoreManager.isRegistered(ImMsgCore.class)) {
            CoreManager.registerCore(ImMsgCore.class, ImDbManager.class);
        }
        DbManager.init(RuntimeEnvironment.getApplication());
        ImMsgCore db = DbManager.getDbCore(ImMsgCore.class);
        // The IM login opens the user's own database once the IM db thread runs.
        await(() -> {
            CoreManager.notifyClients(IImLoginClient.class, "onImLoginSucceed", SELF);
            DbHelper helper = ((AbstractBaseDb) db).getDbHelper();
            return helper != null && (SELF + ".db").equals(helper.getDbName());
        });
        CoreManager.addClient(listener);

        // Both saves go out before waiting, and the wait needs both buddy ids, so the query below
        // runs only after each save has been reported.
        db.setMsgList1v1(BUDDY, Collections.singletonList(received(1L, BUDDY, "hello")));
        db.setMsgList1v1(OTHER_BUDDY, Collections.singletonList(received(2L, OTHER_BUDDY, "not for this chat")));
        await(() -> listener.saved.contains(BUDDY) && listener.saved.contains(OTHER_BUDDY));

        // Reads BUDDY's newest page. OTHER_BUDDY's row sits in the same table, so a page of
        // exactly one message shows that rows are picked by buddy and not only by table.
        db.syncGroupSeqs(BUDDY, 0L, 0L, 20L);
        await(() -> listener.answered);
        assertNull(listener.error);
        assertEquals(1, listener.page.size());
        assertEquals("hello", listener.page.get(0).msgText);
        assertEquals(BUDDY, listener.page.get(0).sendUid);
    }
}
