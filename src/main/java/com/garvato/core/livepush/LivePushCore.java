/*
 * Declares the live-push service: a paged request for a user's live subscription list plus a
 * cached read of the reply, a queue of subscriptions that are added and then polled for on-screen
 * notices, flags for notice visibility, request enablement and pending animation, a notice
 * animation callback, and a stored time value next to a request for time config.
 */
package com.garvato.core.livepush;

import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.livenotice.uicore.NoticeCallback;
import com.garvato.core.CoreMarker;

import java.util.LinkedList;
import java.util.List;

public interface LivePushCore extends CoreMarker {

    void sendLivePushListRequest(long uid, int startIndex, int size);

    List<SubscriptionInfo> getSubscriptionsForUser(long uid);

    SubscriptionInfo pollSubscription();

    LinkedList<SubscriptionInfo> getSubscriptionQueue();

    boolean isNoticeShowing();

    void setNoticeShowing(boolean isShow);

    /**
     * In LivePushCoreImpl this writes the same flag as setNoticeShowing, so the two setters behave
     * identically there.
     */
    void setNoticeShowingState(boolean showing);

    void clearSubscriptions();

    void addSubscription(SubscriptionInfo info);

    void setAnimationListener(NoticeCallback listener);

    void clearAnimationListener();

    void setNoticeRequestEnabled(boolean enabled);

    boolean isNoticeRequestEnabled();

    void sendNoticeRequest();

    void removeNoticeRequest();

    void requestTimeConfig();

    void setTime(long time);

    long getTime();

    void setAnimationPending(boolean pending);

    boolean isAnimationPending();

}
