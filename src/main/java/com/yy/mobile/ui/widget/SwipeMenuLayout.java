/*
 * Lays a row's content view and its menu side by side and shifts both left by offset, from 0
 * (closed) to the menu's width (fully open). onSwipe turns touch events into offsets and settles
 * the row open or closed on release. openMenu and closeMenu set the open flag, which decides where
 * the next drag starts from.
 */
package com.yy.mobile.ui.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row that a sideways drag slides left to show its menu behind the right edge. Released
 * past half the menu's width it stays open, otherwise it closes.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final View contentView;
    private final SwipeMenuView menuView;
    private float downX;
    private int offset;
    private boolean open;

    public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        menuView.setLayout(this);
        setLayoutParams(new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getContentView() {
        return contentView;
    }

    public void setPosition(int position) {
        menuView.setPosition(position);
    }

    public boolean isOpen() {
        return open;
    }

    public boolean onSwipe(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: with a 200 px menu that is open, moving the finger 50 px right gives
                // (downX - x) = -50, plus 200, which is 150, so the row slides toward closed.
                int distance = (int) (downX - event.getX()) + (open ? menuView.getWidth() : 0);
                slideTo(distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example with a 200 px menu: released at 150, which is more than 100, the row
                // opens; released at 80, it closes.
                if (offset > menuView.getWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                break;
            default:
                break;
        }
        // Always true, so every event passed in counts as handled.
        return true;
    }

    public void openMenu() {
        open = true;
        slideTo(menuView.getWidth());
    }

    public void closeMenu() {
        open = false;
        slideTo(0);
    }

    private void slideTo(int distance) {
        // Clamped to the range 0 to the menu's width, so dragging right while closed, or further
        // than the menu is wide, moves the row no further.
        offset = Math.max(0, Math.min(distance, menuView.getWidth()));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        // The content moves left by offset, and the menu sits just past its right edge. Both take
        // the content's measured height.
        contentView.layout(-offset, 0, width - offset, contentView.getMeasuredHeight());
        menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }
}
