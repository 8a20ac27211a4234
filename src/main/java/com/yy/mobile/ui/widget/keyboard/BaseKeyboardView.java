/*
 * Abstract RelativeLayout base for the selection bars; KeyboardSelectLayout calls onAttachTo each
 * time it places the bar and onKeyboardHide when it hides it.
 */
package com.yy.mobile.ui.widget.keyboard;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * KeyboardView基类
 */
public abstract class BaseKeyboardView extends RelativeLayout {
	
	public BaseKeyboardView(Context context) {
		super(context);
	}
	
	/**
	 * 键盘显示到屏幕上
	 */
	public abstract void onKeyboardShow();
	
	/**
	 * 键盘从屏幕上隐藏
	 */
	public abstract void onKeyboardHide();
	
	/**
	 * 当键盘挂在某个View下时的回调
	 */
	public abstract void onAttachTo(View parent);
	
}
