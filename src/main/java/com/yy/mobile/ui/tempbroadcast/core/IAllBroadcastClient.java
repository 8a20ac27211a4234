/*
 * ICoreClient callbacks to hide or show the Quanfu broadcast and to deliver its content and link.
 */
package com.yy.mobile.ui.tempbroadcast.core;

import com.garvato.core.ICoreClient;

public interface IAllBroadcastClient extends ICoreClient {

    void onQuanfuBroadcastHide();

    void onQuanfuBroadcastShow();

    void onQuanfuBroadcast(String content, String link);
}
