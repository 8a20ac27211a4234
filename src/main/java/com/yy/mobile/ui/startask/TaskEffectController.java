/*
 * Places and drives two task effect views inside a host RelativeLayout: a TaskRewardEffectView
 * positioned by updatePosition and a WeakTaskEffectView positioned by showStrongEffect. Both views
 * are created lazily on first use and then reused; when offsets move, only their layout params
 * change. playStrongAnimation positions both views, while playWeakAnimation positions the weak
 * view and switches it on. isPlaying is set by the play methods, cleared by stopAnimation and
 * overwritten by playingStateListener whenever either view reports a change, and
 * stopRequestListener lets the reward view switch the weak view off.
 */
package com.yy.mobile.ui.startask;

import android.content.Context;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;

/**
 * 任务特效动画
 */
public class TaskEffectController {

    private Context context;
    private RelativeLayout parentLayout;
    private TaskRewardEffectView rewardEffectView;
    private WeakTaskEffectView weakEffectView;
    /**
     * When true, the effects are left-aligned and inserted below the gift panel in child order;
     * when false, the reward view is centred horizontally.
     */
    private boolean isCenter = false;
    /**
     * Last offsets applied to the reward view, in dp; they start at 0, so a first call with (0, 0)
     * counts as no change and builds nothing.
     */
    private int offsetX;
    private int offsetY;
    private boolean isPlaying = false;
    private EffectEndListener listener;
    private EffectStartListener effectStartListener;

