/*
 * Drives an animated "next live" preview bar for official channels. About 800 ms after
 * construction, or 1000 ms after a channel join, it requests the upcoming anchor's schedule over
 * HTTP and parses the name, uid, seconds left and switch interval into a NextLiveInfo. It then
 * widens the bar while fading out the program text. A Handler-posted runnable toggles the bar
 * between shown and hidden every interval seconds, subtracting the interval from the time left
 * until it runs out. Pushed schedules through onScheduleNextLiveBroadcast follow the same path,
 * and a type of 0 resets everything; onDestroy unregisters and drops all references.
 */
package com.yy.mobile.ui.programinfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.programinfo.data.NextLiveInfo;
import com.yy.mobile.ui.programinfo.uicore.IProgramInfoClient;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;

import org.json.JSONObject;

/**
 * Title: 官方频道预约直播-动画管理类 ActivityLifeCycle: i. OfficialPrevAnimManager#init() ii.
 * OfficialPrevAnimManager#requestNextLiveInfo() iii.
 * OfficialPrevAnimManager#onDestroy()
 */
public class OfficialPrevAnimManager {

    /**
     * Log tag used by the scheduled toggle task, which logs with TAG instead of this.
     */
    private final static String TAG = "OfficialPrevAnimManager";
    /**
     * Duration in milliseconds shared by every fade and width animation, so the bar's width and
     * alpha changes finish together.
     */
    private final static int ANIM_DURATION = 500;

    /***************************************大屏显示 private**********************************************/
    private TextView programInfoText;
    private TextView nextTitleText;
    private TextView nextNicknameText;
    private RelativeLayout nextChannelLayout;
    /** 即将直播*/
    private NextLiveInfo nextLiveInfo;
    /**
     * Whether the bar was last animated open; the scheduled task reads it to decide whether its
     * next run hides or shows.
     */
    private boolean currentShow = false;
    /**
     * Target width in pixels of the open bar: first the container's measured width minus 65dp,
     * then replaced by the bar's measured width when the show animation ends; hiding shrinks from
     * this value to 0.
     */
    private int livePreviewWidth = 0; // 预告ui的展开的长度
    /**
     * Stops the delayed requests posted by init and onJoinChannelSuccess from requesting again
     * until a reset, the task stopping, or onDestroy clears it.
     */
    private boolean nextLiveTaskPosted = false;

    /***************************************大屏显示 public**********************************************/
    /** 即将直播的容器*/
    private RelativeLayout nextLiveContainer;
    /**
     * False while the preview bar is open; set back to true when hiding starts, and that value is
     * then broadcast to IProgramInfoClient listeners.
     */
    public boolean contributionVisible = true;

    /***************************************ActivityLifeCycle**********************************************/
    private Context mContext;
    private Handler mHandler;
    private ChannelController channelCore;
    private View rootView;

    public OfficialPrevAnimManager(Context context, Handler handler, View rootView, RelativeLayout layout){
        CoreManager.addClient(this);
        this.mContext = context;
        this.mHandler = handler;
        this.rootView = rootView;
        this.nextLiveContainer = layout;
        init();
    }

