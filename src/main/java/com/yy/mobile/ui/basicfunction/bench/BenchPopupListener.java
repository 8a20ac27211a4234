/*
 * Callback raised once the bench popup dialog has been dismissed.
 */
package com.yy.mobile.ui.basicfunction.bench;

/**
 *板凳悬浮框监听
 *
 */
public interface BenchPopupListener {

    void onDismissed();

}
