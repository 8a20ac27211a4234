/*
 * Fetches a user's live subscription list over the ent protocol and caches it, and keeps a queue
 * of subscriptions waiting to be shown as notices. A list request goes out through sendEntRequest,
 * and the reply comes back through the onReceive event. handleListResponse turns each protocol
 * entry into a SubscriptionInfo, rebuilds the cache and broadcasts onQueryLivePushList to
 * ILivePushClient listeners. The notice queue is filled by addSubscription and drained by
 * pollSubscription under the object lock; a registered NoticeCallback is poked on each insertion.
 * Logout and kick-off clear the cache and the queue, and time config is fetched through
 * ConfigService and forwarded to clients.
 */
package com.garvato.core.livepush;

import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.livenotice.uicore.NoticeCallback;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.ConfigListener;
import com.garvato.core.config.ConfigService;
import com.garvato.core.config.model.LiveNoticeConfig;
import com.garvato.core.ent.IEntClient;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LivePushCoreImpl extends AbstractBaseCore implements LivePushCore {

    private static String TAG = "LivePushCoreImpl";

    /**
     * Set by setAnimationListener; while it is non-null, each queued subscription triggers
     * onAddLiveNoticeData and handleNoticeAction.
     */
    private NoticeCallback animationListener;

    private boolean noticeShowing;
    private boolean noticeRequestEnabled;
    private LinkedList<SubscriptionInfo> pendingSubscriptions;
    /**
     * Notices waiting to be shown. Entries are inserted at the head and polled from the head, so
     * the most recently added entry comes out first.
     */
    private LinkedList<SubscriptionInfo> subscriptionQueue;
    private boolean animationPending;
    private List<SubscriptionInfo> cachedSubscriptions;
    /**
     * Copy of the cache as it stood before the last non-empty response replaced it.
     */
    private List<SubscriptionInfo> previousSubscriptions;
    private long time;

    public LivePushCoreImpl() {
        this.cachedSubscriptions = new ArrayList<>();
        this.previousSubscriptions = new ArrayList<>();
        this.subscriptionQueue = new LinkedList<>();
        this.noticeShowing = false;
        this.noticeRequestEnabled = true;
        // Stays -1 until setTime stores a value.
        this.time = -1L;
        this.pendingSubscriptions = new LinkedList<>();
        // Adds this core as a client of CoreManager; the @CoreEvent handlers below for ent
        // responses, logout and kick-off are attached through this registration.
        CoreManager.addClient(this);
        // Registers the list request and response types before any request can be sent from this
        // core.
        LivePushResultProtocol.registerProtocols();
        this.animationPending = false;
    }

    @Override
    public void sendLivePushListRequest(final long uid, int startIndex, int size) {
        MLogger.info(this, "onLivePushList.. " + startIndex + " size " + size);
        // The reply does not come back as a return value; it arrives later through onReceive and
        // is then broadcast to clients.
        LivePushResultProtocol.LivePushListRequest pushReq = new LivePushResultProtocol.LivePushListRequest();
        pushReq.fromUid = new Uint32(uid);
        pushReq.startIndex = new Uint32(startIndex);
        pushReq.count = new Uint32(size);
        pushReq.extendInfo.put("NotLimit", "1");
        this.sendEntRequest(pushReq);
    }

    @Override
    public List<SubscriptionInfo> getSubscriptionsForUser(final long uid) {
        MLogger.info(this, "getLivePushCache... " + uid);
        // Only a uid equal to the current auth user id gets the cache. Any other uid returns null,
        // and no request is sent for it.
        boolean isLogin = uid == CoreManager.getCore(IAuthCore.class).getUserId();
        if (isLogin) {
            return this.getCachedSubscriptionList();
        }
        return null;
    }

    @Override
    public SubscriptionInfo pollSubscription() {
        return this.pollQueuedSubscription();
    }

    @Override
    public LinkedList<SubscriptionInfo> getSubscriptionQueue() {
        return this.getSynchronizedQueue();
    }

    @Override
    public boolean isNoticeShowing() {
        return this.noticeShowing;
    }

    @Override
    public void setNoticeShowing(final boolean isShow) {
        this.noticeShowing = isShow;
    }

    @Override
    public void setNoticeShowingState(final boolean showing) {
        this.noticeShowing = showing;
    }

    @Override
    public void clearSubscriptions() {
        this.resetNoticeQueue();
    }

    @Override
    public void addSubscription(final SubscriptionInfo info) {
        // Null entries are dropped here, and queueSubscription drops them again.
        if (info != null) {
            this.queueSubscription(info);
        }
    }

    @Override
    public void setAnimationListener(final NoticeCallback listener) {
        this.storeAnimationListener(listener);
    }

    @Override
    public void clearAnimationListener() {
        if (this.animationListener != null) {
            this.animationListener = null;
        }
    }

    @Override
    public void setAnimationPending(final boolean pending) {
        this.animationPending = pending;
    }

    @Override
    public boolean isAnimationPending() {
        return this.animationPending;
    }

    private void storeAnimationListener(final NoticeCallback listener) {
        this.animationListener = listener;
    }

    public synchronized List<SubscriptionInfo> getCachedSubscriptionList() {
        // Returns the cache list object itself whenever it is non-null, including when it is
        // empty, so callers see later changes made by handleListResponse.
        if (this.cachedSubscriptions != null && this.cachedSubscriptions.size() >= 0) {
            return this.cachedSubscriptions;
        }
        return null;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(final com.garvato.core.ent.protos.ProtoHeaderBase response) {
        // Only responses whose app id is the live-push service id and whose sub id is the response
        // URI are handled; all other ent traffic is ignored here.
        if (response.getAppId().equals(LivePushResultProtocol.ServiceIds.serviceId) && response.getSubAppId().equals(LivePushResultProtocol.LivePushListResponse.uri)) {

            MLogger.debug("LivePushCoreImpl ", "onReceive ");
            this.handleListResponse((LivePushResultProtocol.LivePushListResponse) response);
        }
    }

    private void handleListResponse(final LivePushResultProtocol.LivePushListResponse pushRes) {
        // A non-empty list replaces the cache. The old contents are saved to previousSubscriptions
        // first, but only when the cache held entries.
        if (pushRes.liveList != null && pushRes.liveList.size() > 0) {
            if (this.cachedSubscriptions != null && this.cachedSubscriptions.size() > 0) {
                this.previousSubscriptions.clear();
                this.previousSubscriptions.addAll(this.cachedSubscriptions);
                this.cachedSubscriptions.clear();
            }
            // Numeric values arrive as strings and are parsed here; for example, an anchorId of
            // "12345" becomes a liveId of 12345.
            for (final LivePushResultProtocol.LivePushListInfo info : pushRes.liveList ){
                final SubscriptionInfo subscription = new SubscriptionInfo();
                subscription.liveId = Long.parseLong(info.anchorId);
                subscription.sid = Long.parseLong(info.topCid);
                subscription.ssid = Long.parseLong(info.subCid);
                // Cover and anchor name fall back to "" when null, while title and stage name are
                // left at the SubscriptionInfo defaults.
                if (info.livecover != null) {
                    subscription.thumb = info.livecover;
                }else {
                    subscription.thumb = "";
                }
                if (info.anchorName != null) {
                    subscription.liveName = info.anchorName;
                }else {
                    subscription.liveName = "";
                }
                subscription.liveTime = Integer.parseInt(info.livetime);
                subscription.start = Long.parseLong(info.liveBegTime);
                subscription.users = Integer.parseInt(info.livingUsers);
                subscription.liveSource = Integer.parseInt(info.livetype);
                if (info.title != null) {
                    subscription.liveDesc = info.title;
                }
                if (info.anchorStName != null) {
                    subscription.stageName = info.anchorStName;
                }
                subscription.templateId = info.templateid;
                subscription.anchorAuthV = info.anchorAuthV;
                this.cachedSubscriptions.add(subscription);
            }
            // Clients receive the response's result code and paging counts together with the
            // rebuilt cache list.
            this.notifyClients(ILivePushClient.class, "onQueryLivePushList", pushRes.resultCode.intValue(), pushRes.startIndex.intValue(), pushRes.totalCount.intValue(), pushRes.count.intValue(), this.cachedSubscriptions, pushRes.uid.longValue());
        } else {
            // A null or empty list clears the cache, and clients still receive onQueryLivePushList
            // with the now-empty list.
            if (this.cachedSubscriptions != null && this.cachedSubscriptions.size() >= 0) {
                this.cachedSubscriptions.clear();
            }
            this.notifyClients(ILivePushClient.class, "onQueryLivePushList", pushRes.resultCode.intValue(), pushRes.startIndex.intValue(), pushRes.totalCount.intValue(), pushRes.count.intValue(), this.cachedSubscriptions, pushRes.uid.longValue());
        }
    }

    private synchronized void queueSubscription(final SubscriptionInfo info) {
        if (info != null) {
            // offerFirst pushes onto the head, and pollQueuedSubscription takes from the head:
            // adding A and then B makes B come out first.
            this.subscriptionQueue.offerFirst(info);
            MLogger.debug("LivePushCoreImpl ", "addLiveNoticeData ILiveNoticeingAnimationListener is " + this.getString());
            // Without a listener the entry just waits in the queue. With one, clients get
            // onAddLiveNoticeData and the listener's handleNoticeAction runs at once.
            if (this.animationListener != null) {
                this.notifyClients(ILivePushClient.class, "onAddLiveNoticeData", new Object[0]);
                this.animationListener.handleNoticeAction();
            }
        }
    }

    /**
     * Only feeds the debug log line in queueSubscription.
     */
    public String getString() {
        if (this.animationListener != null) {
            return "ILiveNoticeingAnimationListener not is null";
        }
        return "ILiveNoticeingAnimationListener listener is null";
    }

    private synchronized SubscriptionInfo pollQueuedSubscription() {
        SubscriptionInfo subscription = null;
        // The constructor creates the queue, so this branch runs and polls. LinkedList.poll
        // returns null on an empty queue; the fresh SubscriptionInfo branch applies only to a null
        // queue.
        if (this.subscriptionQueue != null && this.subscriptionQueue.size() >= 0) {
            subscription = this.subscriptionQueue.poll();
        } else {
            subscription = new SubscriptionInfo();
        }
        return subscription;
    }

    /**
     * Empties the pending notices and resets noticeShowing, under the same lock as add and poll.
     */
    private synchronized void resetNoticeQueue() {
        if (this.subscriptionQueue != null) {
            this.subscriptionQueue.clear();
            this.noticeShowing = false;
        }
    }

    /**
     * Returns the queue object itself; the lock covers only this read, not what the caller does
     * with the list afterwards.
     */
    public synchronized LinkedList<SubscriptionInfo> getSynchronizedQueue() {
        return this.subscriptionQueue;
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        // Cleanup runs only when the cache has entries. With an empty cache, the notice queue and
        // noticeShowing are left as they are.
        if (this.cachedSubscriptions != null && this.cachedSubscriptions.size() > 0) {
            this.cachedSubscriptions.clear();
            this.resetNoticeQueue();
            this.noticeShowing = false;
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(final byte[] cookie, final int reason) {
        // Same cleanup as onLogout, under the same non-empty-cache condition.
        if (this.cachedSubscriptions != null && this.cachedSubscriptions.size() > 0) {
            this.cachedSubscriptions.clear();
            this.resetNoticeQueue();
            this.noticeShowing = false;
        }
    }

    @Override
    public void setNoticeRequestEnabled(final boolean enabled) {
        this.noticeRequestEnabled = enabled;
    }

    @Override
    public boolean isNoticeRequestEnabled() {
        return this.noticeRequestEnabled;
    }

    @Override
    public void sendNoticeRequest() {
        MLogger.info(this, "reinvokeNoticeReq");
        // Carries no data; it only broadcasts sendNoticeRequest to ILivePushClient listeners.
        this.notifyClients(ILivePushClient.class, "sendNoticeRequest", new Object[0]);
    }

    @Override
    public void removeNoticeRequest() {
        this.notifyClients(ILivePushClient.class, "removeNoticeRequest", new Object[0]);
        MLogger.info(this, "removeNoticeReq");
    }

    @Override
    public void requestTimeConfig() {
        // If a LiveNoticeConfig item already exists, a fresh fetch is requested. Otherwise a new
        // item is obtained, and its listener forwards each change to clients as onGetTimeConfig.
        // The listener is attached only on that second path.
        final ConfigItem configItem = CoreManager.getCore(ConfigService.class).findConfig(LiveNoticeConfig.class);
        if (configItem != null) {
            CoreManager.getCore(ConfigService.class).requestConfig(configItem);
        } else {
            CoreManager.getCore(ConfigService.class).obtainConfig(LiveNoticeConfig.class).setListener(new ConfigListener() {
                @Override
                public void onConfigChanged(final ConfigItem configItem) {
                    MLogger.info(LivePushCoreImpl.TAG, "onUpdate: " + configItem);
                    LivePushCoreImpl.this.notifyClients(ILivePushClient.class, "onGetTimeConfig", configItem);
                }
            });
        }
    }

    @Override
    public void setTime(final long time) {
        // A plain store; this class never reads time itself, and only getTime returns it.
        this.time = time;
    }

    @Override
    public long getTime() {
        return this.time;
    }
}
