/*
 * Base for a floating window whose content a subclass supplies through createView. attach adds it
 * to the WindowManager with lazily built layout params, detach removes it, and show and hide
 * toggle its visibility. The position, size, focus and gravity setters edit those params and push
 * them to the window only while it is attached, so they may run before attach. enableDrag installs
 * a listener that turns movements past a threshold into dragTo calls and plain taps into clicks.
 */
package com.yy.mobile.ui.screencapture.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.screencapture.CaptureConstant;
import com.yy.mobile.util.SafeHandler;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.statistic.StatisticApi;

public abstract class FloatWindow {

    /**
     * Built once by createView and kept after detach, so a later attach re-adds the same view.
     */
    protected View view;
    protected WindowManager.LayoutParams layoutParams;
    protected final Context context;
    protected final WindowManager mWindowManager;

    private SafeHandler mHandler = new SafeHandler();
    private Point size = new Point(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

    public FloatWindow(final Context context){
        if (context == null) {
            throw new IllegalArgumentException("context must NOT be NULL!");
        }
        this.context = context;
        this.mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    public Context getContext() {
        return context;
    }

    /**
     * attach the view to {@link WindowManager}, make view displayed
     */
    public void attach() {
        // Params set earlier through a setter are kept, and createLayoutParams runs only if none
        // exist yet.
        if (!isAttached()) {
            if (view == null) {
                view = createView(context);
            }
            if (layoutParams == null) {
                layoutParams = createLayoutParams();
            }
            mWindowManager.addView(view, layoutParams);
        }
    }

    /**
     * detach the view from {@link WindowManager}, make view invisible
     */
    public void detach() {
        if (isAttached()) {
            if (view != null) {
                mWindowManager.removeView(view);
            }
        }
    }

    public boolean isAttached() {
        return view != null && view.getParent() != null;
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden view takes no space while it stays attached.
     */
    private void setVisible(boolean visible) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * show the view
     */
    public void show() {
        // Hiding never detaches, so show usually only restores visibility; attach runs only when
        // the view is not in a window.
        if (!isAttached()) {
            attach();
        } else {
            if (!isShown()) {
                setVisible(true);
            }
        }
    }

    /**
     * hide the view
     */
    public void hide() {
        if (isAttached()) {
            if (isShown()) {
                setVisible(false);
            }
        }
    }

    public boolean isShown() {
        if (!isAttached())
            return false;
        // View.isShown also requires every ancestor to be visible, so this reports false after
        // hide.
        return view.isShown();
    }

    public abstract View createView(Context context);

    protected void enableDrag(View dragHandleView) {
        if (dragHandleView != null)
            dragHandleView.setOnTouchListener(new DragTouchListener());
    }

    /**
     * Keeps the touched point under the finger: x and y are the raw position minus where the touch
     * landed inside the handle view.
     */
    public void dragTo(float rawX, float rawY, PointF touchOffset) {
        layoutParams.x = (int) (rawX - touchOffset.x);
        layoutParams.y = (int) (rawY - touchOffset.y);
        // With vertical centre gravity, y is measured from the centre, so the top-based value is
        // shifted by half the free height. For example, raw y 1000, touch offset 20, display
        // height 1920, status bar 60 and view height 100 give 980 − (1920 − 60 − 100)/2 = 980 −
        // 880 = 100.
        if ((layoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            Point display = new Point();
            mWindowManager.getDefaultDisplay().getSize(display);
            layoutParams.y -= (display.y - CaptureConstant.statusBarHeight - view.getHeight()) / 2;
        }
        updateLayout();
    }

    public void setPosition(int x, int y) {
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        layoutParams.x = x;
        layoutParams.y = y;
        updateLayout();
    }

    public void setSize(int width, int height) {
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        size.set(width, height);
        layoutParams.width = width;
        layoutParams.height = height;
        updateLayout();
    }

    public void setFocusable(boolean focusable) {
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        // Not focusable sets FLAG_NOT_FOCUSABLE so key input goes to the window beneath; focusable
        // clears only that bit and leaves the other flags.
        if (!focusable) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        updateLayout();
    }

    public void setGravity(int gravity) {
        if (layoutParams == null) {
            layoutParams = createLayoutParams();
        }
        layoutParams.gravity = gravity;
        updateLayout();
    }

    protected void updateLayout() {
        // While detached, changes are only stored and take effect at the next attach.
        if (isAttached()) {
            mWindowManager.updateViewLayout(view, layoutParams);
        }
    }

    public WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // API 19 to 24 use TYPE_TOAST; below 19 and above 24 use TYPE_PHONE. For example, API 23
        // gets TYPE_TOAST and API 26 gets TYPE_PHONE.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            if (android.os.Build.VERSION.SDK_INT > 24) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                 params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置window不聚焦
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL; //default to left and center vertical
        params.y = 0;
        params.x = 0;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    private class DragTouchListener implements View.OnTouchListener {

        private PointF touchOffset = new PointF();
        private PointF downRawPosition = new PointF();

        private boolean dragging = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            float rawX = event.getRawX();
            // Subtracting the status bar height puts touches in the same frame as the window's y.
            float rawY = event.getRawY() - CaptureConstant.statusBarHeight;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchOffset.set(event.getX(), event.getY());
                    downRawPosition.set(rawX, rawY);
                    dragging = false;
                    // Returning true on down is needed to keep receiving the move and up events of
                    // this gesture.
                    return true;

                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        // A drag starts only once the finger moves at least retryLimit on either
                        // axis from the down point; smaller moves still count as a tap on up.
                        if (Math.abs(downRawPosition.x - rawX) >= CaptureConstant.retryLimit
                                || Math.abs(downRawPosition.y - rawY) >= CaptureConstant.retryLimit) {
                            dragging = true;
                        }
                    }
                    if (dragging) {
                        dragTo(rawX, rawY, touchOffset);
                        return false;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        // Without a drag, the gesture is a tap and is passed on as a click.
                        v.performClick();
                        return false;
                    }
                    // After a drag on any view other than layout_drag, a statistic carrying the
                    // user id is reported.
                    if (v.getId() != R.id.layout_drag) {
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0001");
                    }
                    break;
            }
            return false;
        }
    }
}
