/*
 * Lays its children out on an arc around its own centre and animates them out from it or back in.
 * Each child is measured at its natural size, and the layout becomes a square that fits the arc
 * radius plus one child. Child i is centred on the arc at an angle spread evenly from fromDegrees
 * to toDegrees. switchState moves children only by translation, between the layout centre and the
 * spots the last layout pass gave them.
 */
package com.yy.mobile.ui.widget.arclayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Children laid out on an arc around the layout's centre, from the start to the end degree
 * (0 is to the right, 90 downwards). switchState expands them out from the centre or collapses
 * them back; once the last child is back, the OnLastHideListener is told.
 */
public class ArcLayout extends ViewGroup {

    public interface OnLastHideListener {
        void onLastHide();
    }

    private static final long DURATION = 200;
    private float fromDegrees;
    private float toDegrees = 90;
    private int childPadding;
    /**
     * Flipped at the start of switchState, so it reports the state being moved to even while the
     * animation still runs.
     */
    private boolean expanded;
    private OnLastHideListener onLastHideListener;

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArc(float fromDegrees, float toDegrees) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        requestLayout();
    }

    public void setChildPadding(int padding) {
        childPadding = padding;
        requestLayout();
    }

    public void setOnLastHideListener(OnLastHideListener listener) {
        onLastHideListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * The largest measured width or height over all children, or 0 with none; every child is
     * treated as a square of this side.
     */
    private int childSize() {
        int size = 0;
        for (int i = 0; i < getChildCount(); i++) {
            size = Math.max(size, Math.max(getChildAt(i).getMeasuredWidth(), getChildAt(i).getMeasuredHeight()));
        }
        return size;
    }

    /** The radius that leaves childPadding between neighbours on the arc. */
    private int radius() {
        int count = getChildCount();
        if (count < 2) {
            return childSize() + childPadding;
        }
        // With n children the arc is cut into n - 1 equal steps, and the chord between neighbours
        // is 2r·sin(step/2); setting that chord to childSize + childPadding gives the radius.
        // Example: three children from 0 to 90 degrees with size plus padding of 100 give a step
        // of 45 degrees, and r = 100 / (2·sin 22.5°) ≈ 130.
        double step = Math.toRadians(Math.abs(toDegrees - fromDegrees) / (count - 1));
        return (int) Math.max(childSize() + childPadding, (childSize() + childPadding) / (2 * Math.sin(step / 2)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The square's side is the arc radius plus a full child on each side of the centre.
        int size = 2 * (radius() + childSize());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        int radius = radius();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Angles turn clockwise on screen because y grows downwards; a single child sits at
            // fromDegrees.
            float degrees = count < 2 ? fromDegrees : fromDegrees + (toDegrees - fromDegrees) * i / (count - 1);
            double angle = Math.toRadians(degrees);
            int x = centerX + (int) (radius * Math.cos(angle));
            int y = centerY + (int) (radius * Math.sin(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        }
    }

    /** Expands the children out from the centre, or collapses them back. */
    public void switchState(boolean animate) {
        expanded = !expanded;
        int count = getChildCount();
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // The offset from the child's laid-out centre to the layout centre; translating by it
            // puts the child on the centre.
            float dx = centerX - (child.getLeft() + child.getRight()) / 2f;
            float dy = centerY - (child.getTop() + child.getBottom()) / 2f;
            final boolean last = i == count - 1;
            if (expanded) {
                child.setVisibility(VISIBLE);
                child.setTranslationX(dx);
                child.setTranslationY(dy);
                // Expanding starts each child on the centre and animates it back to its own spot;
                // the null listener drops a collapse listener that an earlier call left on this
                // animator.
                child.animate().translationX(0).translationY(0).setDuration(animate ? DURATION : 0).setListener(null);
            } else {
                child.animate().translationX(dx).translationY(dy).setDuration(animate ? DURATION : 0)
                        .setListener(last ? new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (onLastHideListener != null) {
                                    onLastHideListener.onLastHide();
                                }
                            }
                        } : null);
            }
        }
        // With no children no animation ends, so the listener is called here directly.
        if (!expanded && count == 0 && onLastHideListener != null) {
            onLastHideListener.onLastHide();
        }
    }

    /** Stops the animations and forgets the listener. */
    public void release() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
        }
        onLastHideListener = null;
    }
}
