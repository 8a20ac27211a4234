/*
 * Shows a five-second popup banner at the top of a parent view announcing a treasure level-up,
 * with a light sweep across it. showBanner inflates and fills the banner, opens it at an offset
 * that depends on orientation, and schedules both the auto-dismiss and a flash that starts 300 ms
 * later. The flash is a ValueAnimator that moves an image view horizontally across the banner.
 * destroy dismisses the window, cancels the animator and clears every pending callback on the
 * shared handler, so it serves both the timeout and early teardown.
 */
package com.yy.mobile.ui.truelove;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.ScreenUtils;

public class TreasureUpgradeBanner {

    private ViewGroup bannerView;
    private PopupWindow bannerWindow;
    private Handler handler = new SafeHandler();

    private ImageView flashView;
    private ValueAnimator flashAnimator;

    /**
     * Subtracted from the banner width so the light image stops short of the right edge instead of
     * sliding past it.
     */
    private final float flashOffset = ScreenUtils.dpToPx(85, AppConfig.getInstance().getAppContext());
    /**
     * Decoded once per instance from the application context, so it is ready before any banner
     * context exists and is reused by every flash of this banner.
     */
    private Bitmap lightBitmap
            = BitmapFactory.decodeResource(AppConfig.getInstance().getAppContext().getResources(), R.drawable.light_gold);

    public TreasureUpgradeBanner() {

    }

    /**
     * Replaces bannerView and bannerWindow on each call without dismissing an earlier window;
     * callers should call destroy between banners.
     */
    public void showBanner(ViewGroup parent, Context context, String name, int level, int imageLevel) {
        bannerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.treasure_up_breadcasd, parent, false);
        flashView = (ImageView) bannerView.findViewById(R.id.iv_flash_light);
        TextView nameText = (TextView) bannerView.findViewById(R.id.name);
        TextView levelText = (TextView) bannerView.findViewById(R.id.level);
        ImageView iconImage = (ImageView) bannerView.findViewById(R.id.treasure_level);

        nameText.setText(name);
        // The level is put into a fixed text that reads "upgraded to Lv<level>, streamer gets";
        // imageLevel alone picks the icon, so the two may differ.
        levelText.setText("升级至Lv" + level + ", 主播获得");
        iconImage.setImageResource(TreasureMedalHelper.getInstance().getTreasureBigIconRes(imageLevel));

        bannerWindow = new PopupWindow(bannerView, (int) ScreenUtils.dpToPx(344, context), (int) ScreenUtils.dpToPx(26, context));

        int horizontalOffset = 0;
        int verticalOffset = 0;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horizontalOffset = (int) ScreenUtils.dpToPx(8, context);
            verticalOffset = (int) ScreenUtils.dpToPx(67, context);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalOffset = (int) ScreenUtils.dpToPx(8, context);
            verticalOffset = (int) ScreenUtils.dpToPx(69, context);
        }
        // Anchored top-left of the parent: 8 dp across in both orientations, 67 dp down in
        // landscape and 69 dp in portrait; other orientations use zero offsets.
        bannerWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, horizontalOffset, verticalOffset);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        }, 5000);

        // The 300 ms delay gives the popup time to lay out, because the sweep distance reads the
        // banner's measured width.
        handler.postDelayed(startFlashRunnable, 300);
    }

    /**
     * 宝箱横条Lighting效果开始
     */
    Runnable startFlashRunnable = new Runnable() {
        @Override
        public void run() {
            // Sweeps translationX from 0 to the banner width minus 85 dp in 800 ms; for example, a
            // 344 dp banner moves the light from 0 to 259 dp.
            runAnimator(800, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    moveFlash((Float) valueAnimator.getAnimatedValue());
                }
            }, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    // The view is shown and its bitmap set only when the animation starts, so the
                    // light is invisible during the 300 ms wait.
                    if (flashView != null) {
                        flashView.setVisibility(View.VISIBLE);
                        flashView.setImageBitmap(lightBitmap);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Hiding the light here also covers cancellation, because ValueAnimator.cancel
                    // calls onAnimationEnd after onAnimationCancel.
                    if (flashView != null) {
                        flashView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }, 0, bannerView.getMeasuredWidth() - flashOffset);
        }
    };

    private void runAnimator(long duration, ValueAnimator.AnimatorUpdateListener listener, Animator.AnimatorListener animatorListener, float... values) {
        // Each run creates a new animator and stores it, so destroy can cancel only the latest
        // one.
        flashAnimator = ValueAnimator.ofFloat(values).setDuration(duration);
        flashAnimator.addUpdateListener(listener);
        flashAnimator.addListener(animatorListener);
        flashAnimator.start();
    }

    private void moveFlash(float offset) {
        if (flashView != null) {
            flashView.setTranslationX(offset);
        }
    }

    public void destroy() {

        if (bannerWindow != null) {
            bannerWindow.dismiss();
        }

        if (flashAnimator != null) {
            // Cancelling ends the sweep and hides the light, which would otherwise keep updating a
            // dismissed view.
            flashAnimator.cancel();
        }

        handler.removeCallbacksAndMessages(null);
    }
}
