/*
 * Single-method listener notified when a notice event occurs.
 */
package com.yy.mobile.ui.basicfunction.livenotice.uicore;

public interface NoticeEventListener {

    void handleNoticeEvent();
}
