/*
 * A component that lets guests tap the live view to send likes. Each tap is animated at once,
 * raises the shown total and is queued in LikeBatcher, which sends the likes it has collected
 * through MobileLiveCore, with batched sends at least 3 seconds apart. Server broadcasts then
 * report increments. pendingHeartCount holds likes already animated locally, so only the excess
 * from other viewers is animated, and failed send results shrink it. Taps reach addLike through
 * the touch component wired up in onCreateView, and lastLikeCount only ever grows.
 */
package com.yy.mobile.ui.like;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.like.behavior.ILikeComponentBehavior;
import com.yy.mobile.ui.touch.TouchComponent;
import com.yy.mobile.ui.widget.FavorLayout;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动直播：点赞
 */
public class MobileLiveLikeComponent extends Component implements ILikeComponentBehavior {

    /**
     * Log tag used by most log calls in this class.
     */
    private static final String TAG = "MobileLiveLikeComment";

    /**
     * Key used both in the creation arguments and in the saved state for the guest flag.
     */
    public static final String EXTRA_IS_GUEST = "extra_is_guest";
    /**
     * 批量发送管理器
     */
    private LikeBatcher batcher;
    /**
     * Obtained in onCreate. Every send, result check and heart-count update depends on it, so none
     * of them may run before onCreate.
     */
    private MobileLiveCore linkCore;
    /**
     * Set in onCreateView. Animation, visibility and lifecycle forwarding all go through it.
     */
    private FavorLayout favorLayout;

    /**
     * Highest like total shown so far. updateLikeCount only accepts larger values, and joining a
     * channel resets it to 0.
     */
    private long lastLikeCount;
    /**
     * 已经发送但是没有收到后台广播通知的赞数量
     */
    private long pendingHeartCount;
    /**
     * Only when true does addLike do anything. Taps from a non-guest are ignored.
     */
    private boolean mIsGuest;

    private ChannelTemplateSession template;
    private View rootView;

    /**
     * Listeners told of each local like count after it is processed. Null callbacks are never
     * added.
     */
    private List<LikeCallback> mCallbacks = new ArrayList<>();

    /**
     * 批量发送点赞，两次发送之间至少间隔3秒。
     */
    public class LikeBatcher implements Runnable {
        /**
         * Minimum gap between two batched sends, compared against SystemClock.uptimeMillis.
         */
        private static final long BATCH_INTERVAL_MS = 3000;

        /**
         * Likes added since the last batched send. It is cleared only after run actually sends.
         */
        private long pendingLikeCount;
        /**
         * Starts at 0, so the first run sends at once as long as uptime is at least 3000 ms.
         */
        private long lastSendTime;

        public void addLike(long count) {
            if (count > 0) {
                pendingLikeCount += count;
            }

            // Any waiting run is removed and a fresh one posted, so only one run is ever queued. A
            // count of 0 or less adds nothing but still triggers a check that may send what is
            // pending.
            getHandler().removeCallbacks(this);
            getHandler().post(this);
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (now - lastSendTime >= BATCH_INTERVAL_MS) { // 时间到
                // Sends everything collected. For example, taps at 11000 and 12500 after a send at
                // 10000 end up as one send of 2 at about 15500.
                sendHeart(pendingLikeCount);

                pendingLikeCount = 0;
                lastSendTime = now;
            } else {
                // Too early, so the check is retried a full 3000 ms later rather than after the
                // remaining gap.
                getHandler().removeCallbacks(this);
                getHandler().postDelayed(this, BATCH_INTERVAL_MS);
            }
        }
    }

    @Override
    public void setTemplate(ChannelTemplateSession template) {
        this.template = template;
    }

    /**
     * Builds the component with the guest flag stored in its arguments, which onCreate reads back.
     */
    public static MobileLiveLikeComponent newInstance(boolean isGuest) {
        MobileLiveLikeComponent component = new MobileLiveLikeComponent();

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_GUEST, isGuest);
        component.setArguments(args);

