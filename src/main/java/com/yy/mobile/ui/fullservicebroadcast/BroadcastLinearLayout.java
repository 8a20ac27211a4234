/*
 * Shows a full-channel broadcast banner that plays one timed entrance-and-exit sequence for each
 * startAnim call. The constructor inflates the layout and keeps the banner, info text and channel
 * text views, and the setters fill their content and backgrounds before a run. startAnim tears
 * down any previous sets and builds three child sets: banner size and slide, text scroll and fade,
 * and channel fade. It plays them together, with the text set delayed by 640 ms. End listeners
 * hide each part, and the banner set's end also hides the whole widget until the next startAnim.
 */
package com.yy.mobile.ui.fullservicebroadcast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;

/**
 * 全频道广播控件
 *
 */
public class BroadcastLinearLayout extends LinearLayout{
    private int type = 0;

    private LinearLayout hengfuLayout;
    private TextView infoText;
    private TextView sidText;

    /**
     * The first three sets are recreated by each startAnim and nested in combinedAnimSet. The
     * build methods add animators to whichever instances are current, so the sets must be assigned
     * before the build methods run.
     */
    private AnimatorSet hengfuAnimSet, txtAnimSet, sidAnimSet, combinedAnimSet;


    public BroadcastLinearLayout(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent, so its own root layout params are dropped; the
        // explicit MATCH_PARENT/WRAP_CONTENT params passed to addView supply them instead.
        LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_boardcast_all, null);

