/*
 * Feeds uids from mic-queue updates into the channel audience in batches of up to 50, filling in
 * profile data where it can. updateMicQueue records the total count and queues uids. When no batch
 * is pending, it builds placeholder AudienceInfo entries for the next batch. It then either
 * flushes at once or asks UserCore for missing profiles under a 20-second timeout. The profile
 * callback or the timeout completes the batch, and flushVirtualUsers hands it to addAudience and
 * re-enters updateMicQueue for the remaining uids. userCache remembers every uid already taken,
 * and leaveCurrentChannel clears all state.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.ui.mic.uicore.IMicChannelCore;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.audience.AudienceInfo;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动直播虚仓用户逻辑
 */
public class MobileLiveVirtualUserCore extends AbstractBaseCore implements MobileLiveMicQueue {

    //用于累积虚仓客户用户
    private Map<Long, AudienceInfo> userCache = new HashMap<>();
    //虚仓全局缓存用户列表
    private Map<Long, AudienceInfo> virtualUserMap = new HashMap<>();
    //界面缓存的在线用户uid
    private List<Long> onlineUserCache = new ArrayList<>();

    /**
     * Number of uids in the outstanding profile request. A response is accepted only when its uid
     * count equals this, and each flush resets it to 0.
     */
    private int pendingQueryCount = 0;
    //last total count passed to setVirtualAudienceCount
    private long lastTotalCount = 0;
    /**
     * 等待查询用户信息Queryid队列
     */
    private List<String> queryTaskIds = new ArrayList<>();

    // query user info timeout
    private static final long QUERY_TIMEOUT_MS = 20 * 1000;
    private static final int BATCH_SIZE = 50;
    //maximum user count in the channel
    public static final int MAX_USER_COUNT = 800;

    private SafeHandler handler = new SafeHandler();

    public MobileLiveVirtualUserCore() {
        CoreManager.addClient(this);
    }

    /**
     * If no profile response arrives within QUERY_TIMEOUT_MS, the batch is flushed with whatever
     * names are set, including the default placeholder name.
     */
    private Runnable queryTimeoutTask = new Runnable() {
        @Override
        public void run() {
            MLogger.info("queryUidTaskTimeout", "queryUidTaskTimeout");
            // timeout will flush whatever data is cached.
            flushVirtualUsers();
        }
    };

    @Override
    public void updateMicQueue(List<Long> addedUserList, long increaseCount, long totalCount) {
        //set virtual audience count
        lastTotalCount = totalCount;
        // Runs on every call, including re-entry from a flush, which passes the last total count.
        CoreManager.getCore(IMicChannelCore.class).setVirtualAudienceCount(totalCount);
        //人数达到上限时不再添加虚仓旁观用户
        if (CoreManager.getCore(IMicChannelCore.class).getAudienceCount() >= MAX_USER_COUNT) {
            // Once the audience reaches MAX_USER_COUNT, queued uids are dropped and no batch
            // starts.
            MLogger.info(this, "query user more than 800");
            onlineUserCache.clear();
        } else {
            //加入界面缓存，每50个一批添加到addAudience
            if (!EmptyUtils.empty(addedUserList)) {
                // At most 800 uids are taken from one call, so a list of 1000 queues only the
                // first 800. The queue can still grow across calls.
                if (addedUserList.size() <= MAX_USER_COUNT) {
                    onlineUserCache.addAll(addedUserList);
                } else {
                    onlineUserCache.addAll(addedUserList.subList(0, MAX_USER_COUNT));
                }
            }
            MLogger.info(this, "addUserList size=" + (addedUserList == null ? "null" : addedUserList.size())
                    + ",mOnlineUserCache=" + onlineUserCache.size() + ",increaseCount=" + increaseCount + ",totalCount=" + totalCount);
            //如果当前虚仓用户为0，且在线用户不为空
            if (virtualUserMap.size() == 0 && onlineUserCache.size() != 0) {
                //开始批量请求数据
                List<Long> noInfoList = new ArrayList<>();
                // A new batch starts only when virtualUserMap is empty, meaning no earlier batch
                // is waiting to flush. Otherwise uids stay queued.
                List<Long> userInfoList = new ArrayList<>();
                if (onlineUserCache.size() > BATCH_SIZE) {
                    userInfoList.addAll(onlineUserCache.subList(0, BATCH_SIZE));
                    // For example, 120 queued uids give a batch of the first 50 and leave 70.
                    // removeAll removes by value, so later duplicates of those 50 uids leave the
                    // queue too.
                    onlineUserCache.removeAll(userInfoList);
                } else {
                    userInfoList.addAll(onlineUserCache);
                    onlineUserCache.clear();
                }
                for (Long uid : userInfoList) {
                    // This placeholder, with its default name, is what gets added if no profile
                    // arrives.
                    AudienceInfo virtualUserInfo = new AudienceInfo();
                    virtualUserInfo.uid = uid;
                    virtualUserInfo.name = "手机新人";
                    UserInfo userInfo = CoreManager.getCore(UserCore.class).getUserInfo(uid);
                    if (userInfo == null) {
                        //只添加非匿名用户的uid
                        if (!CoreManager.getAuthCore().isAnonymousUser(uid) && !userCache.containsKey(uid)) {
                            noInfoList.add(uid);
                        }
                    } else {
                        // A cached profile fills the entry at once.
                        virtualUserInfo.uid = userInfo.userId;
                        virtualUserInfo.name = userInfo.nickName;
                        virtualUserInfo.iconUrl = userInfo.iconUrl;
                    }
                    //防重复添加
                    if (!userCache.containsKey(uid)) {
                        // A uid already in userCache is skipped, so each uid joins the batches at
                        // most once until leaveCurrentChannel clears the cache.
                        virtualUserMap.put(uid, virtualUserInfo);
                        userCache.put(uid, virtualUserInfo);
                    }
                }

                if (!EmptyUtils.empty(noInfoList)) {
                    // The response must carry exactly this many uids to be accepted.
                    pendingQueryCount = noInfoList.size();
                    //请求缺少信息的用户资料
                    String queryId = CoreManager.getCore(UserCore.class).joinUserIds(noInfoList, false);
                    // Ids are kept so that only responses to this core's own requests are handled.
                    // They are cleared only on leaving the channel.
                    queryTaskIds.add(queryId);
                    if (handler != null) {
                        // Restarts the timeout for this batch.
                        handler.removeCallbacks(queryTimeoutTask);
                        handler.postDelayed(queryTimeoutTask, QUERY_TIMEOUT_MS);
                    }
                } else {
                    MLogger.info(this, "addUserList do not need query! mOnlineVirtualUserMap.size=" + virtualUserMap.size());
                    // Every profile is already known, so the batch is flushed at once.
                    flushVirtualUsers();
                }
            }
        }
    }

