/*
 * Maintains the mic queue of the current channel from two server messages, a query response and a
 * change notification, which onReceive turns into a list through buildMicQueueList. The head of
 * the queue is kept in firstMicTopInfo. When the head changes, card, profile, subscription and
 * fan-count lookups start for its uid and IChannelMicClient listeners are told. Names that arrive
 * later from channel user events are written into the queue, the head and a per-uid cache by
 * updateSingleMicInfo and updateMicInfoList, and updateQueue sets the speaking state. clear resets
 * all of this shared state together.
 */
package com.garvato.core.channel.micinfo;

import android.os.Looper;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.audience.AudienceProtocol;
import com.garvato.core.channel.miccard.MicCardCore;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.media.MediaStreamStore;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.yy.mobile.ui.mic.uicore.IMicChannelCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 频道队列信息
 */
public class ChannelMicCoreImpl extends AbstractBaseCore implements MicInfoCore {
    private final static String TAG = "ChannelMicCoreImpl";
    /**
     * 当前麦上第一个用户的信息  现在只用第一个ID 来請求 卡片
     */
    private MicInfo firstMicTopInfo;
    //队列信息的列表
    private List<MicInfo> micQueueList;
    /**
     * Ids of the channel the server last reported; the delayed lookups read them when they run.
     */
    private long topCid;
    private long subCid;
    /**
     * Per-uid info kept from the first time a uid appears in a queue. Later rebuilds never replace
     * an entry and only clear empties the map, so it can hold users no longer on the mic.
     */
    private HashMap<Long, MicInfo> cacheTopInfoMap;
/**
 * Runs the delayed lookups on the main thread.
 */
private SafeHandler handler=new SafeHandler(Looper.getMainLooper());


