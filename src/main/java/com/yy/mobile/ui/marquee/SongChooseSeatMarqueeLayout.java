/*
 * Scrolls a single-line TextView horizontally, once, when its text is wider than the marquee
 * width; shorter text stays still. setText finds or creates the child TextView, sets the text and
 * calls startMarquee. startMarquee measures the text, reports the width to the listener, and for
 * overflowing text builds a doubled copy joined at a fixed-width gap. It then animates
 * translationX at a speed in ms per pixel, with a duration cap. isOverflowing and getDuration
 * report the outcome of the last start.
 */
package com.yy.mobile.ui.marquee;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.FixedWidthSpan;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;

public class SongChooseSeatMarqueeLayout extends FrameLayout {
    
    private TextView textView;
    
    private boolean overflowing = false;
    
    private float mSpeed = 3.0f;// 每移动1px耗时(ms)
    
    /**
     * Default width is the screen width minus 140 dp and the 40 dp margin; a value of 0 or less
     * falls back to the measured width when scrolling starts.
     */
    private int marqueeWidth = 600;
    
    private AnimatorSet animatorSet;
    private long maxDuration = 5000; //最大滚动时间 5秒
    private long mDuration = 3000;
    private int marginDp = 40;
    
    private int scrollDistance = 0;

    private Context mContext;
    
    public SongChooseSeatMarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        marqueeWidth = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context,140)-DensityUtils.dip2px(context,marginDp);
    }

    public void setMarqueWidth(int width){
        // Negative widths are ignored. A width of 0 is accepted and then replaced by the view's
        // measured width at the next startMarquee.
        if(width >= 0){
            marqueeWidth = width;
        }
    }

    private void startMarquee() {
        // Stops any earlier scroll and puts the text back at offset 0 before the new text is
        // measured.
        resetAnimation();

        if (textView != null) {
            TextPaint tp = textView.getPaint();
            float len = Layout.getDesiredWidth(textView.getText(), tp);
            if(widthListener != null) {
                // The listener receives the text's width in whole px (the seat takes it as an int), so the
                // seat background fits it and text that fits does not scroll.
                widthListener.onWidthChanged((float) Math.ceil(len));
            }
            if (marqueeWidth <= 0) {
                marqueeWidth = getMeasuredWidth();
            }
            int width = marqueeWidth;
            MLogger.debug(this, " len = " + len + " ; mMarqueWidth " + width);
            // 文本宽度超出时才滚动
            if (len > width) {
                CharSequence spanned = textView.getText();
                SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
                builder.append(SPACE_MARK).append(builder);

                String textShow = builder.toString();

                int startIndex = textShow.indexOf(SPACE_MARK);
                final float spaceInDP = ScreenUtils.dipToPx(SEAT_WIDTH_DP,getContext());

                // Only the first SPACE_MARK gets the fixed-width span, which renders it as a gap
                // of SEAT_WIDTH_DP converted to px instead of its literal characters.
                if (startIndex >= 0 && SPACE_MARK.length() + startIndex < builder.length()) {
                    builder.setSpan(new FixedWidthSpan(spaceInDP), startIndex, SPACE_MARK.length() + startIndex,
                                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(builder);

                float fullLen = Layout.getDesiredWidth(builder, tp);

                overflowing = true;

                // The TextView is widened to the full doubled text, so the scrolled part is laid
                // out and not clipped by the view's own bounds.
                FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams( (int)fullLen, ViewGroup.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = 0;
                textView.setLayoutParams(textParams);

                animatorSet = new AnimatorSet();

                // The distance uses the original width, not fullLen, so the scroll stops when the
                // end of the first copy reaches the right edge. For example, len 900 and width 700
                // give -200.
                scrollDistance = (int) -(len - width);

                ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "translationX", 0, scrollDistance);

                // At the default 3 ms per px, 200 px takes 600 ms; 2300 px would take 6900 ms and
                // is capped to maxDuration, 5000 ms by default.
                mDuration = (long) (mSpeed * Math.abs(scrollDistance));
                if (mDuration > maxDuration) {
                    mDuration = maxDuration;
                }
                animator.setDuration(mDuration);
                animator.setInterpolator(new LinearInterpolator());

                animatorSet.play(animator);
                animatorSet.start();
                
            } else {
                overflowing = false;
                // Non-scrolling text reports a fixed 3000 ms through getDuration.
                mDuration = 3000;
            }
        }
    }
    
    public void resetAnimation() {
        if (animatorSet != null) {
            // Listeners are removed before end() so that ending the old set triggers no end
            // callbacks.
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet = null;
        }
        if (textView != null) {
            textView.setTranslationX(0);
        }
    }

    public void setText(Spannable spannable) {

        if(textView == null) {
            // A child declared in XML is reused; a TextView is created only when the layout has no
            // child.
            textView = (TextView) getChildAt(0);
        }

        if(textView == null && mContext != null) {
            textView = new TextView(mContext);
            textView.setSingleLine(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(textView, params);
        }

        if (textView != null) {
            // A null spannable keeps the current text but still restarts the marquee measurement.
            if (spannable != null) {
                textView.setText(spannable);
            }
            startMarquee();
        }
    }

    public boolean isOverflowing() {
        return overflowing;
    }

    public static final String SPACE_MARK = "[space]";

    public static final float SEAT_WIDTH_DP = 60.0f;

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public long getDuration(){
        return mDuration;
    }

    public void setMaxDuration(long mMaxDuration) {
        this.maxDuration = mMaxDuration;
    }

    public void setOnSongSeatWidthListener(WidthListener mWidthListener) {
        this.widthListener = mWidthListener;
    }

    public interface WidthListener {
        void onWidthChanged(float width);
    }

    WidthListener widthListener;
}
