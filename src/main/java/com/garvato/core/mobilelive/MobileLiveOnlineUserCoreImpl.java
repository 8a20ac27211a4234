/*
 * Tracks the uids of users in the current channel while a mobile live broadcast runs, keeping them
 * in one insertion-ordered list capped at 400 entries. Channel-link events feed it: a push removes
 * the uids in its uid array and adds those of its user entries, a uid-list update adds users, and
 * leaving the channel clears the list. After a push or an update that is processed, the whole list
 * goes to IMobileLiveChannelOnlineUserClient listeners, and getLiveUids hands out the same list
 * object. The constructor registers the instance with CoreManager.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.OnlineUserListInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelUserInfo;

import java.util.LinkedList;
import java.util.List;

public class MobileLiveOnlineUserCoreImpl extends AbstractBaseCore implements ILiveUidsProvider {

    public final static String TAG = "MobileLiveChannelOnlineUserCoreImpl";

    /**
     * Time of the last accepted push in epoch milliseconds; it starts at 0, so the first push is
     * never dropped for coming too soon.
     */
    private long lastPushTime = 0L;
    /**
     * Oldest uid first; getLiveUids returns this list itself rather than a copy.
     */
    private LinkedList<Long> onlineUids;
    /**
     * 两次推送的最小时间间隔
     */
    private static final int ONLINE_PUSH_INTERVAL_MS = 1000;

    /**
     * 历史的最大存储
     */
    private static final int MAX_UID_HISTORY = 400;
    /**
     * 推送的用户最大量
     */
    private static final int MAX_PUSH_UIDS = 30;
    /**
     * 更新用户的最大量
     */
    private static final int MAX_UPDATE_UIDS = 30;

    public MobileLiveOnlineUserCoreImpl() {

        onlineUids = new LinkedList<Long>();

        CoreManager.addClient(this);
    }

    /**
     * Returns true only when uid was appended, and zero is ignored. Eviction runs before the
     * duplicate check, so a duplicate arriving when the list holds 400 still removes the oldest
     * entry and leaves 399. contains scans the whole list.
     */
    private boolean addOnlineUid(long uid) {
        boolean result = false;
        if (uid != 0) {
            if (onlineUids.size() >= MAX_UID_HISTORY) {
                onlineUids.pop();
            }
            // because onlineUids is ordered, so we have to check whether uid is dup or not.
            if (!onlineUids.contains(uid)) {
                onlineUids.add(uid);
                result = true;
            }
        }

        return result;
    }

    /**
     * 推送
     * @param onlineUserListInfo ：在线用户列表
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onPushOnlineUserList(OnlineUserListInfo onlineUserListInfo) {
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {
            if (onlineUserListInfo == null) {
                return;
            }

            MLogger.debug(TAG, "onPushOnlineUser et.removes = " + EmptyUtils.size(onlineUserListInfo.onlineUids)
                    + " et.updates = " + EmptyUtils.length(onlineUserListInfo.onlineUsers));

            // Example: 50 removals plus 20 updates give 70, which is over 60, so the push is
            // dropped entirely if the previous accepted push was under 1000 ms ago; a push of 60
            // or fewer is always processed.
            long countPush = EmptyUtils.size(onlineUserListInfo.onlineUids)
                    + EmptyUtils.length(onlineUserListInfo.onlineUsers);
            if (System.currentTimeMillis() - lastPushTime < ONLINE_PUSH_INTERVAL_MS && countPush > MAX_PUSH_UIDS + MAX_UPDATE_UIDS) {

                MLogger.debug(TAG, "onPushOnlineUser drop");
                return;
            }

            // Only accepted pushes reset the timer, so during a burst of large pushes one still
            // gets through once 1000 ms have passed since the last accepted push.
            lastPushTime = System.currentTimeMillis();
            if (onlineUserListInfo.onlineUids != null && onlineUserListInfo.onlineUids.length > 0) {
                for (int i = 0; i < onlineUserListInfo.onlineUids.length; i++) {
                    // Only the first 30 removals are applied; with 45, the uids at indexes 30 to
                    // 44 stay in the list.
                    if (i >= MAX_PUSH_UIDS) {
                        // 只取出最大推送用户list 其余的放弃
                        // onPushOnlineUser number too lager, do some compression
                        break;
                    }
                    long uid = onlineUserListInfo.onlineUids[i];
                    onlineUids.remove(Long.valueOf(uid));
                }
            }
            if (onlineUserListInfo.onlineUsers != null && onlineUserListInfo.onlineUsers.length > 0) {
                for (int i = 0; i < onlineUserListInfo.onlineUsers.length; i++) {
                    if (i >= MAX_PUSH_UIDS) {
                        // 只取出最大推送用户list 其余的放弃
                        // onPushOnlineUser number too lager, do some compression
                        break;
                    }
                    // The value is read as a signed int and passed through toUnsignedUid, so a
                    // negative int becomes its unsigned 32-bit value before being added.
                    long uid = onlineUserListInfo.onlineUsers[i].getIntProp(1);
                    addOnlineUid(toUnsignedUid((int) uid));
                }
            }

            notifyClients(IMobileLiveChannelOnlineUserClient.class, "channelOnlineUserNotify", onlineUids);
        }

    }

    /**
     * 离开频道
     *
     * @param channelInfo
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {

        // Clears without checking broadcast state and without notifying listeners.
        onlineUids.clear();
    }


    /**
     * Positive values pass through unchanged; a negative one is masked to its low 32 bits, so -1
     * becomes 4294967295. Zero stays 0, which addOnlineUid then ignores.
     */
    private long toUnsignedUid(int uid) {
        return uid > 0 ? uid : 0x00000000ffffffffL & (long) uid;
    }

    /**
     * 响应频道内用户UID变化
     *
     * @param updates
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onUpdateOnlineUidList(List<ChannelUserInfo> updates) {
        if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting()) {  //判断是否为直播


            // updates must not be null, since both this toString and the loop below dereference
            // it.
            MLogger.debug(TAG, "onUpdateOnlineUidList onUpdateOnlineUidList = " + updates.toString());

            for (ChannelUserInfo userInfo : updates) {
                addOnlineUid(userInfo.userId);
            }

            notifyClients(IMobileLiveChannelOnlineUserClient.class, "channelOnlineUserNotify", onlineUids);
        }
    }

    @Override
    public LinkedList<Long> getLiveUids() {
        // Callers receive the live list, so they see later changes and any change they make alters
        // this core's state.
        return onlineUids;
    }
}
