/*
 * Initialises the IM runtime and exercises ChatIndexManager's chat records, group records,
 * per-user summary and per-buddy read summaries, reading each back through the same instance.
 */
package com.yy.im.chat.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.im.protocol.base.IDontDisturbCore;
import com.yy.im.YYimImpl;
import com.yy.im.chat.ChatStore.ChatSummary;
import com.yy.im.chat.ImGroupMessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The chat index keeps message counts, read positions and seen messages in its SQLite databases. */
@RunWith(RobolectricTestRunner.class)
public class ChatIndexManagerTest {

    /**
     * Builds a ChatSummary with only the total and unread counts set.
     */
    private static ChatSummary summary(long total, long unread) {
        ChatSummary s = new ChatSummary();
        s.totalCount = total;
        s.unreadCount = unread;
        return s;
    }

    @Test
    public void messagesAndCountsAreStoredAndReadBack() {
        YYimImpl.getInstance().init(RuntimeEnvironment.getApplication(), new byte[]{1}, 1, "1.0", null, false);
        ChatIndexManager index = ChatIndexManager.getInstance();

        IDontDisturbCore.Record msg = new IDontDisturbCore.Record();
        msg.seqId = 9;
        msg.text = "hi";
        // A chat record is found by the first uid, second uid and seq id together: the same second
        // uid and seq under first uid 101 are not found.
        assertFalse(index.hasChatRecord(100L, 200L, 9));
        assertTrue(index.insertChatRecord(100L, 200L, msg));
        assertTrue(index.hasChatRecord(100L, 200L, 9));
        assertFalse(index.hasChatRecord(101L, 200L, 9));

        ImGroupMessageInfo groupMsg = new ImGroupMessageInfo();
        groupMsg.groupId = 55;
        groupMsg.localSeqId = 3;
        groupMsg.sendUid = 200L;
        assertTrue(index.insertGroupRecord(100L, groupMsg));
        assertTrue(index.hasGroupRecord(100L, groupMsg));

        assertTrue(index.updateSummary(100L, summary(30, 4)));
        assertEquals(30L, index.getSummary(100L).totalCount);
        assertEquals(4L, index.getSummary(100L).unreadCount);

        // A second read summary for the same pair replaces the first rather than adding a row, so
        // one entry remains, holding total 13.
        assertTrue(index.updateReadSummary(100L, 200L, summary(12, 2)));
        assertTrue(index.updateReadSummary(100L, 200L, summary(13, 2)));
        // Each pair holds the second uid and its stored summary.
        ArrayList<Pair<Long, ChatSummary>> reads = index.getReadSummaries(100L);
        assertEquals(1, reads.size());
        assertEquals(Long.valueOf(200L), reads.get(0).first);
        assertEquals(13L, reads.get(0).second.totalCount);
    }
}