        return component;
    }

    /**
     * Same as newInstance(false).
     */
    public static MobileLiveLikeComponent newInstance() {
        MobileLiveLikeComponent component = new MobileLiveLikeComponent();

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_IS_GUEST, false);
        component.setArguments(args);

        return component;
    }

    @Override
    public void onCreate(final Bundle state) {
        super.onCreate(state);

        // Arguments take precedence. The saved state is read only when no arguments were set.
        if (getArguments() != null) {
            mIsGuest = getArguments().getBoolean(EXTRA_IS_GUEST);
        } else if (state != null) {
            mIsGuest = state.getBoolean(EXTRA_IS_GUEST);
        }

        linkCore = CoreManager.getCore(MobileLiveCore.class);
        batcher = new LikeBatcher();

        // Sends one heart as soon as the component is created, outside the batcher.
        sendHeart(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mobile_live_like, container, false);
        favorLayout = (FavorLayout) rootView.findViewById(R.id.layout_root);

        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            // Registers this as the touch listener of the fragment tagged
            // basic_live_touch_component, so its taps arrive in componentOnClick and become
            // addLike(1). If that fragment is absent, taps do not reach this component.
            TouchComponent componentFragment = (TouchComponent) getActivity().getSupportFragmentManager().findFragmentByTag("basic_live_touch_component");
            if (componentFragment != null) {
                componentFragment.setTouchListener(this);
                componentFragment.setTouchClickable(true);
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(EXTRA_IS_GUEST, mIsGuest);

    }

    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onSendHeartResult(int res, long cid, long uid, long heartNumber) {
        MLogger.info(TAG, "onSendHeartResult", "result=%s" + res);

        // Acts only on results for the current user's sends to the current anchor.
        if (uid == CoreManager.getAuthCore().getUserId() && cid == linkCore.getLiveInfo().anchorUid) {
            if (res != 0) { // 发送失败，就把已经添加到待更新的数量减掉。发送成功的话，根据后台广播处理心数量显示。
                // Takes back failed hearts so a later broadcast re-animates them if they arrive.
                // It is clamped at 0: pending 3 minus a failed 5 gives 0.
                pendingHeartCount = pendingHeartCount - heartNumber;
                pendingHeartCount = pendingHeartCount >= 0 ? pendingHeartCount : 0;
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onSendHeartBroadCast(long channelId, long topMic, long heartNumber, long totalHeartNumber) {
        MLogger.info(this, "onSendHeartBroadCast cid:" + channelId + ", anchorUid:" + topMic + ", increaseCount:" + heartNumber + ", totalCount:" + totalHeartNumber);

        // 处理后台广播回来的消息
        long realInc = 0;
        // For example, with pending 5 and a broadcast of 8, 3 hearts are animated and pending
        // drops to 0. With pending 5 and a broadcast of 2, none are animated and pending becomes
        // 3.
        if (heartNumber >= pendingHeartCount) { // 超出自己待确认赞数量的部分显示动画
            realInc = heartNumber - pendingHeartCount;
            pendingHeartCount = 0;
        } else { // 都是自己已显示过动画的赞
            realInc = 0;
            pendingHeartCount = pendingHeartCount - heartNumber;
        }

        // 数量较大时，只随机显示10到19个动画
        if (realInc > 15) {
            // Math.random()*10 truncates to 0..9, giving 10..19 animations. For example, an
            // increment of 40 draws between 10 and 19 hearts.
            int delay = (int) (Math.random() * 10) + 10;
            showAnimation(delay, false);
        } else {
            showAnimation(realInc, false);
        }

        show();

        // The shown total follows the broadcast total, which already includes the new hearts.
        updateLikeCount(totalHeartNumber);
    }

    /**
     * Ignores totals that are not larger, so an older broadcast cannot lower the display. For
     * example, with 100 shown, 98 is dropped. Accepted values are also written to the live info's
     * heartCount.
     */
    private void updateLikeCount(long countLike) {
        if (countLike > lastLikeCount) {
            lastLikeCount = countLike;
            linkCore.getLiveInfo().heartCount = countLike;
        }
    }

    /**
     * 进入房间的回调
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.info(TAG, "--------onJoinChannelSuccess--------");
        hide();
        // Resetting to 0 lets the new channel's first total be accepted even when it is below the
        // previous channel's.
        lastLikeCount = 0;
        sendHeart(1);
        // Makes the layout visible after 3 seconds if it is still hidden.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (favorLayout.getVisibility() != View.VISIBLE) {
                    favorLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean isClose) {
        if (isClose) {
            hideSelf();
        } else {
            showSelf();
        }
    }

    /**
     * Counts of zero or less draw nothing. isSelfClick is passed through to FavorLayout to mark
     * local taps.
     */
    private void showAnimation(long newDates, boolean isSelfClick) {
        if (newDates > 0) {
            favorLayout.addLikes(newDates, isSelfClick);
        }
    }

    @Override
    public void addLike(long count) {
        MLogger.info(TAG, "---mIsGuest---" + mIsGuest);
        if (mIsGuest) {
            MLogger.info(TAG, "---addLike---", "count+" + count);
            batcher.addLike(count);
            showAnimation(count, true);
            // The local total rises at once, ahead of any broadcast.
            updateLikeCount(lastLikeCount + count);
            // Recorded so that the matching broadcast does not animate these likes a second time.
            pendingHeartCount += count;

            for (LikeCallback callback : mCallbacks) {
                callback.addLike(count);
            }
        }
    }

    @Override
    public boolean isGuest() {
        return mIsGuest;
    }

    @Override
    public void addCallback(LikeCallback callback) {
        if (callback != null) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(LikeCallback callback) {
        if (callback != null) {
            mCallbacks.remove(callback);
        }
    }

    @Override
    public void show() {
        favorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        favorLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        favorLayout.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        favorLayout.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        favorLayout.onStop();
    }

    /**
     * Each tap counts as one like, which only takes effect for guests.
     */
    @Override
    public void componentOnClick(View v) {
        addLike(1);
    }

    @Override
    public boolean componentOnLongClick(View v) {
        MLogger.info(this, "[MobileLiveLikeComponent]->[TouchComponent] componentOnLongClick");
        // Returning false leaves the long click unconsumed.
        return false;
    }

    @Override
    public void componentOnLongClick(MotionEvent event) {
        MLogger.info(this, "[MobileLiveLikeComponent]->[TouchComponent] componentOnLongClick with coordinate");
    }

    /**
     * The target is the live info's anchorUid, or the current top-mic id when that is 0. The count
     * is passed unchanged to sendFansBallot.
     */
    public void sendHeart(long number) {
        long uid = 0;
        uid = linkCore.getLiveInfo().anchorUid;
        if (uid == 0) {
            uid = CoreManager.getChannelController().getCurrentTopMicId();
        }
        MLogger.info(TAG, "uid=" + uid);
        linkCore.sendFansBallot(uid, number);
    }

}
