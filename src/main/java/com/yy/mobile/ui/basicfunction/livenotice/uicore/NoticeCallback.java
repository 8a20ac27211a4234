/*
 * Single-method callback invoked to carry out a notice action.
 */
package com.yy.mobile.ui.basicfunction.livenotice.uicore;

public interface NoticeCallback {

    void handleNoticeAction();
}
