/*
 * Reacts to three IM events: pull requests, pushed one-to-one messages and group send results.
 * Each handler captures the event data and posts the work to the TaskExecutor, so summary lookups,
 * record inserts and ChatIndexManager access run off the caller's thread. New records are checked
 * against ChatIndexManager before insertion. Only then is a message sent to the YYimImpl handler,
 * with what 60003 for pushed messages and 60004 for group send results, so listeners see each
 * record once.
 */
package com.yy.im.chat.impl;

import android.os.Handler;
import android.os.Message;

import com.duowan.mobile.utils.FeedbackClassify;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.imchat.ImChatSyncSender;
import com.im.protocol.base.IDontDisturbCore;
import com.im.protocol.base.ProtocolStructs;
import com.yy.im.TaskExecutor;
import com.yy.im.YYImEvent;
import com.yy.im.YYimImpl;
import com.yy.im.chat.ChatStore.ChatSummary;
import com.yy.im.chat.ImGroupMessageInfo;

import java.util.ArrayList;
import java.util.Map;

public class ChatMsgHandler {
    /**
     * Carries the sequence pair reported for a pull; its event id is 41008.
     */
    private static class PullMsgEvent extends YYImEvent {
        public long seqId;
        public long seqIdEx;

        @Override
        public int getEventId() {
            return 41008;
        }
    }

    /**
     * Pulls messages starting from the stored summary. When the user has no stored position yet,
     * it seeds one from the event so the pull begins just before the reported sequence.
     */
    public void onPullMsgEvent(final PullMsgEvent event) {


        final ChatSummary summary = new ChatSummary();
        summary.totalCount = event.seqId;
        summary.unreadCount = event.seqIdEx;
        // The uid is read on the calling thread, so the posted task uses the user current when the
        // event arrived.
        final long uid = YYimImpl.getInstance().getUserInfo().mUid;
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ChatSummary old = ChatIndexManager.getInstance().getSummary(uid);

                long seqId = event.seqId;
                long seqIdEx = event.seqIdEx;
                // Values outside the unsigned 32-bit range are only logged; the pull still
                // proceeds with them.
                if (seqId < 0 || seqId > UnsignedBitUtils.maxUint32() || seqIdEx < 0 || seqIdEx > UnsignedBitUtils.maxUint32()) {
                    FeedbackClassify.warn("ImModule", "PullImMsg: SeqId=%d SeqIdEx=%d invalid", seqId, seqIdEx);
                }
                // An all-zero summary means no position is stored. For example, seqId 100 sets
                // totalCount to 99, while seqId 0 with seqIdEx 50 sets unreadCount to 49.
                if (old.totalCount == 0 && old.unreadCount == 0) {
                    if (seqId != 0)
                        old.totalCount = seqId - 1;
                    else
                        old.unreadCount = seqIdEx - 1;
                }
                // Both values are narrowed to unsigned 32-bit before they go to the sync sender.
                ImChatSyncSender.pullImMsg(UnsignedBitUtils.toUint32(old.totalCount), UnsignedBitUtils.toUint32(old.unreadCount));
            }
        });
    }

    /**
     * A pushed batch in which messages maps a conversation key to member info holding that
     * conversation's records; its event id is 41009.
     */
    private static class PushMsgEvent extends YYImEvent {
        public long seqId;
        public long seqIdEx;
        public Map<Long, ProtocolStructs.MemberInfo> messages;

        @Override
        public int getEventId() {
            return 41009;
        }
    }

    public void onPushMsgEvent(final PushMsgEvent event) {
        final ChatSummary summary = new ChatSummary();
        summary.totalCount = event.seqId;
        summary.unreadCount = event.seqIdEx;
        final long uid = YYimImpl.getInstance().getUserInfo().mUid;
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The stored summary is replaced with the pushed sequence pair before any record
                // is checked.
                ChatIndexManager.getInstance().updateSummary(uid, summary);
                for (Map.Entry<Long,ProtocolStructs.MemberInfo> entry : event.messages.entrySet()) {
                    Long key = entry.getKey();
                    ProtocolStructs.MemberInfo chatMsg = entry.getValue();
                    ArrayList<IDontDisturbCore.Record> msgs = chatMsg.records;
                    int size = msgs.size();
                    for (int i=0; i<size; ++i) {
                        IDontDisturbCore.Record msgInfo = msgs.get(i);
                        // Deduplicates on uid, conversation key and record seqId, so a record
                        // pushed twice is stored and announced only once.
                        boolean exists = ChatIndexManager.getInstance().hasChatRecord(uid, key, msgInfo.seqId);
                        if (!exists) {
                            ChatIndexManager.getInstance().insertChatRecord(uid, key, msgInfo);
                            Handler handler = YYimImpl.getInstance().getHandler();
                            Message m = handler.obtainMessage();
                            // new 1v1 message pushed
                            m.what = 60003;
                            // Listeners receive the conversation key and the record as a
                            // two-element array.
                            m.obj = new Object[]{key, msgInfo};
                            handler.sendMessage(m);
                        }
                    }
                }
            }
        });
    }

    /**
     * Outcome of sending a group message; its event id is 41006.
     */
    private static class SendResultEvent extends YYImEvent {
        public int result;
        public ImGroupMessageInfo msg;

        @Override
        public int getEventId() {
            return 41006;
        }
    }

    public void onSendResultEvent(final SendResultEvent event) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                long uid = YYimImpl.getInstance().getUserInfo().mUid;
                // Skips messages already known, so a repeated result neither inserts nor notifies
                // twice.
                boolean exists = ChatIndexManager.getInstance().hasGroupRecord(uid, event.msg);
                if (!exists) {
                    ChatIndexManager.getInstance().insertGroupRecord(uid, event.msg);
                    Handler handler = YYimImpl.getInstance().getHandler();
                    Message m = handler.obtainMessage();
                    // group message send result
                    m.what = 60004;
                    // Listeners receive the int result followed by the message.
                    m.obj = new Object[]{event.result, event.msg};
                    handler.sendMessage(m);
                }
            }
        });
    }
}
