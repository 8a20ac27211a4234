/*
 * A horizontal marquee that scrolls a single-line TextView child when its text is wider than the
 * space available. setMarqueeText finds or creates the child, sets the text and calls
 * startMarquee. startMarquee stops any running animation, measures the text and, when it
 * overflows, animates translationX from 0 to the negative overflow after a delay. The speed,
 * width, offset and combo fields feed that calculation, and lastTailFlag carries the previous
 * call's tail state into the next one.
 */
package com.yy.mobile.ui.publicchat.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtils;

public class RevenueMarqueeLayout extends FrameLayout {
    private boolean needsScroll = false;
    /**
     * Milliseconds of animation per pixel scrolled; the duration is this value times the overflow,
     * capped by maxDuration or maxComboDuration.
     */
    private float mSpeed=3;
    private int marqueeWidth=600;
    private long maxDuration=5000;
    private long maxComboDuration=6000;
    private long mDuration=5000;
    private long startDelay=500;
    private int marqueeMargin=15;
    /**
     * Pixels taken off the available width when a tail is shown; the constructor sets it, and
     * setMarqueeText replaces it with any positive offset.
     */
    private int marqueeOffset=98;
    private boolean lastTailFlag = false;
    private boolean comboTask = false;

    private Context mContext;
    private TextView marqueeText;
    private AnimatorSet marqueeAnimator;

    public RevenueMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Default width is the screen width minus 140dp and the margin; startMarquee replaces it
        // with the measured width once one is available.
        marqueeWidth=ScreenUtils.getScreenWidth(context)-DensityUtils.dip2px(context,140)-DensityUtils.dip2px(context,marqueeMargin);
        marqueeOffset=DensityUtils.dip2px(context,49)-(int) ScreenUtils.dipToPx(7.5f,mContext);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setComboTask(boolean isCombo) {
        this.comboTask = isCombo;
    }

    public void setMarqueWidth(int width) {
        // A width that turns negative after subtracting the margin is ignored, and the previous
        // width is kept.
        int temp=width- DensityUtils.dip2px(getContext(),marqueeMargin);
        if (temp >= 0) {
            marqueeWidth = temp;
        }
    }

    private void startMarquee(boolean tailFlag) {
        // Cancels any running scroll and resets the text to its start position before measuring
        // again.
        stopMarquee();

        if (marqueeText != null) {
            TextPaint paint = marqueeText.getPaint();
            float textWidth = Layout.getDesiredWidth(marqueeText.getText(), paint);

            int width = marqueeWidth;
            // The measured width is used and stored only when the previous call had no tail; after
            // a tailed call, the stored marqueeWidth is used instead.
            if (getMeasuredWidth() > 0 && !lastTailFlag) {
                width = getMeasuredWidth();
                marqueeWidth=width;
            }
            if (tailFlag) width=width-marqueeOffset;

            // Combo mode forces a fixed 500-pixel width and a speed of 8; the speed change stays
            // for later calls until setSpeed changes it.
            if (comboTask) {
                width=500;
                mSpeed=8;
            }

            lastTailFlag = tailFlag;

            if (textWidth >= width) { //当消息宽度超过marqueeWidth时，开始滚动
                needsScroll = true;

                // The child is resized to the full text width so the text is not clipped before it
                // is translated.
                LayoutParams params = new LayoutParams((int) textWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                marqueeText.setLayoutParams(params);

                marqueeAnimator = new AnimatorSet();

                int endWidth = (int) (width + (-textWidth));
                ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(marqueeText, "translationX",
                        new float[] { 0, endWidth });
                // Example: width 500, text 800 wide and speed 3 give an endWidth of -300 and a
                // duration of 900 ms, under the 5000 ms cap.
                mDuration=(long)(mSpeed * Math.abs(endWidth));
                if (comboTask) {
                    if (mDuration>maxComboDuration) mDuration=maxComboDuration;
                } else {
                    if (mDuration>maxDuration) mDuration=maxDuration;
                }
                translateAnimator.setDuration(mDuration);
                translateAnimator.setInterpolator(new LinearInterpolator());

                marqueeAnimator.play(translateAnimator);
                // Plays once after startDelay and stops with the text's right edge at the right
                // edge of the available width.
                marqueeAnimator.setStartDelay(startDelay);
                marqueeAnimator.start();

            } else {
                // Text that fits is not scrolled; isMarqueeNeeded reports this result.
                needsScroll = false;
            }

        }
    }

    public void stopMarquee() {
        if (marqueeAnimator != null) {
            // end() jumps the animation to its final state, so the translation is reset to 0 just
            // after.
            marqueeAnimator.end();
            marqueeAnimator=null;
        }
        if (marqueeText != null) {
            marqueeText.setTranslationX(0);
        }
    }

    public void setMarqueeText(CharSequence text,int offset,boolean tailFlag) {
        // Reuses an existing first child, such as one from XML, and creates a single-line TextView
        // only when there is none.
        if (this.marqueeText == null) {
            this.marqueeText = (TextView) getChildAt(0);
        }

        if (this.marqueeText == null && mContext != null) {
            this.marqueeText = new TextView(mContext);
            marqueeText.setSingleLine(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            this.addView(marqueeText, params);
        }

        if (this.marqueeText != null) {
            // A positive offset replaces marqueeOffset only when the tail is shown; otherwise the
            // previous offset is kept.
            if (tailFlag && offset > 0) marqueeOffset=offset;

            this.marqueeText.setText(text);
            startMarquee(tailFlag);
        }
    }

    public boolean isMarqueeNeeded() {
        return needsScroll;
    }

    public void setSpeed(float val) {
        mSpeed=val;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Caps only non-combo scrolls; combo scrolls use maxComboDuration instead.
     */
    public void setMaxDuration(long val) {
        maxDuration = val;
    }
 }