    /**
     * Binds the views at once, then waits 800 ms before requesting, and only if no other delayed
     * request has run yet.
     */
    public void init(){
        initViews();
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!nextLiveTaskPosted) {
                        requestNextLiveInfo();
                        nextLiveTaskPosted = true;
                    }
                }
            }, 800);
        }
    }

    /**
     * 初始化控件与预告数据
     */
    private void initViews() {
        if (rootView != null) {
            programInfoText = (TextView) rootView.findViewById(R.id.program_info_txt);
            nextChannelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_next_channel_pre);
            nextTitleText = (TextView) rootView.findViewById(R.id.tv_next_title);
            nextNicknameText = (TextView) rootView.findViewById(R.id.tv_next_nickname);
            // The bar starts invisible; its width is grown from 0 by the show animation and it is
            // made visible when that animation starts.
            nextChannelLayout.setVisibility(View.INVISIBLE);
        }
        // An empty holder, so parseNextLiveInfo always has an object to write into.
        nextLiveInfo = new NextLiveInfo();
    }

    /**
     * 请求直播预约的主播信息
     */
    public void requestNextLiveInfo() {
        // The channel controller is fetched lazily, on the first request.
        if (channelCore == null) {
            channelCore = CoreManager.getChannelController();
        }
        // The two channel ids build the request path: topSid 123 and subSid 456 give
        // SCHEDULE_NEXT_URL + "/123/456".
        long topSid = channelCore.getCurrentChannelInfo().topSid;
        long subSid = channelCore.getCurrentChannelInfo().subSid;
        // Only channels that OfficialInfoCore reports as official are requested; for any other
        // channel nothing is sent and the bar stays hidden.
        boolean isOfficialChannel = CoreManager.getCore(OfficialInfoCore.class).hasOfficialInfo(topSid);
        MLogger.info(this, "[reqNextLiveInfo] topSid=" + topSid + ", subSid=" + subSid + ", isOfficialChannel="
                + isOfficialChannel);

        if (isOfficialChannel) {
                String url = UriConfig.SCHEDULE_NEXT_URL + "/" + topSid + "/" + subSid;
                NextLiveRequestCallback callback = new NextLiveRequestCallback();
                // The same callback object serves as both the success and the error listener.
                HttpManager.getInstance().submitStringRequest(url, null, callback, callback);
        }
    }

    /**
     * Description: 解析下一个预约直播的信息，code为"0"时从data中读取
     * name、uid、timeLeft、timeInterval
     *
     * @param response
     */
    private void parseNextLiveInfo(String response) {
        // An empty or null response leaves nextLiveInfo unchanged.
        if (StringUtils.isNullOrEmpty(response)) {
            return;
        }
        try {
            JSONObject rootJson = new JSONObject(response);

            // The body must carry "code" equal to the string "0"; a missing key makes getString
            // throw, which the catch below swallows.
            if (rootJson.getString("code") == null
                    || !StringUtils.equal("0", rootJson.getString("code"))) {
                return;
            }

            // A blank "data" value means there is no upcoming live, so the fields keep their
            // previous values.
            if (StringUtils.isBlank(rootJson.getString("data"))) {
                return;
            }
            // Fields are copied one by one, so if a later key is missing, the JSONException leaves
            // the earlier fields written and type unchanged.
            JSONObject aNextLiveInfo = rootJson.getJSONObject("data"); // data
            nextLiveInfo.nextAnchorName = aNextLiveInfo.getString("name"); // data
            // ->
            // name
            nextLiveInfo.nextAnchorUid = aNextLiveInfo.getString("uid"); // data
            // ->
            // uid
            nextLiveInfo.leftTime = aNextLiveInfo.getInt("timeLeft");
            nextLiveInfo.timeInterval = aNextLiveInfo.getInt("timeInterval");
            // Type 1 marks a filled-in preview; pushed infos with type 0 trigger a reset in
            // onScheduleNextLiveBroadcast instead.
            nextLiveInfo.type = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加入申请的频道成功后，请求下一个预约的主播信息
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // Same guarded delayed request as init, but with a 1000 ms delay, so whichever runnable
        // runs first does the only request.
        MLogger.debug(this, "[onJoinChannelSuccess] reqNextLiveInfo");
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!nextLiveTaskPosted) {
                        requestNextLiveInfo();
                        nextLiveTaskPosted = true;
                    }
                }
            }, 1000);
        }
    }

    /**
     * 离开频道成功后，初始化预约直播动画所用到的数据
     *
     * @param channelInfo
     */
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {

        // Leaving a channel cancels the toggle task, clears the data and collapses the bar, so the
        // next channel starts from a clean state.
        resetPreLiveAnimData();
    }

    /**
     * Handles schedules pushed by IProgramInfoClient; a null info is ignored.
     */
    @CoreEvent(clientClass = IProgramInfoClient.class)
    public void onScheduleNextLiveBroadcast(NextLiveInfo liveInfo) {
        MLogger.info(this, "[onScheduleNextLiveBroadcast] nextLiveInfo=" + liveInfo + 
                                                            ", current mNextLiveInfo=" + nextLiveInfo);
        if (liveInfo != null) {
            if (liveInfo.type == 0) {
                resetPreLiveAnimData();
            } else {
                this.nextLiveInfo = liveInfo;
                showNextLiveName();
                showNextLiveInfo();

                // The interval is captured before it may be zeroed. With interval 30 and left 20,
                // both become 0, so the task still runs after 30 s, toggles once, and then takes
                // its stop branch and hides the bar.
                int timeInterval = nextLiveInfo.timeInterval;
                if (nextLiveInfo != null && nextLiveInfo.timeInterval >= nextLiveInfo.leftTime) {
                    nextLiveInfo.timeInterval = 0;
                    nextLiveInfo.leftTime = 0;
                }
                if (mHandler != null && nextLiveInfo != null) {
                    mHandler.removeCallbacks(scheduleNextLiveInfoTask);
                    // 开启定时任务，隔一段时间后切换预告信息条的显示
                    mHandler.postDelayed(scheduleNextLiveInfoTask, timeInterval * 1000);
                }

            }
        }
    }

    /**
     * 展示下次直播用户名称
     */
    public void showNextLiveName() {

        // A blank name leaves the previous nickname text in place.
        if (!StringUtils.isBlank(nextLiveInfo.nextAnchorName)) {
            nextNicknameText.setText(nextLiveInfo.nextAnchorName);
        }
    }

    /**
     * 用动画显示即将直播的信息条
     */
    private void showNextLiveInfo() {

        // Example: a container measured at 700 px on a density-2 screen loses 130 px (65dp),
        // giving 570 px. If the container is not wider than the margin, the previous
        // livePreviewWidth is kept, which is 0 initially.
        if (nextLiveContainer != null) {
            int width = nextLiveContainer.getWidth();
            int measuredWidth = nextLiveContainer.getMeasuredWidth();
            MLogger.debug(this, "[showNextLiveInfo] getMeasuredWidth measuredWidth=" + measuredWidth + ", width=" + width);
            int extraMargin = (int) ScreenUtils.dip2px(65.0f, mContext);
            if ((measuredWidth > 0) && (measuredWidth - extraMargin > 0)) {
                livePreviewWidth = measuredWidth - extraMargin;
            }
        }

        if (nextChannelLayout != null) {
            int curWidth = nextChannelLayout.getMeasuredWidth();
            MLogger.debug(this, "[showNextLiveInfo] curWidth=" + curWidth + ", livePreviewWidth=" + livePreviewWidth);
            // Showing always grows the bar from 0 to livePreviewWidth.
            performAnimShow(0, livePreviewWidth);
        }
        // The flag flips even when the layout is missing, so the scheduled task still alternates
        // between show and hide.
        currentShow = true;
    }

    /**
     * 隐藏即将直播的信息条
     */
    private void hideNextLiveInfo() {
        if (nextChannelLayout != null) {
            int curWidth = nextChannelLayout.getMeasuredWidth();
            MLogger.debug(this, "[hideNextLiveInfo] curWidth=" + curWidth + ", livePreviewWidth=" + livePreviewWidth);
            // Shrinks from the current open width to 0; the end listener in performAnimHide then
            // makes the bar invisible.
            performAnimHide(livePreviewWidth, 0);
        }
        currentShow = false;
    }


    /**
     * 隐藏节目表动画
     */
    private void performAnimShow(int... range) {
        // Both views are required; range[0] and range[1] are the start and end widths passed to
        // buildWidthPropAnim.
        if (programInfoText == null || nextChannelLayout == null)
            return;
        MLogger.debug(this, "[performAnimShow] rlNextAnchorInfo VISIBLE ? " + (nextChannelLayout.getVisibility() == View.VISIBLE));

        try {
            // Cross-fade: the program text goes from opaque to transparent while the bar goes from
            // 0.8 to full alpha, both over ANIM_DURATION.
            ObjectAnimator inShowHidden = ObjectAnimator.ofFloat(programInfoText, "alpha", 1, 0).setDuration(
                    ANIM_DURATION);
            ObjectAnimator inAlpha = ObjectAnimator.ofFloat(nextChannelLayout, "alpha", 0.8f, 1).setDuration(
                    ANIM_DURATION);
            new ViewWrapper(nextChannelLayout);

            // buildWidthPropAnim starts this animator itself before returning it, so the width
            // change does not depend on set.start.
            ValueAnimator anim = buildWidthPropAnim(nextChannelLayout, range[0], range[1]);

            AnimatorSet set = new AnimatorSet();
            set.play(anim).with(inAlpha).with(inShowHidden);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    contributionVisible = false;
                    MLogger.info(this, "performAnimShow onAnimationStart");
                    // The bar was INVISIBLE, so it must become visible as soon as it starts
                    // widening.
                    if (nextChannelLayout != null)
                        nextChannelLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    MLogger.info(this, "performAnimShow onAnimationEnd");
                    // Records the width the layout actually reached, so the next hide shrinks from
                    // the real width rather than the estimate.
                    if (nextChannelLayout != null)
                        livePreviewWidth = nextChannelLayout.getMeasuredWidth();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    MLogger.info(this, "performAnimShow onAnimationCancel");
                }
            });

            set.start();

        } catch (Throwable e) {
            // Any animation failure is only logged; currentShow is still updated by the caller.
            MLogger.error(this, "[performAnimShow] perform show next live anim error!");
        }
    }

    /**
     * 隐藏节目信息条动画
     */
    private void performAnimHide(int... range) {
        if (programInfoText == null || nextChannelLayout == null)
            return;
        MLogger.debug(this, "[performAnimHide] rlNextAnchorInfo VISIBLE ? " + (nextChannelLayout.getVisibility() == View.VISIBLE));

        try {
            ObjectAnimator inShowHidden = ObjectAnimator.ofFloat(programInfoText, "alpha", 0, 1).setDuration(
                    ANIM_DURATION);
            ObjectAnimator inAlpha = ObjectAnimator.ofFloat(nextChannelLayout, "alpha", 1, 0.8f).setDuration(
                    ANIM_DURATION);
            new ViewWrapper(nextChannelLayout);

            ValueAnimator anim = buildWidthPropAnim(nextChannelLayout, range[0], range[1]);

            AnimatorSet set = new AnimatorSet();
            set.play(anim).with(inAlpha).with(inShowHidden);

            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // At the start of hiding, true is broadcast through "showContributionNms" to
                    // IProgramInfoClient listeners.
                    contributionVisible = true;
                    MLogger.info(this, "performAnimHide onAnimationStart");
                    CoreManager.notifyClients(IProgramInfoClient.class, "showContributionNms", contributionVisible);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    MLogger.info(this, "performAnimHide onAnimationEnd");
                    if (nextChannelLayout != null) {
                        // At the end the bar is made invisible and its layout width is forced to
                        // 0, matching the 0 start width of the next show.
                        nextChannelLayout.setVisibility(View.INVISIBLE);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nextChannelLayout.getLayoutParams();
                        lp.width = 0;
                        nextChannelLayout.setLayoutParams(lp);
                    }

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    MLogger.info(this, "performAnimHide onAnimationCancel");
                }
            });

            set.start();

        } catch (Throwable e) {
            MLogger.error(this, "[performAnimShow] perform hide next live anim error!");
        }
    }

    /**
     * Returns to the initial state: cancels the pending toggle, allows a new request, clears the
     * data, restores the program text's alpha and collapses the bar.
     */
    private void resetPreLiveAnimData() {
        MLogger.info(this, "[initPreLiveAnimData]");
        if (mHandler != null && scheduleNextLiveInfoTask != null){
            mHandler.removeCallbacks(scheduleNextLiveInfoTask);
            // Clearing this lets the next join or init runnable request the schedule again.
            nextLiveTaskPosted = false;
        }
        if (nextLiveInfo != null) {
            nextLiveInfo.clear();
        }
        if (programInfoText != null) {
            programInfoText.setAlpha(1);
        }
        if (nextChannelLayout != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) nextChannelLayout.getLayoutParams();
            lp.width = 0;
            nextChannelLayout.setLayoutParams(lp);
            nextChannelLayout.setVisibility(View.INVISIBLE);
        }
        currentShow = false;
    }

    /**
     * Reads and writes the target view's layout-params width, and requests layout after each
     * write.
     */
    @DontProguardClass
    private static class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View target) {
            mTarget = target;
        }

        public int getWidth() {
            return mTarget.getLayoutParams().width;
        }

        public void setWidth(int width) {
            mTarget.getLayoutParams().width = width;
            mTarget.requestLayout();
        }
    }

    /**
     * 设置单独的Prop动画，主要是显示预约的信息
     *
     * @param targetView 需要产生动画的view
     * @param startWidth 起始宽度
     * @param endWidth 结束宽度
     * @return
     */
    private ValueAnimator buildWidthPropAnim(final View targetView, final int startWidth, final int endWidth) {
        // Animates an int from 1 to 100 and maps it to a fraction. For example, at 50 the fraction
        // is 0.5, so widths from 0 to 570 give 285 px; the first frame at 1 gives about 5 px.
        // Returns null if building or starting throws.
        ValueAnimator anim = null;
        try {
            anim = ValueAnimator.ofInt(1, 100);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private IntEvaluator intEvaluator = new IntEvaluator();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = ((Integer) animation.getAnimatedValue()) / ((float) 100);
                    // IntEvaluator returns start + fraction * (end - start) truncated to an int,
                    // and requestLayout applies the new width on the next layout pass.
                    targetView.getLayoutParams().width = intEvaluator.evaluate(fraction, startWidth, endWidth);
                    targetView.requestLayout();
                }
            });
            anim.setDuration(ANIM_DURATION).start();
        } catch (Throwable e) {
            MLogger.error(this, "[buildWidthPropAnim] error!");
        }
        return anim;
    }

    /**
     * 更新下一预告Ui的定时任务
     */
    private Runnable scheduleNextLiveInfoTask = new Runnable() {

        @Override
        public void run() {
            MLogger.info(TAG, "[mScheduleNextLiveInfoTask run] isCurrentShow=" + currentShow + ", mNextLiveInfo="
                    + nextLiveInfo);
            // Each run flips the bar: an open bar is hidden and a closed one is shown.
            if (currentShow) {
                hideNextLiveInfo();
            } else {
                showNextLiveInfo();
            }
            // Reschedules only while time remains beyond one interval. With left 300 and interval
            // 60, the runs at 60, 120, 180 and 240 s leave 240, 180, 120 and 60; at 300 s, 60 is
            // not greater than 60, so the task stops.
            if ((mHandler != null) && (nextLiveInfo != null) && nextLiveInfo.leftTime > 0
                    && nextLiveInfo.timeInterval > 0 && nextLiveInfo.leftTime > nextLiveInfo.timeInterval) {
                MLogger.debug(TAG, "post mScheduleNextLiveInfoTask");
                nextLiveInfo.leftTime = nextLiveInfo.leftTime - nextLiveInfo.timeInterval;
                mHandler.removeCallbacks(scheduleNextLiveInfoTask);
                mHandler.postDelayed(scheduleNextLiveInfoTask, nextLiveInfo.timeInterval * 1000);

            } else {
                MLogger.debug(TAG, "stop mScheduleNextLiveInfoTask");
                // Stopping clears the flag and zeroes the timing, then hides the bar; this hide
                // follows the one already done above in the same run when the bar was open.
                nextLiveTaskPosted = false;
                nextLiveInfo.leftTime = 0;
                nextLiveInfo.timeInterval = 0;
                hideNextLiveInfo();
            }
        }

    };

    /**
     * Must be the last call: it unregisters from CoreManager, cancels the pending toggle and
     * releases the context, handler, views and data.
     */
    public void onDestroy(){
        CoreManager.removeClient(this);
        nextLiveTaskPosted = false;
        mContext = null;
        if (mHandler != null) {
            mHandler.removeCallbacks(scheduleNextLiveInfoTask);
            mHandler = null;
            scheduleNextLiveInfoTask = null;
        }

        rootView = null;
        nextLiveContainer = null;
        nextTitleText = null;
        nextNicknameText = null;
        nextChannelLayout = null;
        nextLiveInfo = null;
        currentShow = false;
        livePreviewWidth = 0;
        channelCore = null;
    }


    /**
     * Receives the HTTP result of requestNextLiveInfo, parses it into nextLiveInfo, and starts the
     * show-and-toggle cycle.
     */
    class NextLiveRequestCallback implements ErrorListener, ResponseListener<String> {

        @Override
        public void onResponse(String response) {
            MLogger.info(this, "Req NextLiveResponse success! response = " + response);
            // After onDestroy the views are null, so a late response is dropped here.
            if (nextNicknameText == null) {
                return;
            }
            // Recreates the holder if it is null, so parsing has somewhere to write.
            if (nextLiveInfo == null) {
                nextLiveInfo = new NextLiveInfo();
            }
            parseNextLiveInfo(response);
            // The bar is shown only when the interval and time left are both non-zero and a uid
            // was parsed; any other response leaves the bar untouched.
            if (nextLiveInfo.timeInterval != 0 && nextLiveInfo.leftTime != 0
                    && !StringUtils.isBlank(nextLiveInfo.nextAnchorUid)) {
                showNextLiveName();
                showNextLiveInfo();
                int timeInterval = nextLiveInfo.timeInterval;
                if (nextLiveInfo != null && nextLiveInfo.timeInterval >= nextLiveInfo.leftTime) {
                    nextLiveInfo.timeInterval = 0;
                    nextLiveInfo.leftTime = 0;
                }
                if (mHandler != null && nextLiveInfo != null) {
                    mHandler.removeCallbacks(scheduleNextLiveInfoTask);
                    // 开启定时任务，隔一段时间后切换预告信息条的显示
                    mHandler.postDelayed(scheduleNextLiveInfoTask, timeInterval * 1000);
                }
            }
        }

        @Override
        public void onErrorResponse(RequestError error) {
            // A failure is only logged. nextLiveTaskPosted stays true, so the delayed requests do
            // not fire again until a reset clears it.
            MLogger.info(this, "Req NextLiveResponse failed! error = " + error);
        }
    }

}
