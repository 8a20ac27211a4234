/*
 * An abstract notice view whose constructor builds its content through createContentView and
 * starts polling LivePushCore for a subscription every refreshInterval ms on the main looper, for
 * as long as the user stays logged in. stopAndReset and resetView stop the polling and return
 * rootView to a hidden, untransformed state, and deInit also cancels the animators.
 * initShowAnimator only prepares a slide for the caller to start. hideAnimated hides rootView,
 * runs the slide itself, then leaves the view invisible and notifies the NoticeEventListener.
 */
package com.yy.mobile.ui.basicfunction.livenotice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yy.mobile.ui.basicfunction.livenotice.model.SubscriptionInfo;
import com.yy.mobile.ui.basicfunction.livenotice.uicore.NoticeEventListener;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.livepush.LivePushCore;

/**
 * 通知视图的抽象基类
 * 
 */

public abstract class AbstractLiveNoticeView extends View {

    private Context mContext;
    private LivePushCore livePushApi;
    private Runnable periodicRefresh = null;
    private Handler handler = null;
    public View rootView = null;
    /**
     * Poll period in ms, 3000 by default; a subclass change takes effect at the next reschedule.
     */
    protected int refreshInterval = 3 * 1000;
    private SubscriptionInfo subscriptionInfo;
    private NoticeEventListener liveNoticeListener;//直播通知关闭后的监听器
    private AnimatorSet animatorSet = null;     //动画简单使用
    private ObjectAnimator translationAnimator;
    /**
     * Screen width in pixels; both slides run from 100 px past it to 100 px inside it, e.g. from
     * 1180 to 980 on a 1080-pixel screen.
     */
    private float screenWidth = 0;

    public AbstractLiveNoticeView(Context context) {
        super(context);
        this.mContext = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.handler = new SafeHandler(Looper.getMainLooper());
        periodicRefresh = new Runnable() {
            @Override
            public void run() {
                // A run that finds the user logged out does not reschedule, and no code in this
                // class starts the polling again.
                if (CoreManager.getAuthCore().isLogined()) {
                    // Each poll replaces the stored subscription, so a value given to
                    // setSubcripInfo lasts only until the next poll.
                    subscriptionInfo = CoreManager.getCore(LivePushCore.class).pollSubscription();
                    handler.postDelayed(this, refreshInterval);
                }
            }
        };
        // Called from this constructor, before any subclass field initializers have run, so
        // createContentView must not depend on the subclass's own fields.
        rootView = createContentView();
        initListener();
        // The first poll runs on a later pass of the main loop, not inside the constructor.
        handler.post(periodicRefresh);
    }

    /**
     * 主要进行动画变量的初始化
     */

    public void initListener() {
        // The set is created only once here; hideAnimated replaces it with a new one on each call.
        if(animatorSet == null){
            animatorSet = new AnimatorSet();
        }
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 进场动画
     * 使用
     * translationAnimator.start();动画执行
     */
    public void initShowAnimator(){
        MLogger.debug(this,"AbstarctGiftComponent initAnimator");
        // Prepared but not started: it waits 300 ms, slides over 300 ms, and makes rootView
        // visible when it begins.
        translationAnimator = ObjectAnimator.ofFloat(rootView, "translationX", screenWidth+100, screenWidth-100);
        translationAnimator.setDuration(300);
        translationAnimator.setStartDelay(300);
        translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(rootView != null){
                    rootView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MLogger.debug(this,"translationListener onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 进场动画
     * 使用
     * animatorSet.start(); 动画执行
     */
    public void  hideAnimated(){
        // The view is hidden first, shown again when the delayed slide starts, and left invisible
        // when it ends, at which point the listener is notified.
        if(rootView.getVisibility() == VISIBLE){
            rootView.setVisibility(GONE);
        }

        translationAnimator = ObjectAnimator.ofFloat(rootView, "translationX", screenWidth+100, screenWidth-100);
        translationAnimator.setDuration(300);
        translationAnimator.setStartDelay(300);
        translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(rootView != null){
                    rootView.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(rootView != null){
                    rootView.setVisibility(INVISIBLE);
                    if(liveNoticeListener != null){
                        liveNoticeListener.handleNoticeEvent();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // A fresh set plays only this call's slide.
        animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimator);
        animatorSet.start();

    }



    public void stopAndReset() {
        if (handler != null) {
            handler.removeCallbacks(periodicRefresh);
        }
        resetView();
    }

    public void resetView() {
        if (handler != null) {
            handler.removeCallbacks(periodicRefresh);
        }
        // Restores visibility, alpha and translation, so the next animation starts from a known
        // state.
        rootView.setVisibility(GONE);
        rootView.setAlpha(1.0f);
        rootView.setTranslationX(0.0f);
        rootView.setTranslationY(0.0f);
    }

    /**
     * 释放资源
     */
    public void deInit(){
        stopAndReset();
        // Listeners are removed before cancel, because cancelling would otherwise run the end
        // callback and notify the notice listener.
        if(animatorSet != null){
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }

        if(translationAnimator != null){
            translationAnimator.removeAllListeners();
            translationAnimator.cancel();
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public SubscriptionInfo getSubcripInfo() {
        return subscriptionInfo;
    }

    public void setSubcripInfo(SubscriptionInfo subcripInfo) {
        this.subscriptionInfo = subcripInfo;
    }

    public void setLiveNoticeingListener(NoticeEventListener liveNoticeListener) {
        this.liveNoticeListener = liveNoticeListener;
    }

    public abstract void bind(SubscriptionInfo info);

    public abstract View createContentView();
}