        // measure(0, 0) passes an UNSPECIFIED spec, so the tree gets its natural size before any
        // layout; buildHengfuAnim reads those measured sizes on the first run.
        view.measure(0, 0);

        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        hengfuLayout =  (LinearLayout) findViewById(R.id.ll_boardcast_bc);
        infoText = (TextView) findViewById(R.id.tv_boardcast_bc_info);
        sidText = (TextView) findViewById(R.id.tv_boardcast_bc_sid);
    }

    private void buildHengfuAnim() {
        // The target height and the slide distance come from the latest measure pass, not from
        // laid-out bounds.
        int initHeight = hengfuLayout.getMeasuredHeight();
        final LinearLayout.LayoutParams params = (LayoutParams) hengfuLayout.getLayoutParams();
        // Grows the banner from 0 to its natural height by rewriting the shared layout params on
        // each frame; requestLayout is what makes each new height take effect.
        ValueAnimator va = ValueAnimator.ofInt(0, initHeight);
        va.setDuration(160);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                params.height = value;
                hengfuLayout.requestLayout();
            }
        });

        ObjectAnimator pinchAnim = ObjectAnimator.ofFloat(hengfuLayout, "translationX", 0, ScreenUtils.dpToPx(8,getContext()));
        pinchAnim.setDuration(160);

        ObjectAnimator pinchAnim2 = ObjectAnimator.ofFloat(hengfuLayout, "translationX", ScreenUtils.dpToPx(8,getContext()), -hengfuLayout.getMeasuredWidth() * 0.8f);
        pinchAnim2.setDuration(1480);
        // The 5000 ms delay on pinchAnim also holds back pinchAnim2, which is chained after it.
        // The banner sits still after expanding, nudges 8 dp right, then slides left by 80% of its
        // width (a 500 px banner ends at -400).
        pinchAnim.setStartDelay(5000);

        hengfuAnimSet.play(pinchAnim2).after(pinchAnim);
        // va starts together with pinchAnim but has no delay of its own, so the expansion runs at
        // once.
        hengfuAnimSet.play(va).with(pinchAnim);

        hengfuAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Resetting the translation undoes the slide left behind by the previous run.
                hengfuLayout.setVisibility(View.VISIBLE);
                hengfuLayout.setTranslationX(0);
                MLogger.debug(this, "[buildHengfuAnim] onAnimationStart()");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hengfuLayout.setVisibility(View.INVISIBLE);
                // Hiding the whole widget here ends each broadcast; startAnim makes it visible
                // again.
                setVisibility(View.INVISIBLE);
                MLogger.debug(this, "[buildHengfuAnim] onAnimationEnd()");
            }
        });
    }

    private void buildTxtAnim() {
        // Re-measures with UNSPECIFIED specs so the scroll endpoints use the current text width
        // after setTxtInfo.
        hengfuLayout.measure(0, 0);
        infoText.measure(0, 0);

        // The text enters from the banner's right edge and stops centred. For a 600 px banner and
        // 200 px of text, it moves from 600 to 200.
        ObjectAnimator scrollAnim = ObjectAnimator.ofFloat(infoText, "translationX", hengfuLayout.getMeasuredWidth(),
                hengfuLayout.getMeasuredWidth() / 2 - infoText.getMeasuredWidth() / 2);
        int w = hengfuLayout.getMeasuredWidth()/2 - infoText.getMeasuredWidth()/2;
        MLogger.debug(this,"[buildTxtAnim],ll_boardcast_bc_width::"+hengfuLayout.getMeasuredWidth()+",width::"+w
                +",tv_boardcast_bc_info.getMeasuredWidth()::"+infoText.getMeasuredWidth());
        scrollAnim.setDuration(1360);

        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(infoText, "alpha", 1, 0);
        fadeAnim.setDuration(240);

        // Together with the 640 ms offset that startAnim gives this set, the text starts fading
        // about 5760 ms after the sequence begins.
        fadeAnim.setStartDelay(5120);
        txtAnimSet.play(scrollAnim).with(fadeAnim);

        txtAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                MLogger.debug(this, "[buildTxtAnim] onAnimationStart");
                // Waits for the set's start delay (640 ms, set in startAnim) before the reset. The
                // text then jumps to the right edge and turns fully opaque only when its scroll is
                // due, which undoes the fade from the last run.
                infoText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        infoText.setTranslationX(hengfuLayout.getMeasuredWidth());
                        infoText.setVisibility(View.VISIBLE);
                        infoText.setAlpha(1);
                        MLogger.debug(this, "[buildTxtAnim] postDelayed()");
                    }
                }, txtAnimSet.getStartDelay());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MLogger.debug(this, "[buildTxtAnim] onAnimationEnd");
                infoText.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void buildSidAnim() {
        ObjectAnimator fadeInAnim = ObjectAnimator.ofFloat(sidText, "alpha", 0, 1);
        fadeInAnim.setDuration(160);

        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(sidText, "alpha", 1, 0);
        fadeOutAnim.setDuration(280);

        fadeOutAnim.setStartDelay(5000);

        // Both fades start together; the fade-out's 5000 ms delay keeps the channel text shown
        // between them.
        sidAnimSet.play(fadeInAnim).with(fadeOutAnim);

        sidAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                MLogger.debug(this, "[buildSidAnim] onAnimationStart");
                // sidAnimSet has no start delay, so this runs on the next message-loop turn. Alpha
                // is set to 0 before the view is made visible, so it never appears at full opacity
                // first.
                sidText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLogger.debug(this, "[buildSidAnim] postDelayed()");

                        sidText.setAlpha(0);
                        sidText.setVisibility(View.VISIBLE);
                    }
                }, sidAnimSet.getStartDelay());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MLogger.debug(this, "[buildSidAnim] onAnimationEnd");
                sidText.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void startAnim() {
        // Listeners are removed before end() so that the old sets' end callbacks do not hide views
        // the new run is about to show.
        if (hengfuAnimSet != null) {
            hengfuAnimSet.removeAllListeners();
            hengfuAnimSet.end();
        }
        if (txtAnimSet != null) {
            txtAnimSet.removeAllListeners();
            txtAnimSet.end();
        }
        if (sidAnimSet != null) {
            sidAnimSet.removeAllListeners();
            sidAnimSet.end();
        }
        if (combinedAnimSet != null && combinedAnimSet.isRunning()) {
            combinedAnimSet.removeAllListeners();
            combinedAnimSet.end();
        }

        setVisibility(View.VISIBLE);

        hengfuAnimSet = new AnimatorSet();
        txtAnimSet = new AnimatorSet();
        sidAnimSet = new AnimatorSet();
        buildHengfuAnim();
        buildTxtAnim();
        buildSidAnim();

        // Staggers the text 640 ms behind the banner and channel text. It must be set before the
        // set starts, because the text listener reads this value to time its reset.
        txtAnimSet.setStartDelay(640);

        combinedAnimSet = new AnimatorSet();
        // All three child sets start together under one parent set.
        combinedAnimSet.play(hengfuAnimSet).with(txtAnimSet).with(sidAnimSet);
        combinedAnimSet.start();
    }


    public void setTxtInfo(SpannableString content) {
        infoText.setText(content);
    }

    public void setSid(long textSid) {
        // Shows textSid after a fixed label prefix.
        sidText.setText("频道: " + textSid);
    }

    public void setHengFuBg(int resId) {
        hengfuLayout.setBackgroundResource(resId);
    }

    public void setSidBg(int resId) {
        sidText.setBackgroundResource(resId);
    }

    public void onDestroy() {
        // end() jumps each animation to its final value and fires the end listeners, which hide
        // the parts before GONE takes the widget out of layout.
        if (combinedAnimSet != null && combinedAnimSet.isRunning()) {
            combinedAnimSet.end();
        }
        setVisibility(View.GONE);
    }

    public void setTextType(int type){
        this.type = type;
    }


}
