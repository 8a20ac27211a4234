/*
 * Owns the single small combo countdown view. It attaches a SmallComboView at the bottom right of
 * a caller's container with a slide-in animation, shows, hides and detaches it, and reports
 * visibility changes to IGiftComboClient listeners. Registration with CoreManager lets it receive
 * UI hide, combo finish and task tip events. It also holds back task finish tips for keys 32 and
 * 256: while the combo is visible it asks cavalier clients to drop their delayed tip, and once the
 * combo hides, detaches or finishes, it hands the stored key back so the tip is shown. getInstance
 * must supply a context before attachTo can build a view.
 */
package com.yy.mobile.ui.streamlight;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.gift.GiftComboType;
import com.garvato.core.gift.IGiftComboClient;

/**
 * 礼物倒计时 管理器
 */
public class SmallComboController {

    /**
     * Replaced by every getInstance call; attachTo needs it non-null to build the view.
     */
    private Context mContext;

    /**
     * Shared instance. dispose clears it, so the next getInstance builds a fresh one and registers
     * it with CoreManager again.
     */
    private static SmallComboController instance;
    /**
     * Kept after detachCombo, so isIdle, show and resetCountdown still act on the old view until
     * the next attachTo replaces it.
     */
    private SmallComboView comboView = null;
    private ObjectAnimator translationAnimator;
    private ViewGroup container;
    /**
     * Shared across attachTo calls; the same two alignment rules are added each time and only the
     * margins change.
     */
    private RelativeLayout.LayoutParams comboLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    private AnimatorSet animatorSet = new AnimatorSet();
    private AccelerateInterpolator interpolator = new AccelerateInterpolator();
    /**
     * Tracks whether the combo counts as on screen for tip handling; it is separate from the
     * view's own visibility and is also cleared by onComboFinish.
     */
    private boolean visible = false;

    /**
     * Key of a task finish tip held back while the combo is visible; only 32 or 256 are stored,
     * and flushPendingTips clears it after handing it on.
     */
    private String pendingTipKey;


    private SmallComboController() {
        CoreManager.addClient(this);
    }