    public TaskEffectController(Context context, RelativeLayout parentLayout, boolean isCenter, EffectStartListener effectStartListener) {
        this.context = context;
        this.parentLayout = parentLayout;
        this.isCenter = isCenter;
        if (effectStartListener != null) {
            this.effectStartListener = effectStartListener;
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 展示默认位置特效,用于初始化
     */
    public void showDefaultEffect() {
        // (-1, -1) differs from the initial (0, 0) offsets, which forces updatePosition to build
        // and attach the reward view.
        updatePosition(-1, -1);
    }

    private void updatePosition(int offsetX, int offsetY) {
        // Skips all work when the offsets match the stored ones, so repeated calls with the same
        // position neither rebuild params nor re-add the view.
        if (this.offsetX != offsetX || this.offsetY != offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            if (rewardEffectView == null) {
                rewardEffectView = new TaskRewardEffectView(context);
                rewardEffectView.setEndListener(stopRequestListener);
                if (effectStartListener != null) {
                    rewardEffectView.setClickListener(effectStartListener);
                }
                rewardEffectView.setDismissListener(playingStateListener);
                rewardEffectView.setAnchorToGiftPanel(isCenter);
            }
            // Width is 320dp converted to pixels, with wrap-content height; the dp offsets become
            // the bottom and left margins, e.g. offsetY 40 lifts the view 40dp above the parent's
            // bottom.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) ScreenUtils.dpToPx(320.0F,
                    AppConfig.getInstance().getAppContext()), RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (!isCenter) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            params.bottomMargin = (int) ScreenUtils.dpToPx(offsetY, AppConfig.getInstance().getAppContext());
            params.leftMargin = (int) ScreenUtils.dpToPx(offsetX, AppConfig.getInstance().getAppContext());
            // If the view is already attached, only the new params are applied, so the same
            // instance is never added twice.
            if (parentLayout.indexOfChild(rewardEffectView.getRootView()) != -1) {
                rewardEffectView.getRootView().setLayoutParams(params);
            } else {
                if (isCenter && parentLayout.findViewById(R.id.trl_gift_panel) != null) {
                    // Adding at the gift panel's index places the effect before the panel in child
                    // order, so the panel is drawn over it.
                    parentLayout.addView(rewardEffectView.getRootView(), parentLayout.indexOfChild(parentLayout.findViewById(R.id.trl_gift_panel)), params);
                } else {
                    parentLayout.addView(rewardEffectView.getRootView(), params);
                }
            }
        }
    }

    private void showStrongEffect(int offsetX, int offsetY, EffectEndListener listener) {
        // The first call builds the view with the given offsets; later calls return early when the
        // offsets are unchanged and otherwise just update them.
        if (weakEffectView == null) {
            if (!isCenter) {
                weakEffectView = new WeakTaskEffectView(context, 11, offsetX, offsetY);
            } else {
                weakEffectView = new WeakTaskEffectView(context, offsetX, offsetY);
            }
            weakEffectView.setDismissListener(playingStateListener);
        } else {
            if (weakEffectView.getHorizontalOffset() == offsetX && weakEffectView.getBottomOffset() == offsetY) {
                return;
            }
            weakEffectView.setOffsets(offsetX, offsetY);
        }
        // An end listener is attached only if the view has none yet, so the first listener passed
        // stays in place on later calls.
        if (listener != null && weakEffectView.hasNoEndListener()) {
            weakEffectView.setEndListener(listener);
        }
        RelativeLayout.LayoutParams params = weakEffectView.getLayoutParams();
        // 仅需改位置时复用该特效
        if (parentLayout.indexOfChild(weakEffectView.getRootView())!=-1) {
            weakEffectView.getRootView().setLayoutParams(params);
        } else {
            if (isCenter && parentLayout.findViewById(R.id.trl_gift_panel) != null) {
                parentLayout.addView(weakEffectView.getRootView(), parentLayout.indexOfChild(parentLayout.findViewById(R.id.trl_gift_panel)), params);
            } else {
                parentLayout.addView(weakEffectView.getRootView(), params);
            }
        }
    }

    /**
     * Passes the stored reward-view offsets to setOffset and the arguments to show; does nothing
     * before the reward view exists.
     */
    private void updateWeakPosition(int offsetY, int offsetX) {
        if (rewardEffectView != null) {
            rewardEffectView.setOffset(this.offsetY, this.offsetX);
            rewardEffectView.show(offsetY, offsetX);
        }
    }

    /**
     * Drives weakEffectView: playWeakAnimation passes true and stopRequestListener passes false.
     */
    private void setWeakEffectPlaying(boolean playing) {
        if (weakEffectView != null) {
            weakEffectView.show(playing);
        }
    }

    /**
     * 弱任务特效tips消息展示
     */
    public void showMessage(String firstMessage, String secondMessage, String plusMessage) {
        // Texts are dropped if the reward view has not been created yet, so showDefaultEffect or a
        // play call must come first.
        if (rewardEffectView != null) {
            rewardEffectView.setTexts(firstMessage, secondMessage, plusMessage);
        }
    }

    /**
     * Order matters: updatePosition creates the reward view before updateWeakPosition uses it, and
     * the listener is stored before showStrongEffect attaches it.
     */
    public void playStrongAnimation(int panelOffsetX, int panelOffsetY, int offsetX, int offsetY, int horizontalOffset, int bottomOffset, EffectEndListener listener) {
        MLogger.info(this, "wwd taskEffectController PlayAnimation Strong");
        updatePosition(panelOffsetX, panelOffsetY);
        this.isPlaying = true;
        // 弱亮相移位代码
        updateWeakPosition(offsetX, offsetY);
        this.listener = listener;
        showStrongEffect(horizontalOffset, bottomOffset, this.listener);
    }

    public void playWeakAnimation(int horizontalOffset, int bottomOffset, EffectEndListener listener) {
        MLogger.info(this, "wwd taskEffectController PlayAnimation Weak");
        this.listener = listener;
        showStrongEffect(horizontalOffset, bottomOffset, this.listener);
        // Unlike playStrongAnimation, this path switches the weak view on with show(true) and
        // leaves the reward view untouched.
        this.isPlaying = true;
        setWeakEffectPlaying(true);
    }

    /**
     * Only nulls this controller's fields; views that were already given these listeners still
     * hold them.
     */
    public void clearListeners() {
        if (listener != null) {
            listener = null;
        }
        if (stopRequestListener != null) {
            stopRequestListener = null;
        }
        if (playingStateListener != null) {
            playingStateListener = null;
        }
        if (effectStartListener != null) {
            effectStartListener = null;
        }
    }

    /**
     * Clears isPlaying first, then hides each view only if it reports itself playing; the views
     * stay attached for reuse.
     */
    public void stopAnimation() {
        this.isPlaying = false;
        if (rewardEffectView != null && rewardEffectView.isPlaying()) {
            rewardEffectView.hideAndReset();
        }
        if (weakEffectView != null && weakEffectView.isPlaying()) {
            weakEffectView.hide();
        }
    }

    /**
     * Dismisses only the reward view; the weak view and the isPlaying flag are not touched here.
     */
    public void pauseAnimation() {
        if (rewardEffectView != null && rewardEffectView.isPlaying()) {
            rewardEffectView.dismissNow();
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Set as the reward view's end listener; when it fires, the weak view is switched off.
     */
    private StopRequestListener stopRequestListener = new StopRequestListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onStopRequest() {
            setWeakEffectPlaying(false);
        }
    };

    /**
     * Set as the dismiss listener of both views, so whichever view reports a state change
     * overwrites isPlaying.
     */
    private PlayingStateListener playingStateListener = new PlayingStateListener() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onPlayingStateChanged(boolean playing) {
            MLogger.debug(this, "wwd Task effect playing state = " + playing);
            isPlaying = playing;
        }
    };

    public interface EffectEndListener {
        void onEffectEnd();
    }

    public interface PlayingStateListener {
        void onPlayingStateChanged(boolean playing);
    }

    public interface StopRequestListener {
        void onStopRequest();
    }

    public interface EffectStartListener {
        void onEffectStart();
    }
}
