/*
 * A lazily created singleton that turns group chat calls into outgoing requests. Six methods build
 * one packet and hand it to the runtime's push manager, and three call ImChatSender instead. When
 * a read-count response arrives, it sends one auth request for each folder the response reports.
 * It then sends one with zero count and time for each known group that the response left out. The
 * constructor registers the instance through YYimImpl.onRequest, and clear passes it to onResponse
 * and drops the singleton, so the next getInstance builds and registers a fresh one.
 */
package com.yy.im.chat.impl;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.CollectionUtils;
import com.duowan.mobile.utils.Logger;
import com.im.base.CollectionSplitter;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.outlet.imchat.ImChatSender;
import com.im.protocol.base.ProtocolStructs;
import com.im.protocol.channel.chat.OutgoingChatPackets.CountEntityListPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.EmptyRequestPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.FolderMapPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.PositionPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.QuadIntPacket;
import com.im.protocol.channel.chat.OutgoingChatPackets.QuintIntPacket;
import com.yy.im.chat.ChatService;
import com.yy.im.chat.ImGroupMessageInfo;
import com.yy.im.chat.GroupChatEvents.GetGroupsMsgReadCountEvent;
import com.yy.im.group.GroupInfo;
import com.yy.im.group.GroupEvents.GetGroupListEvent;
import com.yy.im.group.impl.GroupImpl;
import com.yy.im.utils.DeviceIdProvider;
import com.yy.im.YYImEvent;
import com.yy.im.YYimImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class GroupChatImpl implements ChatService {
  private static final String TAG = "GroupChatImpl";
  /**
   * Read and assigned under the class lock in getInstance, and reset to null by clear.
   */
  private static GroupChatImpl instance = null;

  private GroupChatImpl() {
    // Registration happens before getInstance stores and returns the new object.
    onRequest(this);
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public void clear() {
    onResponse(this);
    instance = null;
  }

  public static GroupChatImpl getInstance() {
    // The null check and the creation share one lock, so concurrent first calls cannot build two
    // instances.
    synchronized (GroupChatImpl.class) {
      if (instance == null) {
        instance = new GroupChatImpl();
      }
      return instance;
    }
  }

  public void handleGroupEvent(GetGroupListEvent event) {
    // The event itself is not read; chat history is requested with a hash of this device's id.
    int deviceToken = new DeviceIdProvider(YYimImpl.getInstance().getContext()).getDeviceIdHash();
    ImChatSender.requestGrpChatHistory(deviceToken);
  }

  public void resetSession(GroupChatType session) {
    // The session argument is ignored and read counts are requested for all groups.
    ImChatSender.requestAllGroupMsgReadCnt();
  }

  public void onGroupReadCountRes(GetGroupsMsgReadCountEvent getGroupsMsgReadCountEvent) {

    // Collects the folder ids the response covered, so the second pass can find the groups it left
    // out.
    TreeSet<Long> foldersExist = new TreeSet<Long>();
    if (!CollectionUtils.empty(getGroupsMsgReadCountEvent.groupsCountInfo)) {

      Set<Integer> rSet = getGroupsMsgReadCountEvent.groupsCountInfo.keySet();
      for (Integer fid : rSet) {
        foldersExist.add(fid.longValue());
        ProtocolStructs.InfoItem value = getGroupsMsgReadCountEvent.groupsCountInfo.get(fid);
        // The group found by fid supplies the group id, which is sent along with the folder id and
        // the response's message sum and update time.
        GroupInfo groupInfo = GroupImpl.getInstance().getGroupInfo(fid.intValue());
        Logger.debug(TAG, "onGetAllGroupMsgReadCntRes fid=%d,mSumMsgNum=%d,mUpdateTime=%d", fid, value.mSumMsgNum,
            value.mUpdateTime);
        ImChatSender.sendGrpChatMsgAuth((int) groupInfo.mGroupId, fid, 20, value.mSumMsgNum, value.mUpdateTime);
      }
    }

    Set<Long> folderNotExist = new TreeSet<Long>();
    Map<Long, GroupInfo> groupMap = GroupImpl.getInstance().getGroupMap();
    Set<Map.Entry<Long, GroupInfo>> groupsSet = groupMap.entrySet();
    // Each group map entry whose key is not among the response's folder ids still gets an auth
    // request, with zero sum and update time.
    for (Map.Entry<Long, GroupInfo> entry : groupsSet) {
      if (!foldersExist.contains(entry.getKey())) {
        ImChatSender.sendGrpChatMsgAuth((int) (entry.getValue().mGroupId), entry.getKey().intValue(),
            20, 0, 0);
      }
    }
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
  public int sendMessage(ImGroupMessageInfo msg) {
    int ret = 0;
    long seqId = msg.localSeqId;
    // A local sequence id below 0 or above UnsignedBitUtils.maxUint32() returns -1 and nothing is
    // sent.
    if (seqId < 0 || seqId > UnsignedBitUtils.maxUint32()) {
      Logger.warn("ImModule", "sendGrpChatMsg: seqId=%d invalid", seqId);
      ret = -1;
    } else {
      int gid = (int) msg.groupId;
      int fid = (int) msg.folderId;
      String textMsg = msg.msgText;
      // Text longer than 7168 characters is refused: 7168 characters pass and 7169 return -1. Null
      // text skips this check.
      if (textMsg != null && textMsg.length() > 7168) {
        Logger.warn("ImModule", "sendGrpChatMsg: msg.lengh = %d", textMsg.length());
        ret = -1;
      } else {
        // Reached only with ids already inside the range checked above.
        int seqId32 = UnsignedBitUtils.toUint32(seqId);
        FolderMapPacket packet =
            new FolderMapPacket(gid, fid, seqId32, textMsg, msg.extInfo, 0, null);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
      }
    }
    return ret;
  }

  @Override
  public int markMessagesRead(Collection<ProtocolStructs.ListItem> messages) {
    int deviceToken = new DeviceIdProvider(YYimImpl.getInstance().getContext()).getDeviceIdHash();
    // A null split result means one packet carries the whole collection. Otherwise each chunk goes
    // out in its own packet, all stamped with the same device hash. The method returns 0 either
    // way.
    ArrayList<ArrayList<ProtocolStructs.ListItem>> array = CollectionSplitter.splitCollectionDefault(messages);
    if (array == null) {
      CountEntityListPacket packet = new CountEntityListPacket(deviceToken, messages);
      ImSdkRuntime.getInstance().getPushManager().send(packet);
    } else {
      for (ArrayList<ProtocolStructs.ListItem> list : array) {
        CountEntityListPacket packet = new CountEntityListPacket(deviceToken, list);
        ImSdkRuntime.getInstance().getPushManager().send(packet);
      }
    }
    return 0;
  }

  @Override
  public int deleteMessage(int gid) {
    // The group id is sent with a fixed second field of 0, and the return value does not reflect
    // delivery.
    PositionPacket packet = new PositionPacket(gid, 0);
    ImSdkRuntime.getInstance().getPushManager().send(packet);
    return 0;
  }

  @Override
  public int getUnreadTotal() {
    EmptyRequestPacket packet = new EmptyRequestPacket();
    ImSdkRuntime.getInstance().getPushManager().send(packet);
    return 0;
  }

  @Override
  public int requestMessages(int type, int sessionId, int startIndex) {
    // The arguments are packed around a constant 0 in the second slot, and 0 is returned whatever
    // the outcome.
    QuadIntPacket packet = new QuadIntPacket(type, 0, sessionId, startIndex);
    ImSdkRuntime.getInstance().getPushManager().send(packet);
    return 0;
  }

  @Override
  public int sendGroupMessage(int type, int groupId, int fromUid, int seq) {
    // Same layout as requestMessages, with one more int field after the group id.
    QuintIntPacket packet = new QuintIntPacket(type, 0, groupId, fromUid, seq);
    ImSdkRuntime.getInstance().getPushManager().send(packet);
    return 0;
  }

  /**
   * An event type with a fixed id; resetSession accepts it but reads nothing from it.
   */
  private static class GroupChatType extends YYImEvent {
    @Override
    public int getEventId() {
      return 41014;
    }
  }
}