    /**
     * Creates the instance lazily but rebinds the context on every call, so a later call with
     * another context changes the context new views are built with.
     */
    public static SmallComboController getInstance(Context context){
        if(instance == null) {
            instance  = new SmallComboController();
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * SDK外调用，设置ComboView要挂载的位置
     * @param rightDp
     * @param bottomDp
     * @param container
     */
    public void attachTo(int rightDp, int bottomDp, ViewGroup container){
        // A view from an earlier attach is removed first, so repeated attaches do not stack views
        // in a container.
        if( this.container != null && comboView != null) {
            this.container.removeView(comboView);
            comboView = null;
        }
        this.container = container;
        if(this.container != null && mContext != null) {
            if(comboView == null) {
                comboView = new SmallComboView(mContext);
            }
            comboView.setVisibility(View.VISIBLE);
            comboLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            comboLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            comboLayoutParams.rightMargin = (int)ScreenUtils.dip2px(rightDp, mContext);
            comboLayoutParams.bottomMargin = (int)ScreenUtils.dip2px(bottomDp, mContext);
            this.container.addView(comboView, comboLayoutParams);
            // Slides the view in from 71 dp right of its final spot over 300 ms, speeding up as it
            // goes; the earlier animation set is cancelled and replaced so two slides never run
            // together.
            translationAnimator = ObjectAnimator.ofFloat(comboView, "translationX", new float[]{ScreenUtils.dip2px(71f, mContext), 0});
            translationAnimator.setInterpolator(interpolator);
            translationAnimator.setStartDelay(0);
            translationAnimator.setDuration(300);
            animatorSet.cancel();
            animatorSet = new AnimatorSet();
            animatorSet.play(translationAnimator);
            animatorSet.start();
            // This is set only when a view was created and added to the container.
            visible = true;
        }
        // Runs after visible is set, so a tip already held when the combo appears has its delayed
        // runnable removed.
        removePendingTips();
    }

    /**
     * 从父窗口中移除自身
     */
    public void detachCombo(){
        // comboView.onDestroy stops the countdown and takes the view out of its parent; visible
        // drops only when a view existed, but held tips are flushed either way.
        if(container != null && comboView != null) {
            comboView.onDestroy();
            container.removeView(comboView);
            visible = false;
        }
        flushPendingTips();
    }

    /**
     * No view counts as idle; otherwise this returns the view's idle flag, which stays false while
     * its countdown runs.
     */
    public boolean isIdle() {
        return comboView != null ? comboView.idle : true;
    }

    public void setClickListener(View.OnClickListener v){
        if(comboView != null){
            comboView.setClickListener(v);
        }
    }
    /**
     * Unregisters first so no further events arrive, finishes the slide animation, then detaches
     * the view, which also flushes any held tip.
     */
    public void dispose(){
        CoreManager.removeClient(this);
        animatorSet.end();
        this.detachCombo();
        instance = null;
    }

    /**
     * 只涉及子view操作
     */
    public void hide(){
        if(comboView != null) {
            // Listeners are told only on an actual change from VISIBLE to GONE, so repeated hide
            // calls send a single notification.
            if(comboView.getVisibility() == View.VISIBLE) {
                comboView.setVisibility(View.GONE);
                CoreManager.notifyClients(IGiftComboClient.class,
                        "onGiftComboTypeState", false, GiftComboType.SMALL);
            }
            visible = false;
        }
        flushPendingTips();
    }

    /**
     * 已经初始化过，才可以
     */
    public void show(){
        if(comboView != null) {
            // A view cleared by its own onDestroy has initialized false, so show does nothing once
            // the countdown has ended or the view was detached.
            if(comboView.getVisibility() != View.VISIBLE && comboView.initialized) {
                comboView.setVisibility(View.VISIBLE);
                visible = true;
                CoreManager.notifyClients(IGiftComboClient.class,
                        "onGiftComboTypeState", true, GiftComboType.SMALL);
            }
            //show之后移除任务延迟展示消息
            removePendingTips();
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onHideImmediately(){
        // Hides first, then cancels a slide-in that is still in progress.
        hide();
        if(animatorSet != null && animatorSet.isRunning()){
            animatorSet.cancel();
        }
    }

    /**
     * 重置倒计时
     */
    public void resetCountdown(){
        if(comboView != null) {
            comboView.resetCountdown();
        }
    }

    /**
     *倒计时结束
     */
    @CoreEvent(clientClass = IGiftComboClient.class)
    public void onComboFinish(){
        // Sent when SmallComboView's countdown reaches 0; the view has already removed itself, so
        // only the flag and any held tip need handling here.
        visible = false;
        flushPendingTips();
    }

    /**
     * 任务完成延迟提示，只处理任务id为32和256的任务
     */
    @CoreEvent(clientClass = ICavalierClient.class)
    public void onTaskFinishDelayTips(String key) {
        // Empty keys and keys other than 32 and 256 are ignored; an accepted key replaces any key
        // still held.
        if (CollectionUtils.empty(key) || (!key.equals("32") && !key.equals("256"))) {
            return;
        }
        MLogger.info(this, "onTaskFinishDelayTips-- key=" + key);
        pendingTipKey = key;
        // If the combo is visible now, the cavalier side is told at once to drop its delayed tip;
        // otherwise the key just waits for the next flush.
        removePendingTips();
    }

    /**
     * SmallCombo需要显示出来，并且pendingTip不为空的情况下
     */
    private void removePendingTips(){
        // The key is kept after this notice, so a later hide, detach or finish can still show the
        // tip.
        if(visible && !CollectionUtils.empty(pendingTipKey)){
            CoreManager.notifyClients(ICavalierClient.class, "onRemoveSendTaskTipsRunnable");
        }
    }

    /**
     * SmallCombo在不展示的情况下（关闭），此时需要显示公屏
     */
    private void flushPendingTips(){
        if(!CollectionUtils.empty(pendingTipKey)) {
            // Hands the held key back to cavalier clients to show the tip, then clears it so each
            // key is delivered once.
            CoreManager.notifyClients(ICavalierClient.class, "onShowTaskFinishTips", pendingTipKey);
            pendingTipKey = null;
        }
    }

    /**
     * Reports the tip-tracking flag, not the view's current visibility.
     */
    public boolean isVisible(){
        return visible;
    }

}
