/*
 * Detects single taps anywhere in this layout, including over children, and reacts by sending a
 * chat plugin switch notice for IChatEmotionClient clients through ClientNotifier and then calling
 * an optional TouchClickListener. Every event is fed to a GestureDetector in dispatchTouchEvent
 * before normal dispatch, and the detector's result is ignored, so children still receive and
 * handle the touches.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.ClientNotifier;

/**
 * 获取用户的点击事件
 */
public class CustomTouchRelativeLayout extends RelativeLayout implements GestureDetector.OnGestureListener {

    public interface TouchClickListener{
        void onTouchClick();
    }

    private static final String TAG = CustomTouchRelativeLayout.class.getSimpleName();
    private TouchClickListener onTouchClickListener;
    private GestureDetector gestureDetector;

    public CustomTouchRelativeLayout(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTouchRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context,this);
    }
    
    private void notifyChatInputSwitch(boolean isVisiable) {
        // Hands the method name onChatPluginSwitch and the flag to ClientNotifier for
        // IChatEmotionClient clients.
        CoreManager.getCore(ClientNotifier.class).notifyClients(IChatEmotionClient.class, "onChatPluginSwitch", isVisiable);
    }
    
    /**
     * Return values of these callbacks do not affect dispatch here, because dispatchTouchEvent
     * ignores what the detector returns.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        MLogger.debug(TAG, "CustomTouchRelativeLayout --onSingleTapUp " + e+e.getAction());
        
        // Passes true on every tap, and does so before the local listener runs.
        notifyChatInputSwitch(true);
        
        if(onTouchClickListener != null){
            onTouchClickListener.onTouchClick();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fed before super so taps are detected even when a child consumes the event.
        gestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    public void setOnTouchClick(TouchClickListener listener) {
        this.onTouchClickListener = listener;
    }
}
