/*
 * Requests users' link state and runs two periodic tasks on ScheduledTaskExecutor: a subscription
 * poll every 250 seconds and a link-state poll every minute over watched user IDs. Requests go
 * through the IM module when IM is logged in. For anonymous logins they are encoded with
 * MessageCodec and sent as service data. Results arrive through the IM handler's message
 * callbacks, or through onReceiveSvcData decoding UserChannelInfo packets. Both paths notify
 * IDirectSeedingRoomStatusClient under onImGetUserLinkStateRes. Each poll reposts itself only
 * while its task field is non-null.
 */
package com.garvato.core.foundation;

import android.os.Looper;

import com.im.outlet.ImModuleManager;
import com.im.outlet.MessageCodec;
import com.im.outlet.imchat.ImChatSyncSender;
import com.im.outlet.user.UserRequests;
import com.im.protobase.ProtoPacket;
import com.im.protocol.base.Messages;
import com.yy.mobile.YYHandler;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImIdGenerator;
import com.garvato.core.utils.SvcUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 这里 IM 没有分开，所有在这里一起发送。
 */
public class DirectSeedingRoomStatusCore extends AbstractBaseCore implements DirectSeedingRoomStatus {

    public DirectSeedingRoomStatusCore() {
        CoreManager.addClient(this);
        // handler is a field initializer, and field initializers run before the constructor body,
        // so it is already built here.
        ImModuleManager.addHandler(handler);
    }

    private static final String TAG = "DirectSeedingRoomStatusImpl";

    /**
     * 250000 ms, that is 250 seconds, between subscription polls.
     */
    private static final int SUB_POLL_INTERVAL_MS = 250000;
    private static final int LINK_POLL_INTERVAL_MS = 1 * 60 * 1000;//1分钟
    private volatile ScheduledTaskExecutor linkPollTask;
    private volatile ScheduledTaskExecutor subscriptionTask;
    /**
     * Watched IDs that are not friends. As a set, adding an ID twice keeps one entry. The link
     * poll copies it before each request.
     */
    private Set<Long> pendingUids = new HashSet<>();

    @Override
    public void requestUserLinkState(List<Long> uids) {
        // A null or empty list sends nothing. With neither IM login nor anonymous login, nothing
        // is sent either.
        if (uids != null && uids.size() > 0) {
            int taskId = (int) ImIdGenerator.getInstance().nextId();
            MLogger.info(TAG, " getUserLinkmanState uIds.size=" + uids.size() + " taskId=" + taskId);
            if (CoreManager.getImLoginCore().isImLogined()){
                UserRequests.requestUserLinkmanState((int) ImIdGenerator.getInstance().nextId(), uids);
            } else if (CoreManager.getAuthCore().isAnoymousLogined()){
                MessageCodec.UidTaskRequest request = new MessageCodec.UidTaskRequest(CoreManager.getAuthCore().getAnoymousUid(), (int) ImIdGenerator.getInstance().nextId(), uids);
                // Sent as service data on URI CONFIG_VERSION, the same URI onReceiveSvcData checks
                // for UserChannelInfo packets.
                SvcUtils.sendData(MessageCodec.encode(request), UriConfig.CONFIG_VERSION, 0);
            }
        }
    }

    private boolean subscribed = false;

    @Override
    public void startSubscription() {
        // The flag makes repeated calls no-ops until stopSubscription clears it. The first poll
        // runs one interval after starting, not immediately.
        if (!subscribed) {
            subscribed = true;
            if (subscriptionTask == null) {
                subscriptionTask = ScheduledTaskExecutor.getInstance();
            }
            if (subscriptionTask != null) {
                subscriptionTask.removeCallbacks(subscriptionRunnable);
                subscriptionTask.postDelayed(subscriptionRunnable, SUB_POLL_INTERVAL_MS);
            }
        }
    }


    @Override
    public void stopSubscription() {
        // Nulling the task field stops reposting: a run already posted still executes once, then
        // sees the null and does not post again.
        subscriptionTask = null;
        subscribed = false;
    }


    @Override
    public void addWatchedUids(List<Long> uids) {
        // Friends are never added. startLinkPoll is called whenever the set is non-empty
        // afterwards, even if this call added no new ID.
        if (uids.size() > 0) {
            for (int i = 0; i < uids.size(); i++) {
                if(!CoreManager.getCore(IImFriendCore.class).isFriend(uids.get(i))) {
                    pendingUids.add(uids.get(i));
                }
            }

            if (pendingUids.size() > 0) {
                startLinkPoll();
            }
        }
    }