    public ChannelMicCoreImpl() {
        CoreManager.addClient(this);
        MicInfoProtocol.registerTypes();
        resetFirstMicTopInfo();
        micQueueList = new ArrayList<>();
        cacheTopInfoMap = new HashMap<>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Gives the head a blank entry with an empty name instead of null, so getFirstMicInfo and the
     * uid reads below always have an object.
     */
    private void resetFirstMicTopInfo(){
        firstMicTopInfo = new MicInfo();
        firstMicTopInfo.name = "";

    }


    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase data) {
        // Only this service's packets are handled; any other returns at once.
        if (!data.getAppId().equals(MicInfoProtocol.MicInfoServiceId.SERVICE_ID)) {
            return;
        }
        if (data.getSubAppId().equals(MicInfoProtocol.QueryMicInfoRsp.URI)) {
            MicInfoProtocol.QueryMicInfoRsp rsp = (MicInfoProtocol.QueryMicInfoRsp) data;
            topCid = rsp.topCid.longValue();
            subCid = rsp.subCid.longValue();
            if (rsp.micQueueList.size() > 0) {
                buildMicQueueList(rsp.micQueueList, rsp.nobleInfoMap);
                // The head is the same object as the first list entry, so name edits to that entry
                // also change firstMicTopInfo.
                firstMicTopInfo = micQueueList.get(0);
                // On a query response the card is cleared and requested again, even when the head
                // has not changed.
                CoreManager.getCore(MicCardCore.class).clear();
                CoreManager.getCore(MicCardCore.class).queryMicCard(topCid, subCid, firstMicTopInfo.uid);
                CoreManager.getCore(ProfileCore.class).requestProfile(firstMicTopInfo.uid);
                CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(firstMicTopInfo.uid);
                CoreManager.getCore(ProfileCore.class).queryFansNum(firstMicTopInfo.uid);
                notifyClients(IChannelMicClient.class, "onQueryTopMicInfo",
                        topCid, subCid, firstMicTopInfo);
                notifyClients(IChannelMicClient.class, 
                        "onAudienceQueryTopMicInfo", micQueueList);
                // 添加订阅 上麦的列表
                CoreManager.getChannelController().setMicQueue(toUidList(rsp.micQueueList));
            } else {
                // 服务器这时候返回的队列列表里的数据为空 客户端需要重置给麦卡片和分享使用的麦上信息
                resetFirstMicTopInfo();
                // With an empty queue the head is reset and the card query goes out with the reset
                // head's uid, so card listeners are refreshed too.
                micQueueList.clear();
                CoreManager.getCore(MicCardCore.class).clear();
                CoreManager.getCore(MicCardCore.class).queryMicCard(topCid, subCid, firstMicTopInfo.uid);
                notifyClients(IChannelMicClient.class, "onQueryTopMicInfo",
                        topCid, subCid, firstMicTopInfo);
                notifyClients(IChannelMicClient.class, 
                        "onAudienceQueryTopMicInfo", micQueueList);
            }

            // Logs the whole list only when it has at most 10 entries; otherwise it logs just the
            // size.
            MLogger.info(TAG, "onQueryTopMicInfo rsp.result = " + rsp.result + " topCid = " + topCid
                    + " subCid = " + subCid + " rsp.micQueueList.size = " + rsp.micQueueList.size()
                    + " mMicQueueListInfo =" + (micQueueList.size() > 10 ? micQueueList.size() : micQueueList));
        } else if (data.getSubAppId().equals(MicInfoProtocol.MicInfoNotify.URI)) {
            MicInfoProtocol.MicInfoNotify rsp = (MicInfoProtocol.MicInfoNotify) data;
            topCid = rsp.topCid.longValue();
            subCid = rsp.subCid.longValue();
            if (rsp.micQueueList.size() > 0) {
                // Taken before the rebuild so that a change of head can be detected.
                long oldTopUid = firstMicTopInfo.uid;
                buildMicQueueList(rsp.micQueueList, rsp.nobleInfoMap);
                List<MicInfoProtocol.MicInfoMarshall> subscribeMicQueueList = new LinkedList<>();
                for (int i = 0; i < rsp.micQueueList.size(); i++) {
                    // Reads the cache, which still holds the object from the first time this uid
                    // was seen, possibly with a name learned from channel events.
                    MicInfo micInfo = getMicInfoByUid(rsp.micQueueList.get(i).getUid());
                    if (null != micInfo) {
                        // Copies the cached name into the fresh list entry only when that entry
                        // has no name.
                        fillMissingName(micInfo);
                    }
                    // 列表为空则直接添加。
                    // 不是第一次，而且缓存里的名字id里面匹配到了，
                    // 说明新换的麦上人从频道获取到了名字。无需订阅获取名字。
                    if (null == micInfo || !micInfo.nameFromChannel) {
                        // Uids never seen before, or whose cached name did not come from the
                        // channel, are queued for a name subscription; the others already have a
                        // channel name.
                        subscribeMicQueueList.add(rsp.micQueueList.get(i));
                    }
                }

                firstMicTopInfo = micQueueList.get(0);

                // 是否 新上来一人
                if (oldTopUid != firstMicTopInfo.uid) {
                    // Only a new head triggers lookups; a reorder below the head, or a repeat
                    // notify with the same head, does not.
                    CoreManager.getCore(MicCardCore.class).clear();
                    Random random = new Random();
                    // nextInt(4) gives 0 to 3, so the lookups run 0, 1, 2 or 3 seconds later.
                    int delaySecond = random.nextInt(4);
                    handler.postDelayed(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            // Reads topCid, subCid and firstMicTopInfo when it runs, not when it
                            // was posted, so a later notify within the delay makes it use the
                            // newer head.
                            CoreManager.getCore(MicCardCore.class).queryMicCard(topCid, subCid, firstMicTopInfo.uid);
                            CoreManager.getCore(ProfileCore.class).requestProfile(firstMicTopInfo.uid);
                            CoreManager.getCore(IAttentionFriendCore.class).queryBookAnchorBatch(firstMicTopInfo.uid);
                            CoreManager.getCore(ProfileCore.class).queryFansNum(firstMicTopInfo.uid);
                        }
                    }, delaySecond * 1000);


                    notifyClients(IChannelMicClient.class, 
                            "onMicQueueChanged", topCid, subCid, firstMicTopInfo);
                }
                notifyClients(IChannelMicClient.class, 
                        "onAudienceQueryTopMicInfo", micQueueList);

                // 只把真正 需要订阅 名字的 加入
                if(subscribeMicQueueList.size() > 0) {
                    // 添加订阅 上麦的列表
                    CoreManager.getChannelController().setMicQueue(toUidList(subscribeMicQueueList));
                }
            } else {
                // 服务器这时候返回的队列列表里的数据为空 客户端需要重置给麦卡片和分享使用的麦上信息
                resetFirstMicTopInfo();
                // Same reset as for an empty query response, but listeners get onMicQueueChanged.
                micQueueList.clear();
                CoreManager.getCore(MicCardCore.class).clear();
                CoreManager.getCore(MicCardCore.class).queryMicCard(topCid, subCid, firstMicTopInfo.uid);
                notifyClients(IChannelMicClient.class, 
                        "onMicQueueChanged", topCid, subCid, firstMicTopInfo);
                notifyClients(IChannelMicClient.class, 
                        "onAudienceQueryTopMicInfo", micQueueList);
            }

