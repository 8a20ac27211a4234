/*
 * Callback from ListenIntoKeyboardShowOrHideRelativeLayout, given true when its height has shrunk
 * enough to assume a keyboard is showing.
 */
package com.yy.mobile.ui.widget.listenkeyboard;

/**
 * ************************************************************
 * 文件描述: 键盘状态监听
 * ************************************************************
 */
public interface KeyboardStateListener {
    void onKeyboardVisibilityChanged(boolean keyboardVisibility);
}
