/*
 * Guesses soft-keyboard visibility from the layout's own height. onSizeChanged keeps the largest
 * height seen as a baseline and reports true when the current height is more than 50 pixels below
 * it. The listener is notified on every size change, not only when visibility flips. Switching to
 * landscape clears the baseline so that the next size becomes the new reference.
 */
package com.yy.mobile.ui.widget.listenkeyboard;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;

/**
 * ************************************************************
 * 文件描述: 监听键盘顶起,收缩的的RelativeLayout
 * ************************************************************
 */
public class ListenIntoKeyboardShowOrHideRelativeLayout extends RelativeLayout {

    /**记录界面默认或最大的高度*/
    private int maxHeight = 0;

    /**键盘状态监听*/
    private KeyboardStateListener keyboardStateListener;

    public ListenIntoKeyboardShowOrHideRelativeLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ListenIntoKeyboardShowOrHideRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenIntoKeyboardShowOrHideRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ListenIntoKeyboardShowOrHideRelativeLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The baseline only ratchets upward: a height of 1800 followed by 1000 keeps 1800, giving
        // a difference of 800 and a result of true.
        if(h > maxHeight){
            //收缩
            maxHeight = h;
        }
        //顶起或其他一些视图改变(返回键,HOME键等)
        //判断当前深度
        int di = maxHeight - h;
        //判断键盘是否已经顶起
        boolean isKeyboard = di > 50;
        // A listener set later hears only the next size change, not earlier ones.
        if(this.keyboardStateListener != null){
            this.keyboardStateListener.onKeyboardVisibilityChanged(isKeyboard);
        }
    }

    /** 设置键盘监听 */
    public void setKeyboardStateListener(KeyboardStateListener keyboardStateListener){
        this.keyboardStateListener = keyboardStateListener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resetting to 0 lets the next onSizeChanged adopt the landscape height; otherwise a
        // taller portrait baseline would make landscape heights look like an open keyboard.
        if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            maxHeight = 0;
        }
    }
}
