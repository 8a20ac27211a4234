/*
 * Drives the notice about followed hosts who are live. One shared controller registers itself with
 * CoreManager, and its @CoreEvent methods receive login, logout, kick-off, push-list and
 * time-config events. A runnable on a main-looper handler requests the push list at pushIntervalMs
 * and reposts itself until stopped. Each reply is diffed against the previous list to build a
 * highlighted notice text, and clients are told to show it and, later, hide its tips. Logout or
 * kick-off clears the state and stops polling.
 */
package com.yy.mobile.ui.home;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.config.ConfigItem;
import com.garvato.core.config.model.LiveNoticeConfig;
import com.garvato.core.livepush.ILivePushClient;
import com.garvato.core.livepush.LivePushCore;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间关注通知的逻辑控制器
 */
public class LiveNoticeController {

    /**
     * Created by the first getInstance call; later calls return it and ignore their activity
     * argument.
     */
    private static LiveNoticeController instance = null;

    /**
     * Delay in ms before clients are told to hide the notice tips after each notice.
     */
    public static int toastDurationMs = 5000;
    /**
     * Updated by onGetTimeConfig; the runnable reads it at each repost, so a new value applies
     * from the next cycle.
     */
    public static int pushIntervalMs = 1000 * 60 * 2; // default 2 minutes

    /**
     * -1 means no interval config has arrived yet; startPolling and pollNow then request it.
     */
    public static int configuredIntervalMs = -1;
    private static final int MINUTE_MS = 1000 * 60;