    /**
     * 提交缓存虚仓数据逻辑
     */
    private void flushVirtualUsers() {
        // Hands the batch to addAudience, then empties the map so the next batch can start.
        ArrayList<AudienceInfo> addList = new ArrayList<>();
        addList.addAll(virtualUserMap.values());
        CoreManager.getCore(IMicChannelCore.class).addAudience(addList);

        virtualUserMap.clear();
        pendingQueryCount = 0;

        //如果缓存尚有未处理分库，则模拟再次调用增量包
        if (!EmptyUtils.empty(onlineUserCache)) {
            // The re-entry repeats batch by batch until the queue is empty, a batch needs a
            // profile request, or the audience limit is reached. For example, 120 new uids whose
            // profiles are all cached flush as 50, 50 and 20 in one call chain.
            MLogger.debug("MobileLiveCoreImpl", "MobileLiveCoreImpl MobileLiveRequestVirtualUserInfoCoreImpl increaseCount = 0  totalCount = 0");
            // Re-enters with null and zero increase to take the next batch, keeping the last total
            // count for setVirtualAudienceCount.
            updateMicQueue(null, 0, lastTotalCount);
        }
    }

    /**
     * 获取了用户基础信息回调
     * 当请求用户数据发生错误仍然调用该接口
     * 判断次数是为了克服多次同时调用问题
     *
     * @param uids
     * @param userInfoList
     * @param bRet
     * @param error
     * @param queryUuid
     */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestBasicUserInfo(List<Long> uids, List<UserInfo> userInfoList, boolean bRet, CoreError error, String queryUuid) {
        // only handle quid from us
        if (queryTaskIds.contains(queryUuid)) {
            // A response is ignored when no batch is waiting, such as after a timeout flush, or
            // when its uid count differs from pendingQueryCount.
            if (EmptyUtils.empty(virtualUserMap) || pendingQueryCount != uids.size()) {
                MLogger.info(this, "onRequestBasicUserInfo is not a virtual user!");
                return;
            }
            if (handler != null) {
                handler.removeCallbacks(queryTimeoutTask);
            }
            // On an error or empty data, the batch is flushed with its placeholder values.
            if (error != null || EmptyUtils.empty(userInfoList) || EmptyUtils.empty(uids)) {
                MLogger.info("onRequestBasicUserInfo", "data is null");
                flushVirtualUsers();
                return;
            }
            for (UserInfo userInfo : userInfoList) {
                // Profiles for uids outside the current batch are ignored.
                AudienceInfo virtualInfo = virtualUserMap.get(userInfo.userId);
                if (virtualInfo != null) {
                    virtualInfo.name = userInfo.nickName;
                    virtualInfo.iconUrl = userInfo.iconUrl;
                }
            }
            MLogger.info(this, "onRequestBasicUserInfo" + " userInfoList.size=" + userInfoList.size() + ",mOnlineVirtualUserMap.size=" + virtualUserMap.size());
            //调用添加
            flushVirtualUsers();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo lastChannelInfo) {
        // Resets every cache and counter so the next channel starts with no known uids.
        virtualUserMap.clear();
        onlineUserCache.clear();
        pendingQueryCount = 0;
        userCache.clear();
        queryTaskIds.clear();
    }
}
