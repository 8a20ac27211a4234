/*
 * A ListView whose rows, when they are SwipeMenuLayout views, can be dragged sideways to reveal a
 * menu. setAdapter wraps the caller's adapter in a SwipeMenuAdapter that forwards item-change
 * callbacks to the menu creator and menu clicks to the click listener. onTouchEvent sorts each
 * gesture: on down it records the start point and the row under it, on move it chooses between a
 * vertical scroll and a horizontal swipe, and on up it hands the end to the row and drops a row
 * that ended closed. Every touch also sets whether the parent scroll view may intercept, so
 * setParentScrollView must be called before touches arrive.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.ScreenUtils;

public class SwipeMenuListView extends ListView {

    /**
     * Gesture class: STATE_NONE until the finger leaves the small offset box, then STATE_SCROLL
     * for a vertical drag or STATE_SWIPE for a horizontal one; reset on each down.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;
    private ItemObserver menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;

    /**
     * Row being swiped or left open; it is kept across gestures so a later down on the same open
     * row keeps swiping it. touchPosition is its adapter position, set to -1 once it ends closed.
     */
    private SwipeMenuLayout touchView;
    private int swipeMode;
    private float downX;
    private float downY;
    private int touchPosition;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;

    /**
     * Thresholds for leaving STATE_NONE, assigned in dp by the constructors and turned into pixels
     * in place by init, e.g. 5 dp becomes 10 px at density 2.
     */
    private int maxVerticalOffset;
    private int maxHorizontalOffset;

    public SwipeMenuListView(Context context) {
        super(context);
        // init must run after these assignments because it converts them in place. touchSlop, 4 dp
        // in pixels, governs only the parent-scroll handoff, not the swipe thresholds.
        maxVerticalOffset = 5;
        maxHorizontalOffset=3;
        touchSlop = ScreenUtils.dpToPx(4.0F, getContext());
        allowScroll = true;
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxVerticalOffset = 5;
        maxHorizontalOffset=3;
        touchSlop = ScreenUtils.dpToPx(4.0F, getContext());
        allowScroll = true;
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxVerticalOffset = 5;
        maxHorizontalOffset=3;
        touchSlop = ScreenUtils.dpToPx(4.0F, getContext());
        allowScroll = true;
        init();
    }

    private void init() {
        maxHorizontalOffset = dp2px(maxHorizontalOffset);
        maxVerticalOffset = dp2px(maxVerticalOffset);
        swipeMode = STATE_NONE;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every call wraps the given adapter in a new SwipeMenuAdapter, so the list always works
        // through the wrapper.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemChanged(ItemContainer menu) {
                if (menuCreator != null) {
                    menuCreator.onItemChanged(menu);
                }
            }

            @Override
            public void onItemClick(SwipeMenuView view, ItemContainer menu, int index) {
                // The listener's result decides whether the row stays open: true keeps it open,
                // false or no listener closes the tracked row.
                boolean flag = false;
                if (onMenuItemClickListener != null) {
                    flag = onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);

                }
                if (touchView != null && !flag) {
                    touchView.closeMenu();
                }
            }
        });
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public Interpolator getOpenInterpolator() {
        return this.openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return this.closeInterpolator;
    }

    /**
     * Once horizontal travel passes touchSlop, allowScroll turns false and stays false until the
     * next up, cancel or down, so the parent cannot scroll for the rest of that gesture.
     */
    float touchSlop;
    Boolean allowScroll;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each event first forbids the parent from intercepting; only a move with enough vertical
        // travel and no earlier horizontal travel allows it again.
        setParentScrollAble(false);
        boolean intercept = true;
        // With no tracked row, non-down events go straight to ListView; a down always passes
        // through the switch to pick a row.
        if (ev.getAction() != MotionEvent.ACTION_DOWN && touchView == null) {
            intercept = super.onTouchEvent(ev);
        } else {
            MotionEventCompat.getActionMasked(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    allowScroll = true;
                    int oldPos = touchPosition;
                    downX = ev.getX();
                    downY = ev.getY();
                    swipeMode = STATE_NONE;
                    this.touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    // A down on the row that is already open keeps swiping it, so the menu can be
                    // dragged shut; the down is not passed to ListView.
                    if (touchPosition == oldPos && touchView != null
                            && touchView.isOpen()) {
                        swipeMode = STATE_SWIPE;
                        touchView.onSwipe(ev);
                        return intercept;
                    }

                    // A touch outside any row gives position -1, which yields a negative child
                    // index, a null child and so no tracked row.
                    View view = getChildAt(touchPosition - getFirstVisiblePosition());

                    // A down on another row while one is open only closes the open row; ListView
                    // gets the down but nothing is tracked, so the rest of that gesture scrolls
                    // normally.
                    if (touchView != null && touchView.isOpen()) {
                        touchView.closeMenu();
                        touchView = null;
                        return super.onTouchEvent(ev);
                    }
                    if (view instanceof SwipeMenuLayout) {
                        touchView = (SwipeMenuLayout) view;
                    } else {
                        touchView = null;
                    }
                    if (touchView != null) {
                        touchView.onSwipe(ev);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float disY = Math.abs(ev.getY() - downY);
                    float disX = Math.abs(ev.getX() - downX);
                    if (disX > touchSlop) {
                        allowScroll = false;
                    }
                    // Example at density 2 (touchSlop 8 px): a move of 10 px right then 20 px down
                    // keeps the parent blocked, because the first move already cleared
                    // allowScroll.
                    if (disY > touchSlop && allowScroll) {
                        setParentScrollAble(true);
                    }
                    // While swiping, the row gets the move and ListView receives a cancel instead,
                    // so it drops its pressed state and any pending click; the selector state is
                    // cleared too.
                    if (swipeMode == STATE_SWIPE) {
                        if (touchView != null)
                            touchView.onSwipe(ev);
                        getSelector().setState(new int[]{0});
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                        return intercept;
                    } else if (swipeMode == STATE_NONE) {
                        // The vertical test runs first, so a diagonal move past both limits
                        // becomes a scroll. At density 2 the limits are 10 px and 6 px: dx 8, dy 4
                        // becomes a swipe; dx 8, dy 12 a scroll.
                        if (Math.abs(disY) > maxVerticalOffset) {
                            swipeMode = STATE_SCROLL;
                        } else if (disX > maxHorizontalOffset) {
                            swipeMode = STATE_SWIPE;
                            if (onSwipeListener != null) {
                                onSwipeListener.onSwipeStart(touchPosition);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    setParentScrollAble(false);
                    allowScroll = true;
                    // The row settles on up; if it ends closed, tracking is dropped and onSwipeEnd
                    // receives -1, otherwise the open row's position. ListView again receives a
                    // cancel rather than the up.
                    if (swipeMode == STATE_SWIPE) {
                        if (touchView != null) {
                            touchView.onSwipe(ev);
                            if (!touchView.isOpen()) {
                                touchPosition = -1;
                                touchView = null;
                            }
                        }
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeEnd(touchPosition);
                        }
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(ev);
                        return intercept;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setParentScrollAble(false);
                    allowScroll = true;
                    break;
                default:
                    break;
            }
            intercept = super.onTouchEvent(ev);
        }
        return intercept;
    }


    /**
     * open menu
     *
     * @param position position
     */
    public void openMenu(int position) {
        // Only visible rows have child views, so other positions are ignored.
        if (position >= getFirstVisiblePosition() && position <= getLastVisiblePosition()) {
            View view = getChildAt(position - getFirstVisiblePosition());
            if (view instanceof SwipeMenuLayout) {
                this.touchPosition = position;
                // Closes the previously tracked row if it is open, even when it is the same row,
                // before opening the requested one.
                if (touchView != null && touchView.isOpen()) {
                    touchView.closeMenu();
                }
                touchView = (SwipeMenuLayout) view;
                touchView.openMenu();
            }
        }
    }


    /**
     * The int cast drops the fraction, e.g. 3 dp at density 1.5 is 4.5, giving 4 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }


    public void setMenuCreator(ItemObserver menuCreator) {
        this.menuCreator = menuCreator;
    }


    public void setOnMenuItemClickListener(
            OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    ViewGroup parentScrollView;

    public void setParentScrollView(ViewGroup parentScrollView) {
        this.parentScrollView = parentScrollView;
    }

    /**
     * true lets the parent intercept and scroll, false asks it not to; parentScrollView must
     * already be set.
     */
    private void setParentScrollAble(boolean flag) {
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }

    /**
     * Return true to keep the menu open after the click.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, ItemContainer menu, int index);
    }

    /**
     * onSwipeStart gets the row position when a move is first classed as a swipe; onSwipeEnd gets
     * the position on up, or -1 if the row closed.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }


}
