package com.yy.im.chat.impl;

import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.outlet.imchat.ImChatSyncSender;
import com.im.protocol.channel.chat.OutgoingChatPackets.FolderFlagsMapPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.LongStringMapPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.MapEntryPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.TripleIntListPacket;
import com.yy.im.chat.ChatStore;
import com.yy.im.chat.ImMessageInfo;
import com.yy.im.chat.ImSingleChatMessageInfo;
import com.yy.im.TestSeqIdHelper;
import com.yy.im.YYimImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * Singleton store for one-to-one chat. Messages sent by saveMessage stay in pendingMsgs under
 * msg.getKey() until takePendingMsg removes them.
 */
public class PrivateChatImpl implements ChatStore {
  private static PrivateChatImpl instance = null;

  private ChatMsgHandler callback;

  /**
   * Put and remove lock on this map itself.
   */
  private TreeMap<String, ImSingleChatMessageInfo> pendingMsgs = new TreeMap<String, ImSingleChatMessageInfo>();

  private TestSeqIdHelper seqIdGenerator = new TestSeqIdHelper();

  private PrivateChatImpl() {
    callback = new ChatMsgHandler();
    onRequest(callback);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static PrivateChatImpl getInstance() {
    synchronized (PrivateChatImpl.class) {
      if (instance == null) {
        instance = new PrivateChatImpl();
      }
      return instance;
    }
  }

  /**
   * Passes callback to onResponse and drops the singleton. Pending messages stay with the old
   * instance.
   */
  public void clear() {
    onResponse(callback);
    callback = null;
    instance = null;
  }

  /**
   * Returns null for an unknown key. A found message is removed, so each pending message is taken
   * at most once.
   */
  public ImSingleChatMessageInfo takePendingMsg(String callBackKey) {
    ImSingleChatMessageInfo info = pendingMsgs.get(callBackKey);
    if (info != null) {
      synchronized (pendingMsgs) {
        pendingMsgs.remove(callBackKey);
      }
    }

    return info;
  }

  @Override
  public int onRequest(Object listener) {
    return YYimImpl.getInstance().onRequest(listener);
  }

  @Override
  public int onResponse(Object listener) {
    return YYimImpl.getInstance().onResponse(listener);
  }

  @Override
  public ImSingleChatMessageInfo saveMessage(ImSingleChatMessageInfo msg) {
    // These fields are filled before validation. A rejected message still comes back with a seq
    // id, sender and time, but it is neither sent nor kept pending.
    long seqId = seqIdGenerator.nextSeqId();
    long uid = YYimImpl.getInstance().getUserInfo().mUid;
    msg.localSeqId = seqId;
    msg.sendUid = uid;
    msg.timeStamp = System.currentTimeMillis();
    // Session types other than 0, 10 and 11 leave messageType unchanged.
    if (msg.sessionType == 0) {
      msg.messageType = ImMessageInfo.MessageType.FRIEND_CHAT;
    } else if (msg.sessionType == 11) {
      msg.messageType = ImMessageInfo.MessageType.HELLO_CHAT;
    } else if (msg.sessionType == 10) {
      msg.messageType = ImMessageInfo.MessageType.STRANGER_CHAT;
    }
    if (seqId > UnsignedBitUtils.maxUint32() || seqId < 0) {
      Logger.warn("ImModule", "sendChatMsg: SeqId=%d invalid", seqId);
      return msg;
    }
    String textMsg = msg.msgText;
    if (textMsg != null && textMsg.length() > 7168) {
      Logger.warn("ImModule", "sendChatMsg: msg.lengh = %d", textMsg.length());
      return msg;
    }
    boolean needAck = msg.needAck;
    int seqId32 = UnsignedBitUtils.toUint32(seqId);
    // The sender slot of the packet is always 0. Only the receiver comes from the message.
    int fromUid32 = UnsignedBitUtils.toUint32(0);
    int toUid32 = UnsignedBitUtils.toUint32(msg.toUid);
    byte busId = 0;
    byte sendType = 0;
    byte msgType = 0;
    int timeOffsetMs = 0;
    FolderFlagsMapPacket packet =
        new FolderFlagsMapPacket(fromUid32, toUid32, seqId32, timeOffsetMs, textMsg, needAck,
            busId, sendType, msgType, null);
    ImSdkRuntime.getInstance().getPushManager().send(packet);
    // The message is stored after the send, so only messages that passed both checks become
    // pending.
    synchronized (pendingMsgs) {
      pendingMsgs.put(msg.getKey(), msg);
    }
    return msg;
  }

  @Override
  public int getUnreadCount() {
    long uid = YYimImpl.getInstance().getUserInfo().mUid;
    ChatSummary summary = ChatIndexManager.getInstance().getSummary(uid);
    ArrayList<Pair<Long, ChatSummary>> list = ChatIndexManager.getInstance().getReadSummaries(uid);
    int size = list.size();
    // Keeps only the first element of each pair, in list order.
    Collection<Long> uids = new ArrayList<Long>();
    for (int i = 0; i < size; i++) {
      Pair<Long, ChatSummary> pair = list.get(i);
      uids.add(pair.first);
    }

    ImChatSyncSender.pullLoginImMsg(uid, summary.totalCount, summary.unreadCount, uids);
    return 0;
  }

  @Override
  public int getTotalCount() {

    ChatSummary summary =
        ChatIndexManager.getInstance().getSummary(YYimImpl.getInstance().getUserInfo().mUid);
    long seqId = summary.totalCount;
    long seqIdEx = summary.unreadCount;

    // Both counters must fit in an unsigned 32-bit range. If either does not, -1 is returned and
    // nothing is sent.
    if (seqId < 0 || seqId > UnsignedBitUtils.maxUint32() || seqIdEx < 0
        || seqIdEx > UnsignedBitUtils.maxUint32()) {
      Logger.warn("ImModule", "loginPullImMsg: SeqId=%d SeqIdEx=%d invalid", seqId, seqIdEx);
      return -1;
    }

    int seqId32 = UnsignedBitUtils.toUint32(seqId);
    int seqIdEx32 = UnsignedBitUtils.toUint32(seqIdEx);
    int sessionUid = UnsignedBitUtils.toUint32(YYimImpl.getInstance().getUserInfo().mUid);
    TripleIntListPacket packet =
        new TripleIntListPacket(sessionUid, seqId32, seqIdEx32, new ArrayList<>());
    ImSdkRuntime.getInstance().getPushManager().send(packet);
    return 0;
  }

  @Override
  public int updateMessageState(long uid, long fromTime, long seqId, int count) {
    ImChatSyncSender.pullHistoryImMsg(uid, fromTime, seqId, count);
    return 0;
  }

  @Override
  public int updateSummary(Long uid, ChatSummary summary) {
    Long userUid = YYimImpl.getInstance().getUserInfo().mUid;
    // The summary is stored locally before the packet is sent.
    ChatIndexManager.getInstance().updateReadSummary(userUid, uid, summary);

    MapEntryPacket packet =
        new MapEntryPacket(null);
    ImSdkRuntime.getInstance().getPushManager().send(packet);
    return 0;
  }

  @Override
  public int updateMessageText(long seqId, String text, Map<Integer, String> response) {
    LongStringMapPacket packet =
        new LongStringMapPacket(seqId, text, response);
    ImSdkRuntime.getInstance().getPushManager().send(packet);
    return 0;
  }
}
