/*
 * Shows a primary view for a fixed timeout, then swaps it for a secondary view, with a two-state
 * field guarding re-entry. Entering the timed state shows the primary view, hides the secondary
 * view and schedules a restore on ScheduledTaskExecutor. Going idle cancels that restore and hides
 * both views. The restore itself posts its view changes through the Activity's UI thread.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.app.Activity;
import android.view.View;

import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;

/**
 * 控制某个View在某个状态下超过特定时长恢复原来状态UI的控件
 */
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal"})
public class TimedViewToggler {
    // Delay in milliseconds, 30000, before restoreRunnable swaps the views.
    private static final int TIMEOUT_MS = 30000;
    private Activity activity;
    private View primaryView;
    private View secondaryView;
    private static final int STATE_TIMED = 1;
    private static final int STATE_IDLE = 2;
    // Starts idle. The restore task never changes it, so after the timeout the state stays timed
    // until setState moves it to idle.
    private int mState = STATE_IDLE;

    /**
     * 构造器
     *
     * @param activity      Activity
     * @param primaryView   是定时控制可见性的View，表示需要自动隐藏的View
     * @param secondaryView 是定时控制可见性的View，表示需要自动显示的View
     */
    public TimedViewToggler(Activity activity, View primaryView, View secondaryView) {
        this.activity = activity;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
    }

    /**
     * 设置当前状态
     *
     * @param state 状态值可取为 STATE_TIMED或STATE_IDLE
     */
    public void setState(int state) {
        // Any value other than STATE_TIMED is treated as idle.
        if (state == STATE_TIMED) {
            enterTimedState();
        } else {
            enterIdleState();
        }
    }

    private void enterTimedState() {
        // 只能从idle转回timed状态，否则没有意义
        if (mState == STATE_IDLE) {
            // A repeat timed call is ignored, so the countdown is neither restarted nor scheduled
            // twice.
            mState = STATE_TIMED;
            primaryView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.GONE);
            ScheduledTaskExecutor.getInstance().postDelayed(restoreRunnable, TIMEOUT_MS);
        }
    }

    // 退出到空闲状态
    private void enterIdleState() {
        if (mState == STATE_TIMED) {
            mState = STATE_IDLE;
            // Cancelled before hiding, so a pending restore cannot later re-show the secondary
            // view.
            ScheduledTaskExecutor.getInstance().removeCallbacks(restoreRunnable);
            primaryView.setVisibility(View.GONE);
            secondaryView.setVisibility(View.GONE);
        }
    }

    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            // Hops to the UI thread because the views are touched from the executor's callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    primaryView.setVisibility(View.GONE);
                    secondaryView.setVisibility(View.VISIBLE);
                }
            });
        }
    };
}
