/*
 * Turns IM protocol message records into Im1v1MsgInfo objects. Each batch is returned as a pair of
 * lists: every converted message, and the subset that is newer than the peer's last-read sequence
 * pair. The map form converts each peer's records twice: once without a sent-message cache, to get
 * the full result, and once with the peer's cache, so that own messages already known are dropped
 * and new ones are recorded. toMineMessageInfos builds placeholder summary entries from a map of
 * sender id to type code.
 */
package com.garvato.core.im;

import android.util.Pair;

import com.im.outlet.SeqHelper;
import com.im.protocol.base.IDontDisturbCore.Record;
import com.im.protocol.base.ProtocolStructs.MemberInfo;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImMessageConverter {
    public ImMessageConverter() {
    }

    public static Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> convertToIm1v1MsgInfos(long ownerUid, long peerUid, ArrayList<Record> imMsgInfos, Pair<Long, Long> readMsgRange, int type, List<Im1v1MsgInfo> sendMsgCache) {
        List<Im1v1MsgInfo> resultList = new ArrayList<>();
        List<Im1v1MsgInfo> unreadList = new ArrayList<>();
        Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> result = new Pair<>(resultList, unreadList);
        if (!EmptyUtils.empty(imMsgInfos)) {
            Im1v1MsgInfo msgInfo;
            Record imMsg;
            for (Iterator<Record> itr = imMsgInfos.iterator(); itr.hasNext(); ) {
                imMsg = itr.next();
                msgInfo = new Im1v1MsgInfo();
                // The record's enabled flag marks an outgoing message, so the owner becomes the
                // sender and isSend is set; otherwise the peer is the sender.
                msgInfo.sendUid = imMsg.enabled ? ownerUid : peerUid;
                msgInfo.clientGuid = imMsg.timeMs;
                msgInfo.globSeqid = imMsg.getSubSeqId();
                msgInfo.globSeqIdEx = imMsg.getSubAckId();
                msgInfo.isSend = imMsg.enabled;
                msgInfo.msgText = imMsg.text;
                msgInfo.mParam = imMsg.mParam;
                msgInfo.readType = type;
                // The record's level is read as seconds and stored as milliseconds; for example, 5
                // becomes 5000.
                msgInfo.timeStamp = imMsg.level * 1000l;
                msgInfo.seqId = imMsg.seqId;
                msgInfo.msgType = imMsg.type;
                // List.contains matches through Im1v1MsgInfo's equals, and a matched message is
                // left out of both returned lists.
                if (sendMsgCache != null && sendMsgCache.contains(msgInfo)) {
                    MLogger.info("convertToIm1v1MsgInfo", "exclude msgs msg sended by me");
                    continue;
                }
                // Own outgoing messages are appended to the caller's cache, so a later call with
                // the same cache skips them.
                if (msgInfo.isSend && sendMsgCache != null) {
                    sendMsgCache.add(msgInfo);
                }
                resultList.add(msgInfo);
                if (readMsgRange != null) {
                    // A message after the read pair stays unread with the given type. One at or
                    // before it is marked 18 if its text contains media, and 17 otherwise.
                    if (SeqHelper.compare(msgInfo.globSeqid, msgInfo.globSeqIdEx, readMsgRange.first, readMsgRange.second) > 0) {
                        msgInfo.readType = type;
                        unreadList.add(msgInfo);
                    } else {
                        if (SoundImageFilter.containsMedia(msgInfo.msgText)) {
                            msgInfo.readType = 18;
                        } else {
                            msgInfo.readType = 17;
                        }
                    }
                } else {
                    // With no read range, every converted message counts as unread.
                    msgInfo.readType = type;
                    unreadList.add(msgInfo);
                }
            }
        }
        return result;
    }

    public static Pair<Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>, Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>> convertToIm1v1MsgInfoMap(long ownerUid, Map<Long, MemberInfo> msgMap, Map<Long, Pair<Long, Long>> msgReadRangeMap, Map<Long, Integer> readTypeMap, Map<Long, List<Im1v1MsgInfo>> sendMsgCache) {
        Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> unreadMap = new HashMap<>();
        Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> resultMap = new HashMap<>();
        Pair<Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>, Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>> result = new Pair<>(resultMap, unreadMap);
        if (!EmptyUtils.empty(msgMap)) {
            Iterator itr = msgMap.keySet().iterator();
            while (itr.hasNext()) {
                // sendMsgCache is dereferenced for each peer, so it must not be null when msgMap
                // has entries.
                long peerUid = (long) itr.next();
                MemberInfo imMsgRecordList = msgMap.get(peerUid);
                Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> datapair = null;
                Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> unreadPair = null;
                List<Im1v1MsgInfo> sendList = sendMsgCache.get(peerUid);
                Pair<Long, Long> readRange = null;
                if (msgReadRangeMap != null) {
                    readRange = msgReadRangeMap.get(peerUid);
                }
                if (imMsgRecordList != null && !EmptyUtils.empty(imMsgRecordList.records)) {
                    // Defaults to 16 unless readTypeMap has an entry for this peer.
                    int type = 16;
                    if (!EmptyUtils.empty(readTypeMap) && readTypeMap.containsKey(peerUid)) {
                        type = readTypeMap.get(peerUid);
                    }
                    datapair = convertToIm1v1MsgInfos(ownerUid, peerUid, imMsgRecordList.records, readRange, type, null);
                    // The second pass filters against the peer's sent list and adds to it; if the
                    // peer has no list, nothing is filtered.
                    unreadPair = convertToIm1v1MsgInfos(ownerUid, peerUid, imMsgRecordList.records, readRange, type, sendList);
                }
                // Peers without records still get keys, mapped to null in both maps.
                resultMap.put(peerUid, datapair);
                unreadMap.put(peerUid, unreadPair);
            }
        }
        return result;
    }

    public static List<MineMessageInfo> toMineMessageInfos(Map<Long, Integer> strangerMapType) {
        List<MineMessageInfo> mineList = new ArrayList<>();
        if (strangerMapType != null) {
            Iterator iterator = strangerMapType.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, Integer> entry = (Map.Entry) iterator.next();
                MineMessageInfo tempMineMsg = new MineMessageInfo();
                tempMineMsg.senderUid = (long) entry.getKey();
                // Value 0 gives FriendMsg, 10 gives Stranger and 11 gives SayHello; any other
                // value leaves msgType unassigned here.
                if ((int) entry.getValue() == 0) {
                    tempMineMsg.msgType = MineMsgType.FriendMsg;
                } else if ((int) entry.getValue() == 10) {
                    tempMineMsg.msgType = MineMsgType.Stranger;
                } else if ((int) entry.getValue() == 11) {
                    tempMineMsg.msgType = MineMsgType.SayHello;
                }
                // Entries carry no unread count and no text, and their send time is the current
                // time in milliseconds.
                tempMineMsg.unReadCount = 0;
                tempMineMsg.msgText = "";
                tempMineMsg.sendTime = System.currentTimeMillis();
                mineList.add(tempMineMsg);
            }
        }
        return mineList;
    }
}