            MLogger.info(TAG, "onMicQueueChanged " + " topCid = " + topCid
                    + " subCid = " + subCid + " rsp.micQueueList.size = " + rsp.micQueueList.size()
                    + " mMicQueueListInfo =" + (micQueueList.size() > 10 ? micQueueList.size() : micQueueList));
        }
    }


    /**
     * 发送查询麦的详细信息请求。
     *
     * @param channelId    频道ID
     * @param subChannelId 子频道ID
     */
    @Override
    public void updateChannel(long channelId, long subChannelId, int size) {
        MLogger.info(TAG, "channel queryTopMicInfo request size = " + size + " topCid = " 
                + channelId + " subCid = " + subChannelId);
        // A request goes out only when both ids are nonzero; otherwise the call only logs.
        if (0 != channelId && 0 != subChannelId) {
            MicInfoProtocol.QueryMicInfoReq req = new MicInfoProtocol.QueryMicInfoReq();
            req.topCid = Uint32.toUInt(channelId);
            req.subCid = Uint32.toUInt(subChannelId);
            req.size = Uint32.toUInt(size);

            CoreManager.getEntCore().send(req, new DefaultRetryPolicy(5000, 2, 0.5F));
        }
    }


    @Override
    public List<MicInfo> getMicInfoList() {
        // Returns the internal list itself, so callers see later rebuilds and name or speaking
        // edits.
        return null != micQueueList ? micQueueList : new ArrayList<MicInfo>();
    }

    /**
     * 名字和缓存里的不一样的，就更新列表和缓存中的名字。
     */
    private void updateSingleMicInfo(MicInfo micInfo) {
        if (null != micInfo) {
            //如果名字不一样,则更新缓存里的名字。
            MicInfo cacheTopInfo = cacheTopInfoMap.get(micInfo.uid);
            // The cache is touched only when both names are non-null. An empty incoming name still
            // marks the entry as channel-sourced but keeps the old name.
            if (null != cacheTopInfo && null != cacheTopInfo.name && null != micInfo.name) {
                if (!cacheTopInfo.name.equals(micInfo.name) && !TextUtils.isEmpty(micInfo.name)) {
                    cacheTopInfo.name = micInfo.name;
                }
                cacheTopInfo.nameFromChannel = true;
                cacheTopInfoMap.put(cacheTopInfo.uid, cacheTopInfo);
                MLogger.debug(TAG, "changeMicQueueListInfo: hashMapLinkedLis cacheTopInfo.uid = " 
                        + cacheTopInfo.uid + " cacheTopInfo.name = " + cacheTopInfo.name);
            }
            if (null != micQueueList && micQueueList.size() > 0) {
                // Computed before the list edit below, because firstMicTopInfo is usually the
                // list's first entry itself; after the edit the names would already match and the
                // change would be missed. Example: head uid 7 named "a" and incoming "b" give true
                // here, and then the list edit sets both to "b".
                boolean topNameChanged = firstMicTopInfo.uid == micInfo.uid && null != micInfo.name
                        && !micInfo.name.equals(firstMicTopInfo.name);
                //如果名字不一样，就替换列表里的name,然后更新UI
                if (micQueueList.contains(micInfo)) {
                    // Matching relies on MicInfo equality between this probe, which carries only
                    // uid and name, and the stored entry.
                    if (null != micInfo.name) {
                        // The entry is marked channel-sourced even for an empty name, but the name
                        // is set and listeners are told only for a nonempty one.
                        micQueueList.get(micQueueList.indexOf(micInfo)).nameFromChannel = true;
                        if (!TextUtils.isEmpty(micInfo.name)) {
                            micQueueList.get(micQueueList.indexOf(micInfo)).name = micInfo.name;
                            notifyClients(IChannelMicClient.class, 
                                    "onAudienceQueryTopMicInfo", micQueueList);
                        }
                    }
                }

                //替换上麦列表的第一个用户 ，并通知UI更新第一个用户的名称
                if (firstMicTopInfo.uid == micInfo.uid) {
                    if (topNameChanged) {
                        if (!TextUtils.isEmpty(micInfo.name)) {
                            // Often a no-op, because the list edit above already changed this
                            // shared object, but head listeners are still notified.
                            firstMicTopInfo.name = micInfo.name;
                            MLogger.info(TAG, "changeMicQueueListInfo: onUpdateTopMicInfoNickName " +
                                    "firstMicTopInfo.name = " + firstMicTopInfo.name);
                            notifyClients(IChannelMicClient.class, 
                                    "onUpdateTopMicInfoNickName", topCid, subCid, firstMicTopInfo);
                        }
                    }
                }
            } else {
                MLogger.info(TAG, "mMicQueueListInfo is null or size is 0");
            }
        }
    }


    /**
     * 判断几个User名字是否需要更新
     */
    private void updateMicInfoList(List<MicInfo> micInfoList) {
        if (null != micQueueList && micQueueList.size() > 0
                && micInfoList != null && micInfoList.size() > 0) {
            // Saved before the loop for the same reason as topNameChanged in updateSingleMicInfo:
            // the loop may rename the shared head object.
            String oldTopName = null != firstMicTopInfo ? firstMicTopInfo.name : null;
            boolean refresh = false;
            for (MicInfo micInfo : micInfoList) {
                if (null != micInfo) {
                    //如果名字不一样,则更新缓存里的名字。
                    MicInfo cacheTopInfo = cacheTopInfoMap.get(micInfo.uid);
                    if (cacheTopInfo != null && null != cacheTopInfo.name && null != micInfo.name) {
                        // Unlike updateSingleMicInfo, this has no empty-name check; its caller
                        // onQueryCurrentChannelUserInfo already drops empty names.
                        if (!cacheTopInfo.name.equals(micInfo.name)) {
                            cacheTopInfo.name = micInfo.name;
                        }
                        cacheTopInfo.nameFromChannel = true;
                        cacheTopInfoMap.put(cacheTopInfo.uid, cacheTopInfo);
                        MLogger.debug(TAG, "changeMicQueueListInfo: hashMapLinkedList " +
                                "cacheTopInfo.uid = " + cacheTopInfo.uid + " cacheTopInfo.name = " 
                                + cacheTopInfo.name);
                    }
                    //如果名字不一样，就替换列表里的name,然后更新UI
                    if (micQueueList.contains(micInfo)) {
                        if (null != micInfo.name) {
                            micQueueList.get(micQueueList.indexOf(micInfo)).nameFromChannel = true;
                            if (!TextUtils.isEmpty(micInfo.name)) {
                                micQueueList.get(micQueueList.indexOf(micInfo)).name = micInfo.name;
                                refresh = true;
                            }
                        }
                    }
                }
            }
            // Queue listeners are told once for the whole batch, and only if some name was set.
            if (refresh) {
                notifyClients(IChannelMicClient.class, "onAudienceQueryTopMicInfo", micQueueList);
            }
            //替换上麦列表的第一个用户 ，并通知UI更新第一个用户的名称
            if (micQueueList.size() > 0 && null != firstMicTopInfo
                    && firstMicTopInfo.uid == micQueueList.get(0).uid
                    && !TextUtils.equals(oldTopName, micQueueList.get(0).name)) {
                // Reached when the head's name differs from the one saved before the loop,
                // compared null-safely by TextUtils.equals.
                firstMicTopInfo.name = micQueueList.get(0).name;
                MLogger.info(TAG, "changeMicQueueListInfo: onUpdateTopMicInfoNickName " +
                        "firstMicTopInfo.name = " + firstMicTopInfo.name);
                notifyClients(IChannelMicClient.class, 
                        "onUpdateTopMicInfoNickName", topCid, subCid, firstMicTopInfo);
            }
        } else {
            MLogger.debug(TAG, " mMicQueueListInfo is null or size is 0");
        }
    }


    /**
     * 清除自己的信息
     */
    @Override
    public void clear() {
        // Resets the head, the queue, the cache and the channel ids, then clears the mic channel
        // core.
        resetFirstMicTopInfo();
        micQueueList.clear();
        cacheTopInfoMap.clear();
        topCid = 0;
        subCid = 0;
        IMicChannelCore micChannelCore = CoreManager.getCore(IMicChannelCore.class);
        micChannelCore.clear();
    }

    /**
     * 构造当前麦上用户的信息队列
     *
     * @param micListInfo types MicInfoMarshall
     */
    private void buildMicQueueList(LinkedList<MicInfoProtocol.MicInfoMarshall> micListInfo,
                                   Map<String, MicInfoProtocol.NobleInfoStruct> nobleMap) {
        // Rebuilds from scratch. Each entry is a new MicInfo, so objects from an earlier build
        // leave the list.
        micQueueList.clear();
        for (MicInfoProtocol.MicInfoMarshall micInfo : micListInfo) {
            MicInfo info = new MicInfo();
            info.uid = micInfo.getUid();
            info.name = micInfo.getNickName();
            MicInfoProtocol.NobleInfoStruct nobleInfoStruct = nobleMap.get(String.valueOf(info.uid));
            // Speaking state, the noble fields and the channel name are set only when the uid has
            // a nonempty noble map; otherwise the entry keeps just uid and nickname.
            if (null != nobleInfoStruct && !EmptyUtils.empty(nobleInfoStruct.nobleInfoStructMap)) {
                LongSparseArray<Integer> speakMap = CoreManager.getCore(MediaStreamStore.class)
                        .getStreamStateMap();
                if (null != speakMap && speakMap.size() > 0) {
                    // A stream state of 1 means speaking; a uid missing from the map defaults to
                    // 0, which means not speaking.
                    info.speaking = speakMap.get(info.uid, 0).intValue() == 1;
                } else {
                    info.speaking = false;
                }
                // The noble map's name replaces the nickname when the key is present.
                String nobleName = nobleInfoStruct.nobleInfoStructMap.get(AudienceProtocol.OnlineUserKey.NAME_KEY);
                if (null != nobleName) {
                    info.name = nobleName;
                }
                info.nobleLevel = parseInt(nobleInfoStruct.nobleInfoStructMap.get(AudienceProtocol.OnlineUserKey.NOBLE_LEVEL_KEY));
                info.extra5 = parseInt(nobleInfoStruct.nobleInfoStructMap.get(AudienceProtocol.OnlineUserKey.EXTRA_KEY_5));
                info.extra6 = parseInt(nobleInfoStruct.nobleInfoStructMap.get(AudienceProtocol.OnlineUserKey.EXTRA_KEY_6));
                info.extra7 = nobleInfoStruct.nobleInfoStructMap.get(AudienceProtocol.OnlineUserKey.EXTRA_KEY_7);
                info.isAnchor = parseInt(nobleInfoStruct.nobleInfoStructMap.get(AudienceProtocol.OnlineUserKey.IS_ANCHOR_KEY));

                // 首先 看在 当前频道列表中 有没有
                ChannelUserInfo cacheInfo = CoreManager.getChannelController().getChannelUserInfo(info.uid);
                // A nonempty name from the channel's user list overrides both the nickname and the
                // noble name, and marks the entry as channel-sourced.
                if (null != cacheInfo && !TextUtils.isEmpty(cacheInfo.name)) {
                    info.name = cacheInfo.name;
                    info.nameFromChannel = true;
                }
            }
            // The first object seen for a uid stays in the cache, shared with that build's list
            // entry; later builds leave it alone.
            if (!cacheTopInfoMap.containsKey(info.uid)) {
                cacheTopInfoMap.put(info.uid, info);
            }
            micQueueList.add(info);
        }
    }

    private void fillMissingName(MicInfo micInfo) {
        // Only fills an empty name; a name already in the list entry is kept.
        if (micQueueList.contains(micInfo)
                && TextUtils.isEmpty(micQueueList.get(micQueueList.indexOf(micInfo)).name)) {
            micQueueList.get(micQueueList.indexOf(micInfo)).name = micInfo.name;
        }
    }

    /**
     * 根据uid 获取到 麦上的详细信息
     */
    @Override
    public MicInfo getMicInfoByUid(Long uid) {
        // Reads only the cache, so it can return info for a uid that is no longer in the queue.
        if (null != uid && null != cacheTopInfoMap && cacheTopInfoMap.size() > 0) {
            if (cacheTopInfoMap.containsKey(uid)) {
                return cacheTopInfoMap.get(uid);
            }
        }
        return null;
    }


    private List<Long> toUidList(List<MicInfoProtocol.MicInfoMarshall> list) {
        List<Long> uidlist = new LinkedList<>();
        for (MicInfoProtocol.MicInfoMarshall m : list) {
            uidlist.add(Long.valueOf(m.uid.longValue()));
        }
        return uidlist;
    }

    private int parseInt(String i) {
        // Null or empty text gives 0. So does text that fails to parse, such as "12a", after the
        // error is logged.
        if (null == i || i.length() == 0) {
            return 0;
        }
        int result = 0;
        try {
            result = Integer.parseInt(i);
        } catch (NumberFormatException e) {
            MLogger.error(TAG, "parseInt error! str = " + i + ", error = " + e.toString());
        }
        return result;
    }

    private long parseLong(String l) {
        if (null == l || l.length() == 0) {
            return 0;
        }
        long result = 0;
        try {
            result = Long.parseLong(l);
        } catch (NumberFormatException e) {
            MLogger.error(TAG, "parseInt error! str = " + l + ", error = " + e.toString());
        }
        return result;
    }


    /**
     * 更新当前频道用户信息
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChangeCurrentChannelUserInfo(ChannelUserInfo channelUserInfo) {
        // Ignores updates while the queue is empty, and any update without a positive user id or
        // without a name.
        if (micQueueList.size() > 0 && null != channelUserInfo && channelUserInfo.userId > 0
                && !TextUtils.isEmpty(channelUserInfo.name)) {
            MicInfo micInfo = new MicInfo();
            micInfo.name = channelUserInfo.name;
            micInfo.uid = channelUserInfo.userId;
            //单个信息更新
            updateSingleMicInfo(micInfo);
        }
    }


    /**
     * 更新多个用户信息
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onQueryCurrentChannelUserInfo(List<ChannelUserInfo> channelUserInfos) {
        if (!EmptyUtils.empty(channelUserInfos)) {
            //批量信息
            if (micQueueList.size() > 0) {
                List<MicInfo> micInfos = new ArrayList<>();
                for (ChannelUserInfo channelUserInfo : channelUserInfos) {
                    // Users without a name are dropped here, which updateMicInfoList relies on.
                    if (!TextUtils.isEmpty(channelUserInfo.name)) {
                        MicInfo micInfo = new MicInfo();
                        micInfo.name = channelUserInfo.name;
                        micInfo.uid = channelUserInfo.userId;
                        micInfos.add(micInfo);
                    }
                }
                updateMicInfoList(micInfos);
            }
        }
    }

    /**
     * 更新上麦列表的状态
     */
    @Override
    public void updateQueue(long uid, int speak) {
        // A probe with only the uid, matched against the cache by key and against the list through
        // MicInfo equality.
        MicInfo micInfo = new MicInfo();
        micInfo.uid = uid;
        if (cacheTopInfoMap.containsKey(micInfo.uid)) {
            // After a rebuild the cache and the list can hold different objects for one uid, so
            // both are set. A speak value of 1 means speaking, and any other value means not
            // speaking.
            cacheTopInfoMap.get(micInfo.uid).speaking = (speak == 1);
        }

        if (micQueueList.size() > 0 && micQueueList.contains(micInfo)) {
            micQueueList.get(micQueueList.indexOf(micInfo)).speaking = (speak == 1);
            MLogger.debug(TAG, "updateChannelMicDetailedInfoSpeakState uid = "  
                    + uid + " speak = " + speak);

            // Listeners are told only when the uid is in the queue.
            notifyClients(IChannelMicClient.class, "onAudienceQueryTopMicInfo", micQueueList);
        }
    }

    /**
     * 获取当前频道第一个麦上用户的信息。
     */
    @Override
    public MicInfo getFirstMicInfo() {
        MicInfo topMicInfo = null;
        // Prefers the live list head, then the stored head, then a fresh blank object.
        if (null != micQueueList && micQueueList.size() > 0) {
            topMicInfo = micQueueList.get(0);
        } else {
            topMicInfo = firstMicTopInfo;
        }
        if (null == topMicInfo) {
            topMicInfo = new MicInfo();
        }
        // A null name becomes an empty string on the returned object itself, which may be the
        // stored head.
        if (null == topMicInfo.name) {
            topMicInfo.name = "";
        }
        return topMicInfo;
    }

}