    /**
     * Set to 1 whenever a notice is built and reset to 0 on logout or kick-off.
     */
    private int liveCount = 0;
    private int subCount = 0;
    /**
     * The previous push-list reply, used to find hosts that are newly live.
     */
    private List<SubscriptionInfo> subscriptions = new ArrayList<>();
    /**
     * Scratch list of entries in the latest reply that were absent from subscriptions.
     */
    private List<SubscriptionInfo> tempSubscriptions = new ArrayList();
    /**
     * Bound to the main looper, so the polling runnable and the delayed hide always run on the
     * main thread.
     */
    private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper());

    private Runnable runnable = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            MLogger.info("LiveNoticeController", "onLivePushList");
            CoreManager.getCore(LivePushCore.class).sendLivePushListRequest(CoreManager.getCore(IAuthCore.class).getUserId(), 0, 0);
            // Reschedules itself, so polling continues until removeCallbacks is called.
            mHandler.postDelayed(LiveNoticeController.this.runnable, pushIntervalMs);
        }
    };

    private SpannableStringBuilder noticeText;
    private ForegroundColorSpan highlightSpan;
    private ForegroundColorSpan normalSpan;

    public LiveNoticeController(Activity activity) {
        Resources res = activity.getResources();
        highlightSpan = new ForegroundColorSpan(res.getColor(R.color.moment_toast_bg_color));
        normalSpan = new ForegroundColorSpan(res.getColor(com.ixnofen.R.color.common_color_11));
        CoreManager.addClient(this);
        if (CoreManager.getAuthCore().isLogined() && CoreManager.getCore(LivePushCore.class).isNoticeRequestEnabled()) {
            CoreManager.getCore(LivePushCore.class).sendLivePushListRequest(CoreManager.getCore(IAuthCore.class).getUserId(), 0, 0);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Inflated with no parent; returns null when activity is null.
     */
    public static View inflateRightView(Activity activity) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            return inflater.inflate(R.layout.fragment_live_right_view, null);
        }
        return null;
    }


    /**
     * The dp margins are converted to pixels, and the params take effect only once the view is
     * added to a RelativeLayout.
     */
    public static TextView inflateTipsView(Activity activity) {
        if (activity != null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            TextView tv = (TextView) inflater.inflate(R.layout.layout_live_notice_tips, null);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rp.setMargins(0, DisplayUtils.dip2px(activity, 35.0F), DisplayUtils.dip2px(activity, 5.0F), 0);
            rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tv.setLayoutParams(rp);
            return tv;
        }
        return null;
    }


    public static LiveNoticeController getInstance(Activity activity) {
        if (instance == null) {
            instance = new LiveNoticeController(activity);
        }
        return instance;
    }

    /**
     * Attaches the notice fragment and reports a live action for the current user.
     */
    public static void attachNoticeFragment(FragmentActivity activity) {
        LiveNoticeFragment.attachToActivity(activity);
        CoreManager.getCore(StatisticApi.class).
                reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50010", "0001");
    }

    public static LiveNoticeController peekInstance() {
        return instance;
    }

    public SpannableStringBuilder getNoticeText() {
        return noticeText;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        if (!CoreManager.getCore(IAttentionFriendCore.class).hasMoreAttentionFriends()) {
            CoreManager.getCore(LivePushCore.class).sendLivePushListRequest(CoreManager.getCore(IAuthCore.class).getUserId(), 0, 0);
        }
    }

    /**
     * Re-enabling notice requests makes the next non-empty reply show the count-style notice
     * again.
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        liveCount = 0;
        subCount = 0;
        hideNoticeView();
        subscriptions.clear();
        CoreManager.getCore(LivePushCore.class).setNoticeRequestEnabled(true);
        stopPolling();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onKickOff(byte[] userId, int reason) {
        liveCount = 0;
        subCount = 0;
        hideNoticeView();
        subscriptions.clear();
        CoreManager.getCore(LivePushCore.class).setNoticeRequestEnabled(true);
        stopPolling();
    }


    /**
     * A reply for another user or with an empty list disables notice requests and forgets the old
     * list.
     */
    @CoreEvent(clientClass = ILivePushClient.class)
    public void onQueryLivePushList(int pageIndex, int pageSize, int ISEnd, int ISChange, List<SubscriptionInfo> list, long userId) {
        MLogger.info(this, "onQueryLivePushList");
        boolean enabled = userId == CoreManager.getAuthCore().getUserId() && list.size() > 0;
        if (!enabled) {
            CoreManager.getCore(LivePushCore.class).setNoticeRequestEnabled(false);
            if (subscriptions.size() > 0) {
                subscriptions.clear();
            }
        } else {
            // First reply after enabling: the notice states how many followed hosts are live, then
            // the diff path below is used for later replies.
            if (CoreManager.getCore(LivePushCore.class).isNoticeRequestEnabled()) {
                subscriptions.clear();
                subscriptions.addAll(list);
                buildNotice("你关注的主播", String.valueOf(list.size()), "个正在直播");
                CoreManager.getCore(LivePushCore.class).setNoticeRequestEnabled(false);
            } else {
                if (tempSubscriptions == null) {
                    tempSubscriptions = new ArrayList();
                }
                tempSubscriptions.clear();
                tempSubscriptions.addAll(list);
                // Example: old [A, B] and new [B, C] leave [C], so the notice names C; only the
                // first new entry is named.
                for (int i = 0; i < list.size(); i++) {
                    for (SubscriptionInfo oldItem : subscriptions) {
                        if (list.get(i).equals(oldItem)) {
                            tempSubscriptions.remove(oldItem);
                        }
                    }
                }
                if (tempSubscriptions.size() > 0) {
                    buildNotice("你关注的", tempSubscriptions.get(0).getName(), "正在开播");
                }
                if (subscriptions.size() > 0) {
                    subscriptions.clear();
                }
                // The whole latest list becomes the baseline for the next diff.
                subscriptions.addAll(list);
            }
        }
    }

    /**
     * The normal colour spans the whole text and the highlight covers only the count part.
     * Example: a 6-character prefix and count "3" highlight characters 6 to 7.
     */
    private void buildNotice(String prefix, String count, String suffix) {
        setLiveCount(1);
        setSubCount(1);
        CoreManager.getCore(IAttentionFriendCore.class).setAutoRefresh(true);

        noticeText = new SpannableStringBuilder(prefix + count + suffix);
        try {
            noticeText.setSpan(normalSpan, 0, noticeText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticeText.setSpan(highlightSpan, prefix.length(), prefix.length() + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.showNoticeView();
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    private void showNoticeView() {
        CoreManager.notifyClients(ILiveClient.class, "updateLiveNoticeView", noticeText);
        // Each notice schedules its own hide, so rapid notices leave several hides pending.
        mHandler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                CoreManager.notifyClients(ILiveClient.class, "hideLiveNoticeViewTips");
            }
        }, toastDurationMs);
    }

    /**
     * Hides the whole notice view, unlike the delayed hide, which targets only the tips.
     */
    private void hideNoticeView() {
        CoreManager.notifyClients(ILiveClient.class, "hideLiveNoticeView");
    }

    /**
     * 得到时间间隔配置。
     */
    @CoreEvent(clientClass = ILivePushClient.class)
    public void onGetTimeConfig(ConfigItem config) {
        MLogger.info(this, "onGetTimeConfig");
        if (config != null && config instanceof LiveNoticeConfig) {
            LiveNoticeConfig liveNoticeConfig = (LiveNoticeConfig) config;
            LiveNoticeConfig.LiveNoticeData d = liveNoticeConfig.getLiveNoticeData();
            if (d != null && !EmptyUtils.empty(d.noticeKey)) {
                MLogger.info(this, "onGetTimeConfig config = " + d.toString());
                // noticeKey is minutes. Example: "3" gives 180000 ms. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException, which is not caught here.
                pushIntervalMs = Integer.parseInt(d.noticeKey) * MINUTE_MS;
                configuredIntervalMs = pushIntervalMs;
            }
        }
    }

    /**
     * Removing first keeps a single pending runnable; the first request comes after a full
     * interval.
     */
    public void restartPolling() {
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, pushIntervalMs);
    }

    public void startPolling() {
        if (configuredIntervalMs == -1) {
            CoreManager.getCore(LivePushCore.class).requestTimeConfig();
        }
        restartPolling();
    }

    /**
     * Runs the request on the next main-loop turn instead of waiting an interval; the runnable
     * then continues the normal cycle.
     */
    public void pollNow() {
        if (configuredIntervalMs == -1) {
            CoreManager.getCore(LivePushCore.class).requestTimeConfig();
        }
        mHandler.removeCallbacks(runnable);
        mHandler.post(runnable);
    }

    public void stopPolling() {
        mHandler.removeCallbacks(runnable);
    }
}
