/*
 * Callback that receives a sender id and text when a danmu is added.
 */
package com.yy.mobile.ui.basicgunview.newgunpower;

public interface DanmuListener {

    void onDanmuAdded(long senderId, String content);

}
