/*
 * Shows toasts by adding their views directly to the WindowManager, one at a time, through a queue
 * shared by all instances. show enqueues a toast and starts the display loop if it is idle.
 * showNext adds the head's view, then after its duration removes it, drops it from the queue and
 * runs again until the queue is empty. The static queue, counter and Handler serialize all of this
 * on one thread.
 */
package com.yy.mobile.ui.screencapture.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.ui.utils.DensityUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@code Toast} implemented by {@code Window}
 */
public class WindowToast implements ToastBuilder {

    /**
     * Created during class loading, so it is bound to the Looper of the thread that first loads
     * this class, and every add, remove and showNext step runs there.
     */
    private static Handler mHandler = new Handler();
    private static BlockingQueue<WindowToast> toastQueue = new LinkedBlockingQueue<WindowToast>();
    /**
     * Serves as the loop flag: show raises it from 0 to start the loop, and showNext lowers it
     * when it finds the queue empty.
     */
    protected static AtomicInteger showingCount = new AtomicInteger(0);
    private static final Runnable showNextRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };
    private WindowManager mWindowManager;
    private Context mContext;
    /**
     * window params created in constructor
     */
    private WindowManager.LayoutParams windowParams;
    private long duration;
    private View mView;

    private final Runnable addViewRunnable = new Runnable() {
        @Override
        public void run() {
            addToWindow();
        }
    };
    private final Runnable removeViewRunnable = new Runnable() {
        @Override
        public void run() {
            removeFromWindow();
        }
    };

    public static ToastBuilder makeToast(Context context, String msg, long duration){
        // setText runs first so that the toast has its view before the other settings are made.
        return new WindowToast(context).setText(msg).setDuration(duration).setGravity(Gravity.BOTTOM, 0, DensityUtil.toPixels(context, 64.0f));
    }

    public WindowToast(Context context) {

        this.mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        // The defaults match a system toast: content-wrapping size, toast animation and window
        // type, no focus or touch, and anchoring at bottom centre until setGravity replaces it.
        windowParams = new WindowManager.LayoutParams();
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = android.R.style.Animation_Toast;
        windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        windowParams.setTitle("Toast");
        //Window flag: TYPE_TOAST is never touchable and outside touchable.
        windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        windowParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public ToastBuilder setGravity(int gravity, int xOffset, int yOffset) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            // Resolves START/END against the context's layout direction.
            gravity = Gravity.getAbsoluteGravity(gravity, mContext.getResources().getConfiguration().getLayoutDirection());
        }
        windowParams.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            windowParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            windowParams.verticalWeight = 1.0f;
        }
        windowParams.y = yOffset;
        windowParams.x = xOffset;
        return this;
    }

    @Override
    public ToastBuilder setDuration(long duration) {
        // A negative value gives 0. Maps the Toast constants to times: 0 gives 2000 ms, 1 gives
        // 3500 ms, and any other value is taken as milliseconds.
        if (duration < 0) {
            this.duration = 0;
        } else if (duration == 0) {
            this.duration = 2000;
        } else if (duration == 1) {
            this.duration = 3500;
        } else {
            this.duration = duration;
        }
        return this;
    }

    @Override
    public ToastBuilder setView(View view) {
        mView = view;
        return this;
    }

    @Override
    public ToastBuilder setMargin(float horizontalMargin, float verticalMargin) {
        windowParams.horizontalMargin = horizontalMargin;
        windowParams.verticalMargin = verticalMargin;
        return this;
    }

    @Override
    public ToastBuilder setText(String text){
        // Borrows a platform Toast's view for the default toast look, writes the text into its
        // message TextView and makes that view this toast's view, so a later setText replaces any
        // view given to setView.
        View layout = Toast.makeText(mContext, text, Toast.LENGTH_SHORT).getView();
        if (layout != null) {
            TextView tv = (TextView)layout.findViewById(android.R.id.message);
            tv.setText(text);
            setView(layout);
        }
        return this;
    }

    @Override
    public void show() {
        // The toast is queued even while another is showing, and only a show made while the loop
        // is idle posts showNext; later toasts wait their turn.
        toastQueue.offer(this);
        if (showingCount.get() == 0) {
            showingCount.incrementAndGet();
            mHandler.post(showNextRunnable);
        }
    }

    @Override
    public void cancel() {
        // Acts only when this toast is the queue head, the one being displayed; a toast waiting
        // further back stays queued and is shown later.
        if(showingCount.get() != 0 || !toastQueue.isEmpty()){
            if(this.equals(toastQueue.peek())) {
                // Drops the pending delayed showNext, then posts removal and a fresh showNext in
                // that order so the next toast appears at once. Unless this toast is shown again,
                // its earlier delayed removal later finds no view and this toast no longer at the
                // head, so it does nothing.
                mHandler.removeCallbacks(showNextRunnable);
                //force ready
                mHandler.post(removeViewRunnable);
                mHandler.post(showNextRunnable);
            }
        }
    }

    private void addToWindow() {
        if (mView != null) {
            if (mView.getParent() != null) {
                mWindowManager.removeView(mView);
            }
            mWindowManager.addView(mView, windowParams);
        }
    }

    private void removeFromWindow() {
        if (mView != null) {
            if (mView.getParent() != null) {
                mWindowManager.removeView(mView);
            }
            // With the view cleared, this instance shows nothing if shown again unless setText or
            // setView gives it a new view.
            mView = null;
        }
        // Polls only while this toast is the head, so the head leaves the queue once per display.
        if (this.equals(toastQueue.peek())) {
            toastQueue.poll();
        }
    }

    /**
     * Posts the add now and both the removal and the next step after the same duration; with equal
     * times they run in posting order, so the removal polls the queue before the next peek. For
     * example, with durations of 2000 and 3500 ms the second toast appears at 2000 ms and leaves
     * at 5500 ms.
     */
    private static void showNext() {
        WindowToast toast = toastQueue.peek();
        if (toast == null)
            showingCount.decrementAndGet();
        else {
            mHandler.post(toast.addViewRunnable);
            mHandler.postDelayed(toast.removeViewRunnable, toast.duration);
            mHandler.postDelayed(showNextRunnable, toast.duration);
        }
    }
}
