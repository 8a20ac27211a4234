/*
 * A RelativeLayout that spots taps anywhere inside it without taking touches from its children.
 * Each event passes through trackTap before normal dispatch: a down arms a pending tap, a move
 * beyond 4 dp on either axis or a cancel disarms it, and an up while still armed calls the tap
 * listener and then asks the core notifier to deliver onChatPluginSwitch(true) to
 * IChatEmotionClient clients.
 */
package com.yy.mobile.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.ClientNotifier;

public class TouchRelativeLayout extends RelativeLayout {

    private static final String TAG = TouchRelativeLayout.class.getSimpleName();
    private OnTouchClickListener onTouchClickListener;
    public TouchRelativeLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }



    public TouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public TouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private boolean clickPending;
    /**
     * Tap tolerance in pixels, computed during construction; travel strictly greater than it on
     * either axis disarms the tap. With 12 px, a move of 10 right and 13 down disarms it because
     * 13 > 12.
     */
    private int distance = DisplayUtils.dip2px(getContext(), 4.0F);
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Tracking runs before children handle the event, so taps on children that consume touches
        // are still seen.
        trackTap(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always defers to RelativeLayout, so watching never takes the gesture from the
        // children.
        return super.onInterceptTouchEvent(ev);
    }

    private void trackTap(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下
                downX = ev.getX();
                downY = ev.getY();
                clickPending = true;
                MLogger.debug(TAG, "  TouchRelativeLayout --onInterceptTouchEvent action:ACTION_DOWN  ontouch  = " + clickPending);
                break;
            case MotionEvent.ACTION_UP:
                //抬起
                MLogger.debug(TAG, "  TouchRelativeLayout--onInterceptTouchEvent action:ACTION_UP ontouch  = " + clickPending);
                // The broadcast is sent even when no tap listener is set.
                if (clickPending){
                    if (onTouchClickListener != null){
                        onTouchClickListener.onTouchClick();
                    }
                    notifyChatInputSwitch(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //移动
                moveX = ev.getX();
                moveY = ev.getY();
                // Each move is compared with the down point, and nothing re-arms clickPending
                // before the next down, so one excursion past the tolerance cancels the tap.
                if (Math.abs(downX - moveX)> distance || Math.abs(downY - moveY) > distance){
                    clickPending = false;
                }
                MLogger.debug(TAG, " TouchRelativeLayout--onInterceptTouchEvent action:ACTION_MOVE ontouch  = " + clickPending);
                break;
            case MotionEvent.ACTION_CANCEL:
                clickPending = false;
                MLogger.debug(TAG, "  TouchRelativeLayout --onInterceptTouchEvent action:ACTION_CANCEL ontouch  = " + clickPending);
                break;
            default:
                break;
        }
    }


    private void notifyChatInputSwitch(boolean b) {
        // Passes the callback name onChatPluginSwitch with the flag as its single argument to the
        // ClientNotifier for IChatEmotionClient clients.
        CoreManager.getCore(ClientNotifier.class).notifyClients(IChatEmotionClient.class, "onChatPluginSwitch", new Object[]{b});
    }
    public interface OnTouchClickListener {
        void onTouchClick();
    }

    /**
     * Replaces any earlier listener; null stops the callback but not the broadcast.
     */
    public void setOnTouchClick(OnTouchClickListener onTouchClickListener) {
        this.onTouchClickListener = onTouchClickListener;
    }
}
