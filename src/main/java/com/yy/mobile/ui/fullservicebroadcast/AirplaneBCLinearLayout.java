/*
 * Plays a timed banner broadcast, then hides the whole view. A background strip grows and slides,
 * a text line slides in and fades, and a label fades in and out. Each startAnimation rebuilds the
 * three animations from the children's measured sizes and runs them together under one parent set.
 * Call setTxtInfo, setSid and the background setters before starting. Start listeners restore the
 * position, alpha and visibility left by the previous run.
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

public class AirplaneBCLinearLayout extends LinearLayout {


    /**
     * Background strip whose height and translationX are animated; its measured width also sets
     * where the text starts and stops.
     */
    private LinearLayout hengFuLayout;
    private TextView txtInfoView, sidView;
    /**
     * All four are replaced on each startAnimation; allAnimatorSet only groups the other three.
     */
    private AnimatorSet hengFuAnimatorSet, txtAnimatorSet, sidAnimatorSet, allAnimatorSet;
    public AirplaneBCLinearLayout(Context context) {
        super(context);
        initViews();
    }


    private void initViews() {
        // Inflated without a parent and measured with unspecified specs, so measured sizes exist
        // before the first layout pass for the animation builders to read.
        LinearLayout infoLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_airplane_bc, null);
        infoLayout.measure(0, 0);
        addView(infoLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Looked up after addView, because findViewById on this view searches only its attached
        // children.
        hengFuLayout = (LinearLayout) findViewById(R.id.ll_airplane_bc);
        txtInfoView = (TextView) findViewById(R.id.tv_airplane_bc_info);
        sidView = (TextView) findViewById(R.id.tv_airplane_bc_sid);
    }



    private void buildHengFuAnim(){
        hengFuAnimatorSet = new AnimatorSet();
        final int hengfuheight = hengFuLayout.getMeasuredHeight();
        final LayoutParams lp = (LayoutParams) hengFuLayout.getLayoutParams();
        // Grows the strip from 0 to its measured height. The listener writes each value into the
        // captured layout params, and requestLayout makes the new height take effect.
        ValueAnimator vaHengFu = ValueAnimator.ofInt(0, hengfuheight);
        vaHengFu.setDuration(160L);
        vaHengFu.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (int) animation.getAnimatedValue();
                hengFuLayout.requestLayout();
            }
        });

        final ObjectAnimator hengfuintranslation = ObjectAnimator.ofFloat(hengFuLayout, "translationX", 0, ScreenUtils.dpToPx(8f, getContext()));
        hengfuintranslation.setDuration(160L);
        // Slides from the 8 dp offset to 80% of the strip's width past the left edge, so a 500 px
        // strip ends at -400 px.
        final ObjectAnimator hengfuouttranslation = ObjectAnimator.ofFloat(hengFuLayout, "translationX",
                ScreenUtils.dpToPx(8f, getContext()), -hengFuLayout.getMeasuredWidth() * 0.8f);
        hengfuouttranslation.setDuration(1480L);

        hengfuintranslation.setStartDelay(5000L);
        hengFuAnimatorSet.play(hengfuouttranslation).after(hengfuintranslation);
        hengFuAnimatorSet.play(vaHengFu).with(hengfuintranslation);

        hengFuAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                hengFuLayout.setVisibility(View.VISIBLE);
                // Clears the offset left by the previous run's slide-out.
                hengFuLayout.setTranslationX(0);
                MLogger.debug(this, "dev AirplaneBCLinearLayout mHengFuAnimatorSet onAnimationStart()");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hengFuLayout.setVisibility(View.INVISIBLE);
                // Hides this whole view too, so the broadcast disappears when the strip's sequence
                // finishes.
                setVisibility(View.INVISIBLE);
                MLogger.debug(this, "dev AirplaneBCLinearLayout mHengFuAnimatorSet onAnimationEnd()");
            }
        });
    }

    private void buildTxtAnim(){
        txtAnimatorSet = new AnimatorSet();
        // Measured again because setTxtInfo may have changed the text size since initViews.
        hengFuLayout.measure(0, 0);
        txtInfoView.measure(0, 0);
        // Moves the text from the strip's right edge to its centre. With a 600 px strip and 200 px
        // text it goes from 600 to 200, and both halves use integer division.
        ObjectAnimator txtintranslation = ObjectAnimator.ofFloat(txtInfoView, "translationX", hengFuLayout.getMeasuredWidth(),
                hengFuLayout.getMeasuredWidth() / 2 - txtInfoView.getMeasuredWidth() / 2);
        txtintranslation.setDuration(1360L);

        ObjectAnimator txtAlphaGone = ObjectAnimator.ofFloat(txtInfoView, "alpha", 1f, 0f);
        txtAlphaGone.setDuration(240L);
        txtAlphaGone.setStartDelay(5120L);

        txtAnimatorSet.play(txtintranslation).with(txtAlphaGone);
        txtAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                MLogger.debug(this, "dev AirplaneBCLinearLayout buildTxtAnim onAnimationStart()");
                // Posting the reset by the set's own start delay, which startAnimation sets to 640
                // ms, returns the text to the strip's right edge, visible and opaque, when its
                // motion begins rather than when this listener fires.
                txtInfoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLogger.debug(this, "dev AirplaneBCLinearLayout buildTxtAnim postDelayed()");
                        txtInfoView.setTranslationX(hengFuLayout.getMeasuredWidth());
                        txtInfoView.setVisibility(View.VISIBLE);
                        txtInfoView.setAlpha(1f);
                    }
                }, txtAnimatorSet.getStartDelay());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MLogger.debug(this, "dev AirplaneBCLinearLayout buildTxtAnim onAnimationEnd()");
                txtInfoView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void buildSidAnim(){
        sidAnimatorSet = new AnimatorSet();
        ObjectAnimator sidAlphaVis = ObjectAnimator.ofFloat(sidView, "alpha", 0f, 1f);
        sidAlphaVis.setDuration(160L);
        ObjectAnimator sidAlphaGone = ObjectAnimator.ofFloat(sidView, "alpha", 1f, 0f);
        sidAlphaGone.setDuration(280L);
        sidAlphaGone.setStartDelay(5000L);

        // The fade-out's 5000 ms delay keeps the label shown between its fade-in and fade-out.
        sidAnimatorSet.play(sidAlphaVis).with(sidAlphaGone);
        sidAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                MLogger.debug(this, "dev AirplaneBCLinearLayout buildSidAnim onAnimationStart()");
                // This set is given no start delay, so the reset is posted with 0 ms. It shows the
                // label at alpha 0, ready for the fade-in to raise.
                sidView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLogger.debug(this, "dev AirplaneBCLinearLayout buildSidAnim postDelayed()");
                        sidView.setAlpha(0f);
                        sidView.setVisibility(View.VISIBLE);

                    }
                }, sidAnimatorSet.getStartDelay());
            }


            @Override
            public void onAnimationEnd(Animator animation) {
                MLogger.debug(this, "dev AirplaneBCLinearLayout buildSidAnim onAnimationEnd()");
                sidView.setVisibility(View.INVISIBLE);
            }
        });
    }


    public void startAnimation() {
        // The build methods replace these sets with new ones. Removing the old listeners first
        // stops end() from hiding the banner about to replay.
        if(hengFuAnimatorSet != null){
            hengFuAnimatorSet.removeAllListeners();
            hengFuAnimatorSet.end();
        }
        if(txtAnimatorSet != null){
            txtAnimatorSet.removeAllListeners();
            txtAnimatorSet.end();
        }
        if(sidAnimatorSet != null){
            sidAnimatorSet.removeAllListeners();
            sidAnimatorSet.end();
        }
        if(allAnimatorSet != null && allAnimatorSet.isRunning()){
            allAnimatorSet.removeAllListeners();
            allAnimatorSet.end();
        }
        // Needed because the previous run's end listener hid this view.
        setVisibility(View.VISIBLE);
        buildHengFuAnim();
        buildTxtAnim();
        buildSidAnim();

        // Set after building and before start, so the text listener reads 640 when it fires.
        txtAnimatorSet.setStartDelay(640L);
        allAnimatorSet = new AnimatorSet();
        // All three sets start together, and their own delays stagger the parts.
        allAnimatorSet.play(hengFuAnimatorSet).with(txtAnimatorSet).with(sidAnimatorSet);
        allAnimatorSet.start();

    }

    /**
     * Slide positions are measured from this text at the next startAnimation.
     */
    public void setTxtInfo(SpannableString info){
        txtInfoView.setText(info);
    }
    public void setSid(long sid){
        // For sid 12345 the label reads "频道: 12345".
        sidView.setText("频道: " + sid );
    }
    public void setHengFuBg(int bgResId){
        hengFuLayout.setBackgroundResource(bgResId);
    }
    public void setSidBg(int bgResId){
        sidView.setBackgroundResource(bgResId);
    }

    public void onDestroy(){
        // Ends the set only while it runs, then sets the view GONE so it takes no layout space.
        if(allAnimatorSet != null && allAnimatorSet.isRunning()){
            allAnimatorSet.end();
        }
        setVisibility(GONE);
    }

}
