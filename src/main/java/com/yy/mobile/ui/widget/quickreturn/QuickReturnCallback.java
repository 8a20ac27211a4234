package com.yy.mobile.ui.widget.quickreturn;

/**
 * 快速回应回调
 *
 */
public interface QuickReturnCallback {
    /**
     * On scroll up.
     */
    void onScrollUp();

    /**
     * On scroll down.
     */
    void onScrollDown();
}