    @Override
    public void removeWatchedUids(List<Long> uids) {
        if (uids != null && uids.size() > 0) {
            for (int i = 0; i < uids.size(); i++) {
                pendingUids.remove(uids.get(i));
            }
            if (pendingUids.size() == 0) {
                // Emptying the set ends the link poll after its next run, since the runnable
                // reposts only while linkPollTask is non-null.
                linkPollTask = null;
            }
        }
    }

    private void startLinkPoll() {
        if (linkPollTask == null) {
            linkPollTask = ScheduledTaskExecutor.getInstance();
        }
        if (linkPollTask != null) {
            linkPollTask.removeCallbacks(linkStatePollRunnable);
            // The first request goes out one minute after the poll starts.
            linkPollTask.postDelayed(linkStatePollRunnable, LINK_POLL_INTERVAL_MS);
        }
    }

    private Runnable linkStatePollRunnable = new Runnable() {
        @Override
        public void run() {
            if (pendingUids != null && pendingUids.size() > 0) {
                // Copied into a list because requestUserLinkState takes a List.
                ArrayList<Long> items = new ArrayList<>(pendingUids);
                requestUserLinkState(items);
            }
            if (linkPollTask != null) {
                linkPollTask.postDelayed(linkStatePollRunnable, LINK_POLL_INTERVAL_MS);
            }
        }
    };


    private Runnable subscriptionRunnable = new Runnable() {
        @Override
        public void run() {
            // 里面的IM 一起调了
            MLogger.info(TAG, " mSubRunnable ");
            // Logged-in users poll the unread IM message count. Otherwise a task-ID message is
            // encoded and sent as service data on URI CONFIG_VERSION.
            if (CoreManager.getAuthCore().isLogined()) {
                ImChatSyncSender.requestUnreadImMsgCount();
            } else {
                SvcUtils.sendData(MessageCodec.encode(new MessageCodec.TaskIdMessage(ImIdGenerator.getInstance().nextId())),
                        UriConfig.CONFIG_VERSION, 0);
            }
            if (subscriptionTask != null) {
                subscriptionTask.postDelayed(subscriptionRunnable, SUB_POLL_INTERVAL_MS);
            }
        }
    };



    private YYHandler handler = new YYHandler(Looper.getMainLooper()) {

        // Handles the reply to a link-state request: it logs up to three entries, then notifies
        // clients.
        @YYHandler.MessageHandler(message = 0xa446)
        public void onImGetUserLinkStateRes(int tid,
                                            Map<Long, Messages.ProfileUpdate> profileUpdates,
                                            String extendLinkInfo) {
            if (profileUpdates != null && profileUpdates.size() > 0) {
                logLinkStates(profileUpdates);
                notifyClients(IDirectSeedingRoomStatusClient.class, "onImGetUserLinkStateRes", profileUpdates, extendLinkInfo);
            }
        }

        @YYHandler.MessageHandler(message = 0xa447)
        public void onImUserLinkStateNotify(Map<Long, Messages.ProfileUpdate> profileUpdates,
                                            String extendLinkInfo) {
            if (profileUpdates != null && profileUpdates.size() > 0) {
                // Forwarded under the same client method name as request replies, but without
                // logging.
                notifyClients(IDirectSeedingRoomStatusClient.class, "onImGetUserLinkStateRes", profileUpdates, extendLinkInfo);
            }
        }
    };


    @CoreEvent(clientClass = IEntClient.class)
    public void onReceiveSvcData(int uri, byte[] bytes) {
        if (uri == UriConfig.CONFIG_VERSION) {
            ProtoPacket message = MessageCodec.decode(bytes);
            // Only UserChannelInfo packets are handled; any other decoded type, or a null result,
            // is ignored.
            if (message instanceof MessageCodec.UserChannelInfo) {
                MessageCodec.UserChannelInfo userChannelInfo = (MessageCodec.UserChannelInfo) message;
                if (userChannelInfo != null && userChannelInfo.channelInfos != null
                        && userChannelInfo.channelInfos.size() > 0) {
                    logLinkStates(userChannelInfo.channelInfos);
                    CoreManager.notifyClients(
                            IDirectSeedingRoomStatusClient.class, "onImGetUserLinkStateRes",
                            userChannelInfo.channelInfos, userChannelInfo.context);
                }
                return;
            }
        }
    }


    /**
     * Logs the map size and at most the first three entries in key-set order. The index is
     * incremented before the check, so the fourth pass breaks.
     */
    private void logLinkStates(Map<Long, Messages.ProfileUpdate> userLinkState) {
        MLogger.info(TAG, ">>userLinkState.size=" + userLinkState.size());
        int index = 0;
        for (Long userId : userLinkState.keySet()) {
            ++index;
            if (index > 3) {
                break;
            }
            Messages.ProfileUpdate p = userLinkState.get(userId);
            MLogger.info(TAG, "userID=" + userId + ",Title =" + p.mTitle + ",type=" + p.mType);
        }
    }
}
