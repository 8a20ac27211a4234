/*
 * A FrameLayout that scrolls one line of HTML text from right to left. setText reuses the first
 * child TextView or creates one, and every call restarts the scroll. startScroll sizes the
 * TextView to the measured text width and animates its translationX linearly, with a duration that
 * grows with text width plus marqueeWidth. Completion is signalled by posting endListener on a
 * handler after that same duration, not by an animator callback, and stopScroll cancels that post.
 */
package com.yy.mobile.ui.swivelChair;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.mobile.util.SafeHandler;

public class SwivelChairMarque extends FrameLayout {

    private TextView textView;
    private AnimatorSet animatorSet;
    private ObjectAnimator animator;

    private float mSpeed = 10; // mDuration = mspeed * distance  unit: ms
    private int marqueeWidth = 600;
    private long mDuration = 5000;
    private Context mContext;
    private Runnable endListener;
    /**
     * Bound to the looper of the thread that builds the view, so endListener runs on that thread.
     */
    private SafeHandler handler = new SafeHandler(Looper.myLooper());
    public SwivelChairMarque(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setMarqueWidth(int width) {
        // Negative widths are ignored and the previous width is kept.
        if (width >= 0) {
            this.marqueeWidth = width;
        }
    }

    public void setEndListener(Runnable endListener) {
        this.endListener = endListener;
    }

    private void startScroll() {
        // Ends any running scroll and drops a pending endListener first, so only the latest text
        // reports its end.
        stopScroll();
        if (textView != null) {
            String text = textView.getText().toString();
            float textLength = textView.getPaint().measureText(text);

            // The TextView is set to the full text width, so the text is never clipped and the
            // animation alone decides what shows.
            LayoutParams params = new LayoutParams((int) textLength, LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);

            animatorSet = new AnimatorSet();
            // Starts just past the right edge at marqueeWidth and ends at minus the text width,
            // where the last character has left the left edge.
            animator = ObjectAnimator.ofFloat(textView, "translationX", marqueeWidth, -textLength);

            final float speed = mSpeed;
            // Example: text 200 px, width 600, speed 10 gives (200 + 600) x 10 = 8000 ms.
            mDuration = (long) (Math.abs(textLength + marqueeWidth) * speed);

            animator.setDuration(mDuration);
            animator.setInterpolator(new LinearInterpolator());
            if (endListener != null) {
                // Removing first ensures a single pending end notification per scroll.
                handler.removeCallbacks(endListener);
                handler.postDelayed(endListener, mDuration);
            }

            animatorSet.play(animator);


            animatorSet.start();

        }
    }

    public void stopScroll() {

        if (animatorSet != null && animatorSet.isRunning()) {
            // end() jumps the animation to its final value, so the text ends up scrolled out
            // rather than frozen mid-way.
            animatorSet.end();
            animatorSet=null;
        }

        if (animator != null) {
            animator.removeAllListeners();
            animator=null;
        }

        if (endListener != null) {
           handler.removeCallbacks(endListener);
        }
    }

    public void setText(CharSequence text) {
        if (textView == null) {
            // A TextView supplied by layout XML as the first child takes priority over a created
            // one.
            textView = (TextView) getChildAt(0);
        }

        if (textView == null) {
            if (mContext != null) {
                textView = new TextView(mContext);
                textView.setSingleLine(true);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(marqueeWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(textView, params);
            }
        }

        if (textView != null) {
            // The text is parsed as HTML, so markup in it is rendered rather than shown.
            textView.setText(Html.fromHtml((String) text));
            startScroll();
        }
    }


    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public boolean isRunning() {
        return animatorSet != null && animatorSet.isRunning();
    }
}
